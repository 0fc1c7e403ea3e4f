package com.pelnelix.ventures.tm_qing_news.pojo;

/** Margins of one sub-plate tab, in pixels. */
public class IndicatorMarginResp {

    public int leftMargin;
    public int rightMargin;
}
