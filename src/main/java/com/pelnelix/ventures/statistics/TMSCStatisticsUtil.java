package com.pelnelix.ventures.statistics;

import com.pelnelix.ventures.log.TMLog;

/**
 * The app's behaviour statistics. The analytics service behind them is not part of this build, so
 * events are written to the log.
 */
public class TMSCStatisticsUtil {

    private static final TMSCStatisticsUtil instance = new TMSCStatisticsUtil();

    public static TMSCStatisticsUtil getInstance() {
        return instance;
    }

    public void reportEvent(com.google.gson.JsonObject event) {
        TMLog.i("TMSCStatisticsUtil", "event " + event);
    }

    /** 1 login, 2 logout. */
    public void appLogin(int type) {
        TMLog.i("TMSCStatisticsUtil", "appLogin " + type);
    }
}
