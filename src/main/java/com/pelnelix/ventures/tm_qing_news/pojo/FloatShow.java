package com.pelnelix.ventures.tm_qing_news.pojo;

/** How often the floating shortcut has shown: the rule it showed under, the count and the last time. */
public class FloatShow {

    public int showWay;
    public int showTimes;
    public String lastShowDatas;
}
