/*
 * Wipes what WebViews stored for this app: web storage, two WebView database files by name, the
 * WebView HTTP cache including its disk files, and a webviewCache folder under the cache directory
 * when it exists.
 */
package com.pelnelix.ventures.usercenter.utils;

import android.content.Context;
import android.webkit.WebStorage;
import android.webkit.WebView;

import java.io.File;

public class HtmlUtil {

    /** Clears the pages, storage and cache files that web pages left. */
    public static void clearWebViewCache(Context context) {
        WebStorage.getInstance().deleteAllData();
        context.deleteDatabase("webview.db");
        context.deleteDatabase("webviewCache.db");
        // A throwaway WebView is made only to reach clearCache, so this method has to run on the
        // main thread as WebView requires.
        new WebView(context).clearCache(true);
        File cache = new File(context.getCacheDir(), "webviewCache");
        if (cache.exists()) {
            com.pelnelix.ventures.tools.TMCacheManager.deleteDir(cache);
        }
    }
}
