/*
 * Gives the permission library the app name by handing the call to TMAndroid.
 */
package com.quavovik.permissionlib;

import android.content.Context;

import com.pelnelix.ventures.tools.TMAndroid;

public class AndroidUtil {

    public static String getAppName(Context context) {
        return TMAndroid.getAppName(context);
    }
}
