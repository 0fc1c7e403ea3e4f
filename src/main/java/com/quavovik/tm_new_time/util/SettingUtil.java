package com.quavovik.tm_new_time.util;

import android.app.Activity;

import com.tencent.smtt.sdk.WebSettings;

/** Web view settings the pages rely on. */
public class SettingUtil {

    private static final SettingUtil instance = new SettingUtil();

    public static SettingUtil getInstance() {
        return instance;
    }

    /** Adds the app's mark ("TMApp/<package>") to the user agent, so pages know they run in the app. */
    public void setUserAgent(Activity activity, WebSettings settings) {
        String mark = " TMApp/" + activity.getPackageName();
        String agent = settings.getUserAgentString();
        if (agent == null || !agent.contains(mark)) {
            settings.setUserAgentString((agent == null ? "" : agent) + mark);
        }
    }
}
