package com.quavovik.tm_new_time.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.tencent.smtt.sdk.WebView;

/** The container's X5 web view; a page may keep its touches from the views around it. */
public class ExtendedWebView extends WebView {

    private boolean interceptScroll;

    public ExtendedWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setInterceptScroll(boolean interceptScroll) {
        this.interceptScroll = interceptScroll;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (interceptScroll && getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        return super.dispatchTouchEvent(event);
    }
}
