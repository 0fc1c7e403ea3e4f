package com.quavovik.ventures.tm_ucrop;

import android.content.Intent;
import android.net.Uri;

/** The app's crop entry, handing on to Yalantis uCrop. */
public class UCrop {

    public static final int REQUEST_CROP = com.yalantis.ucrop.UCrop.REQUEST_CROP;

    public static Uri getOutput(Intent intent) {
        return com.yalantis.ucrop.UCrop.getOutput(intent);
    }

    /** uCrop's options, with the dashed crop frame of the app's crop screen. */
    public static class Options extends com.yalantis.ucrop.UCrop.Options {

        public static final String EXTRA_CROP_FRAME_STROKE_DASH = "com.quavovik.ventures.tm_ucrop.CropFrameStrokeDash";

        public void setCropFrameStrokeDash(boolean dash) {
            getOptionBundle().putBoolean(EXTRA_CROP_FRAME_STROKE_DASH, dash);
        }
    }
}
