package com.pelnelix.ventures.statistics;

import com.google.gson.JsonObject;
import com.pelnelix.ventures.log.TMLog;

/**
 * The app's DZ analytics. The analytics service behind it is not part of this build, so events are
 * written to the log.
 */
public class TMDZAnalyticsUtil {

    private static final TMDZAnalyticsUtil instance = new TMDZAnalyticsUtil();

    public static TMDZAnalyticsUtil getInstance() {
        return instance;
    }

    public void reportEvent(JsonObject event) {
        TMLog.i("TMDZAnalyticsUtil", "event " + event);
    }
}
