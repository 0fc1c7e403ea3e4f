package com.pelnelix.ventures.tm_qing_news.callback;

/** What a news page asks of the tab host around it. */
public interface TMNewsMainCallback {

    void scrollItem(int position, boolean smooth);

    void refreshTitle(String title);
}
