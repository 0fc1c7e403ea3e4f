package com.quavovik.tm_new_time;

import android.webkit.JavascriptInterface;

/**
 * The object pages reach as window.android: postMessage(json) hands the page's call to the
 * listening container.
 */
public class AnalyticsWebInterface {

    private AnalyticsWebListener listener;

    public void setListeners(AnalyticsWebListener listener) {
        this.listener = listener;
    }

    public void removeListener() {
        listener = null;
    }

    @JavascriptInterface
    public void postMessage(String message) {
        if (listener != null) {
            listener.onPostMessage(message);
        }
    }

    public interface AnalyticsWebListener {
        void onPostMessage(String message);
    }
}
