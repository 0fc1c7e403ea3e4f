package com.zhihu.matisse;

import android.content.Intent;

import com.zhihu.matisse.engine.ImageEngine;
import com.zhihu.matisse.internal.entity.CaptureStrategy;
import com.zhihu.matisse.ui.MatisseActivity;

import java.util.ArrayList;
import java.util.Set;

/** Stand-in for Matisse's SelectionCreator (not served): the picker's options, then the start. */
public class SelectionCreator {

    private final Matisse matisse;
    private final Intent options = new Intent();

    SelectionCreator(Matisse matisse) {
        this.matisse = matisse;
    }

    public SelectionCreator choose(Set<MimeType> types) {
        ArrayList<String> mimeTypes = new ArrayList<>();
        for (MimeType type : types) {
            mimeTypes.add(type.mimeType);
        }
        options.putStringArrayListExtra(MatisseActivity.EXTRA_MIME_TYPES, mimeTypes);
        return this;
    }

    /**
     * countable, showSingleMediaType and thumbnailScale ignore their argument here; Matisse uses
     * them for numbered ticks, single-kind display and thumbnail size.
     */
    public SelectionCreator countable(boolean countable) {
        return this;
    }

    public SelectionCreator showSingleMediaType(boolean single) {
        return this;
    }

    public SelectionCreator thumbnailScale(float scale) {
        return this;
    }

    public SelectionCreator theme(int theme) {
        options.putExtra(MatisseActivity.EXTRA_THEME, theme);
        return this;
    }

    public SelectionCreator imageEngine(ImageEngine engine) {
        MatisseActivity.imageEngine = engine;
        return this;
    }

    /**
     * There is no check here; Matisse throws for a maximum below one, while this picker treats it
     * as one.
     */
    public SelectionCreator maxSelectable(int max) {
        options.putExtra(MatisseActivity.EXTRA_MAX, max);
        return this;
    }

    public SelectionCreator capture(boolean capture) {
        options.putExtra(MatisseActivity.EXTRA_CAPTURE, capture);
        return this;
    }

    public SelectionCreator onlyCapture(boolean onlyCapture) {
        options.putExtra(MatisseActivity.EXTRA_ONLY_CAPTURE, onlyCapture);
        return this;
    }

    public SelectionCreator captureStrategy(CaptureStrategy strategy) {
        options.putExtra(MatisseActivity.EXTRA_AUTHORITY, strategy.authority);
        return this;
    }

    public void forResult(int requestCode) {
        forResult(requestCode, MatisseActivity.class);
    }

    public void forResult(int requestCode, Class<? extends MatisseActivity> picker) {
        Intent intent = new Intent(options).setClass(matisse.activity, picker);
        if (matisse.fragment != null) {
            matisse.fragment.startActivityForResult(intent, requestCode);
        } else {
            matisse.activity.startActivityForResult(intent, requestCode);
        }
    }
}
