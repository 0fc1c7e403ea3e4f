package com.pelnelix.ventures.tm_qing_news.common;

import com.pelnelix.ventures.log.TMLog;

/** Page visit statistics; the analytics service is not part of this build, so visits are logged. */
public class StatisticsManager {

    public static void pageInfoVisit(String mobile, String plateId, String plateName, int position, int level,
                                     int type, String contentId, String pageType, String url, String columnId) {
        TMLog.i("StatisticsManager", "visit plate " + plateId + " " + plateName);
    }
}
