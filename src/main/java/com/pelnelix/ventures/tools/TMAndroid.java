package com.pelnelix.ventures.tools;

import android.content.Context;

public class TMAndroid {

    public static String getAppName(Context context) {
        return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
    }
}
