package com.pelnelix.ventures.widget.textview;

import android.content.Context;
import android.util.AttributeSet;

import com.coorchice.library.SuperTextView;

/** The app's text view with a filled rounded background. */
public class TMSuperTextView extends SuperTextView {

    public TMSuperTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
