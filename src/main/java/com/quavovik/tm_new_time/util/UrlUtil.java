package com.quavovik.tm_new_time.util;

import android.net.Uri;
import android.text.TextUtils;

import com.google.gson.JsonObject;

/** Reads a URL's query parameters. */
public class UrlUtil {

    /** The query parameters of url as strings; empty for no url or no query. */
    public static JsonObject urlSplit(String url) {
        JsonObject params = new JsonObject();
        if (TextUtils.isEmpty(url)) {
            return params;
        }
        Uri uri = Uri.parse(url);
        if (uri.isOpaque()) {
            return params;
        }
        for (String name : uri.getQueryParameterNames()) {
            params.addProperty(name, uri.getQueryParameter(name));
        }
        return params;
    }
}
