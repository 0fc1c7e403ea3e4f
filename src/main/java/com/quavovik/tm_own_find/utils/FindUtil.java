package com.quavovik.tm_own_find.utils;

import android.app.Activity;

public class FindUtil {

    /** Height of the status bar in pixels, 0 when the system names none. */
    public static int getStatusHeight(Activity activity) {
        int id = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? activity.getResources().getDimensionPixelSize(id) : 0;
    }
}
