package com.pelnelix.ventures.devkit.pojo;

import java.util.List;
import java.util.Map;

/** The news app config: header, tab start, channel counts, hot plate and the floating shortcut. */
public class AppConfig {

    public Config config;

    public static class Config {
        public Map<String, Object> header;
        public String saasDomain;
        public String title;
        /** Tab selected at start, counting from 1. */
        public int defaultIndex;
        public int fixedCount;
        public int defaultCount;
        public boolean plateHighlight;
        public String hotPlateId;
        public boolean infoShortcuts;
        public String infoShortIcon;
        public String infoShortUrl;
        /** 1 within effectiveDate, 2 up to showTimes a day, other values on every load. */
        public int showWay;
        public List<String> effectiveDate;
        public int showTimes;
        /** Seconds after which the shortcut hides itself, 0 for never. */
        public int autoCloseTime;
    }
}
