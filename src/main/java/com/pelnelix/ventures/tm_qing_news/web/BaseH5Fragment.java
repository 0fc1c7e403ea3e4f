package com.pelnelix.ventures.tm_qing_news.web;

import com.pelnelix.ventures.base.TMFragment;

/**
 * Base of the news H5 pages: back through the page's history, and the share and star hooks that
 * the host calls.
 */
public abstract class BaseH5Fragment extends TMFragment {

    public abstract void handleShareCallback();

    public abstract void handleStar();

    public abstract String getShareLoadUrl();

    public abstract void trackShareStatistics(int share_media, String title, String url);

    public abstract void onReStart();

    /** How far the page has been read, 0 to 1. */
    public abstract float getPercent();

    /** True when the back press went to the page's history. */
    public abstract boolean onKeyBack();

    public abstract boolean webCanBack();

    public abstract boolean canReprint();

    @Override
    public boolean onBackPress() {
        return onKeyBack();
    }
}
