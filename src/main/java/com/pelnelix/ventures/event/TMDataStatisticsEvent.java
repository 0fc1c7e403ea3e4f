package com.pelnelix.ventures.event;

/** A statistics event a page reported, as JSON, for the statistics service of the app. */
public class TMDataStatisticsEvent {

    private String data;


    public void setData(String data) {
        this.data = data;
    }
}
