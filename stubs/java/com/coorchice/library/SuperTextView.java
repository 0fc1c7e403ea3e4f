package com.coorchice.library;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * Stand-in for SuperTextView (com.coorchice, not served by the registry): a text view whose
 * background is a rounded shape filled with the solid colour.
 */
public class SuperTextView extends AppCompatTextView {

    private final GradientDrawable background = new GradientDrawable();

    public SuperTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        background.setCornerRadius(8 * context.getResources().getDisplayMetrics().density);
        setBackground(background);
    }

    public SuperTextView setSolid(int color) {
        background.setColor(color);
        return this;
    }
}
