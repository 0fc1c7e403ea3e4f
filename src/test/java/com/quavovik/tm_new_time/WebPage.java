package com.quavovik.tm_new_time;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.pelnelix.ventures.Waits;
import com.quavovik.tm_new_time.container.WebContainerActivity;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowWebView;

/**
 * A page opened in the web container the way the app opens one, driven the way a page drives
 * the bridge: window.android.postMessage(json). The javascript: URLs the bridge loads are the
 * page's callbacks.
 */
public final class WebPage {

    public final ActivityController<WebContainerActivity> controller;
    public final WebContainerActivity activity;
    public final WebView webView;
    private final AnalyticsWebInterface bridge;

    public WebPage(Intent intent) {
        controller = Robolectric.buildActivity(WebContainerActivity.class, intent).setup();
        activity = controller.get();
        com.tencent.smtt.sdk.WebView x5 = activity.findViewById(R.id.wvWebContainer);
        webView = (WebView) x5.getView();
        bridge = (AnalyticsWebInterface) shadow().getJavascriptInterface("android");
        Waits.until(() -> true);
    }

    public static WebPage open(String url) {
        return new WebPage(new Intent("com.pelnelix.ventures.web.container").putExtra("type", 2).putExtra("url", url));
    }

    public ShadowWebView shadow() {
        return shadowOf(webView);
    }

    /** Posts a bridge call and returns the javascript: URL it answered with, if any. */
    public String call(String fcName, String data) {
        webView.loadUrl("about:blank");
        bridge.postMessage("{\"fcName\":\"" + fcName + "\"" + (data == null ? "" : ",\"data\":" + data) + "}");
        Waits.until(() -> true);
        String after = shadow().getLastLoadedUrl();
        return "about:blank".equals(after) ? null : after;
    }

    /** The JSON argument of a callback URL such as javascript:fn('{...}'). */
    public static com.google.gson.JsonObject arg(String callbackUrl) {
        String json = callbackUrl.substring(callbackUrl.indexOf("('") + 2, callbackUrl.lastIndexOf("')"));
        return com.google.gson.JsonParser.parseString(json).getAsJsonObject();
    }

    /** Waits for a callback named fn and returns the URL that carried it. */
    public String awaitCallback(String fn) {
        Waits.until(() -> shadow().getLastLoadedUrl() != null && shadow().getLastLoadedUrl().startsWith("javascript:" + fn + "("));
        return shadow().getLastLoadedUrl();
    }
}
