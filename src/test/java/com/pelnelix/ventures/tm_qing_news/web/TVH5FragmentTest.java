/*
 * Checks that TVH5Fragment.newInstance, hosted by FragmentHost, loads the given URL in its
 * com.tencent.smtt WebView, returns false from onKeyBack on a fresh page, and keeps mixed content
 * disallowed.
 */
package com.pelnelix.ventures.tm_qing_news.web;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import com.pelnelix.ventures.FragmentHost;
import com.pelnelix.ventures.tm_qing_news.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TVH5FragmentTest {

    @Test
    public void loadsItsUrl() {
        BaseH5Fragment page = TVH5Fragment.newInstance("http://example.invalid/h5/tv.html");
        FragmentHost.show(page, page.getArguments());
        com.tencent.smtt.sdk.WebView webView = page.getView().findViewById(R.id.webview);
        // The X5 wrapper's getView() is cast to the platform WebView so Robolectric's shadow can
        // report the last loaded URL; the cast throws unless the wrapper is backed by the system
        // view.
        WebView system = (WebView) webView.getView();
        assertEquals("http://example.invalid/h5/tv.html", shadowOf(system).getLastLoadedUrl());
        assertEquals(false, page.onKeyBack());
        assertEquals("no http content in https pages", android.webkit.WebSettings.MIXED_CONTENT_NEVER_ALLOW,
                webView.getSettings().getMixedContentMode());
    }
}
