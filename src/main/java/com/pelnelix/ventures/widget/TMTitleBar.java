/*
 * Builds a FrameLayout title bar in code. It reads two optional layout ids from its XML
 * attributes, paints the background with a colour string from shared preferences and adds a
 * centred title. It then inflates the side layouts at the start and end edges. Text colours are
 * parsed from the stored string each time they are asked for, so getLeftTextColor follows the
 * current preference value.
 */
package com.pelnelix.ventures.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.pelnelix.ventures.R;
import com.pelnelix.ventures.bean.utils.TMSharedPUtil;

import android.graphics.Color;

/**
 * The app's title bar: a left and a right custom layout (attributes leftLayout, rightLayout) and
 * a centred title, in the base config's title colours. A second-level page shows it; a
 * first-level page (secondaryPage false) hides it.
 */
public class TMTitleBar extends FrameLayout {

    /**
     * Null when leftLayout is not set, so callers of getLeftCustomView must check.
     */
    private final View leftCustomView;
    private final View rightCustomView;
    private final TextView centerTextView;

    public TMTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Both ids are read before the array is recycled, as a TypedArray must be recycled once it
        // has been used.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TMTitleBar);
        int left = a.getResourceId(R.styleable.TMTitleBar_leftLayout, 0);
        int right = a.getResourceId(R.styleable.TMTitleBar_rightLayout, 0);
        a.recycle();
        // The stored value must be a colour string Color.parseColor accepts, such as #RRGGBB; any
        // other format throws.
        setBackgroundColor(Color.parseColor(TMSharedPUtil.getTMTitleBarRgbColor(context)));
        centerTextView = new TextView(context);
        centerTextView.setTextColor(getLeftTextColor());
        centerTextView.setTextSize(17);
        // Added first, so the side views added after it are drawn above the title where they
        // overlap.
        addView(centerTextView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        leftCustomView = inflate(left, Gravity.START | Gravity.CENTER_VERTICAL);
        rightCustomView = inflate(right, Gravity.END | Gravity.CENTER_VERTICAL);
    }

    private View inflate(int layout, int gravity) {
        // 0 is the attribute default and means no layout was given.
        if (layout == 0) {
            return null;
        }
        // Inflated with this view as parent but not attached, so the params the layout would get
        // are replaced by the ones given next.
        View view = LayoutInflater.from(getContext()).inflate(layout, this, false);
        addView(view, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, gravity));
        return view;
    }

    public void setSecondaryPage(boolean secondaryPage) {
        // GONE rather than INVISIBLE, so on a first-level page the bar takes no space.
        setVisibility(secondaryPage ? VISIBLE : GONE);
    }

    public View getLeftCustomView() {
        return leftCustomView;
    }

    public View getRightCustomView() {
        return rightCustomView;
    }

    public TextView getCenterTextView() {
        return centerTextView;
    }

    public int getLeftTextColor() {
        return Color.parseColor(TMSharedPUtil.getTMTitleTextColor(getContext()));
    }

    /**
     * The same colour as the title text.
     */
    public int getRightTextColor() {
        return getLeftTextColor();
    }
}
