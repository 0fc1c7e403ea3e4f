package com.pelnelix.ventures.tools;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.util.Base64;

import com.pelnelix.ventures.app.TMApplication;
import com.pelnelix.ventures.bean.utils.TMSharedPUtil;

/**
 * Colours of the app's theme, from the base config.
 */
public class TMColorUtil {

    private static final TMColorUtil instance = new TMColorUtil();

    public static TMColorUtil getInstance() {
        return instance;
    }

    public int getThemeColor() {
        return Color.parseColor(TMSharedPUtil.getTMThemeColor(TMApplication.getInstance()));
    }

    /** 0 when the title bar is a colour, 1 when it is a picture; the base config sets colours only. */
    public int getTitleBarBgType() {
        return getTitleBarBgBitmap() == null ? 0 : 1;
    }

    /** The title bar picture (base config titleBarImage, base64 PNG); null when it names none. */
    public Bitmap getTitleBarBgBitmap() {
        String image = TMSharedPUtil.getTMTitleBarImage(TMApplication.getInstance());
        if (image.isEmpty()) {
            return null;
        }
        byte[] bytes = Base64.decode(image, Base64.DEFAULT);
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }
}
