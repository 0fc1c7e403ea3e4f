/*
 * A plain AppCompatTextView under the app's own name. Both constructors only pass their arguments
 * on; the two-argument one is the one XML inflation calls.
 */
package com.pelnelix.ventures.widget.textview;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * The app's text view.
 */
public class TMTextView extends AppCompatTextView {

    public TMTextView(Context context) {
        super(context);
    }

    public TMTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
