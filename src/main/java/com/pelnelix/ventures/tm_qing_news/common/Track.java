package com.pelnelix.ventures.tm_qing_news.common;

import android.content.Context;

import com.pelnelix.ventures.log.TMLog;
import com.pelnelix.ventures.tm_qing_news.config.ServerConfig;

/** Tags tracked events with the logged-in user; the tracking service is not part of this build. */
public class Track {

    public static void setUser(Context context) {
        TMLog.i("Track", "user " + ServerConfig.getUserId(context));
    }
}
