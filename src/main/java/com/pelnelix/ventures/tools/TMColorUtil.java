package com.pelnelix.ventures.tools;

import android.graphics.Color;

import com.pelnelix.ventures.app.TMApplication;
import com.pelnelix.ventures.bean.utils.TMSharedPUtil;

/**
 * Colours of the app's theme, from the base config.
 */
public class TMColorUtil {

    private static final TMColorUtil instance = new TMColorUtil();

    public static TMColorUtil getInstance() {
        return instance;
    }

    public int getThemeColor() {
        return Color.parseColor(TMSharedPUtil.getTMThemeColor(TMApplication.getInstance()));
    }
}
