package com.pelnelix.ventures.tools;

import android.graphics.Color;

/** The app's text colours. */
public class TMFontUtil {

    private static final TMFontUtil instance = new TMFontUtil();

    public static TMFontUtil getInstance() {
        return instance;
    }

    /** The third text grey, used for disabled controls. */
    public int getColorN3() {
        return Color.parseColor("#BBBBBB");
    }
}
