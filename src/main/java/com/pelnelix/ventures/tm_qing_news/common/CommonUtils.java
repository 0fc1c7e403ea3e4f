package com.pelnelix.ventures.tm_qing_news.common;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

/** Title bar and size helpers of the news pages. */
public class CommonUtils {

    /** A white title bar that starts below the status bar. */
    public static void initTitleBar(Activity activity, View titleContainer) {
        changeTitleBar(activity, titleContainer, Color.WHITE);
    }

    public static void changeTitleBar(Activity activity, View titleContainer, int color) {
        if (activity == null || titleContainer == null) {
            return;
        }
        titleContainer.setBackgroundColor(color);
        activity.getWindow().setStatusBarColor(color);
    }

    public static int dip2px(Context context, float dp) {
        return UIUtils.dip2px(context, dp);
    }

    /** The letter spacing of list titles. */
    public static void setTextSpacing(TextView textView) {
        textView.setLetterSpacing(0.05f);
    }
}
