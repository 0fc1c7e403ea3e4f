/*
 * Wraps uCrop behind a private constructor. of builds the request from the source and destination,
 * withOptions returns the same wrapper for chaining, and start launches the crop so the fragment
 * gets the result.
 */
package com.pelnelix.ventures.matisse.ui.crop;

import android.content.Context;
import android.net.Uri;

import androidx.fragment.app.Fragment;

import com.yalantis.ucrop.UCrop;

/** Crops a picked picture with uCrop; the result reaches the fragment under UCrop.REQUEST_CROP. */
public class TMUCrop {

    private final UCrop uCrop;

    private TMUCrop(Uri source, Uri destination) {
        uCrop = UCrop.of(source, destination);
    }

    public static TMUCrop of(Uri source, Uri destination) {
        return new TMUCrop(source, destination);
    }

    public TMUCrop withOptions(UCrop.Options options) {
        uCrop.withOptions(options);
        return this;
    }

    public void start(Context context, Fragment fragment) {
        uCrop.start(context, fragment);
    }
}
