/*
 * Adapts Glide to the picker's image engine for thumbnail loading.
 */
package com.pelnelix.ventures.tools;

import android.content.Context;
import android.net.Uri;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.zhihu.matisse.engine.ImageEngine;

/** Loads the media picker's thumbnails with Glide. */
public class Glide4Engine implements ImageEngine {

    @Override
    public void loadThumbnail(Context context, int resize, ImageView imageView, Uri uri) {
        // Loads a square of side resize, cropped to fill the view.
        Glide.with(context).load(uri).override(resize, resize).centerCrop().into(imageView);
    }
}
