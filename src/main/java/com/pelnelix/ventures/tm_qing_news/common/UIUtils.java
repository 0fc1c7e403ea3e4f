package com.pelnelix.ventures.tm_qing_news.common;

import android.animation.ArgbEvaluator;
import android.content.Context;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class UIUtils {

    public static int dip2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int getWindowWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /** The colour at fraction (0 to 1) of the way from start to end. */
    public static int getCurrentColor(float fraction, int startColor, int endColor) {
        return (int) new ArgbEvaluator().evaluate(fraction, startColor, endColor);
    }

    /** Whether a "yyyy-MM-dd HH:mm:ss" time falls on today; false for an empty or bad one. */
    public static boolean isToDay(String time) {
        if (time == null || time.length() < 10) {
            return false;
        }
        return time.substring(0, 10).equals(new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date()));
    }
}
