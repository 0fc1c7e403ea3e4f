/*
 * Glide bitmap transformation that rounds corners by a fixed pixel radius and ignores the target
 * width and height.
 */
package com.pelnelix.ventures.tm_qing_news.common;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/** Rounds a picture's corners by the given radius in pixels. */
public class RoundTransformation extends BitmapTransformation {

    private final int radius;

    public RoundTransformation(int radius) {
        this.radius = radius;
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        return TransformationUtils.roundedCorners(pool, toTransform, radius);
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        // Glide caches transformed results under this key, so the key includes the radius. Radius
        // 8 and radius 12 therefore get separate cache entries.
        messageDigest.update(("RoundTransformation" + radius).getBytes(StandardCharsets.UTF_8));
    }

    @Override
    public boolean equals(Object o) {
        // Glide matches transformations by equals and hashCode. Equal radii mean equal objects,
        // and radius 8 hashes to 39.
        return o instanceof RoundTransformation && ((RoundTransformation) o).radius == radius;
    }

    @Override
    public int hashCode() {
        return 31 + radius;
    }
}
