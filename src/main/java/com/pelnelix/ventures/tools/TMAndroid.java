/*
 * Reads details of the app and device: the app's label, display metrics, and the device's
 * ANDROID_ID setting.
 */
package com.pelnelix.ventures.tools;

import android.content.Context;
import android.provider.Settings;
import android.util.DisplayMetrics;

public class TMAndroid {

    public static String getAppName(Context context) {
        // Loads the label through the package manager, so a string resource label comes back
        // localised.
        return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
    }

    public static DisplayMetrics getDisplayMetrics(Context context) {
        return context.getResources().getDisplayMetrics();
    }

    public static String getAndroidId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
