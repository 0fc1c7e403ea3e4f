/*
 * Stores the floating shortcut's show record as JSON in the prefs file news_float under the key
 * float_show. Callers read the whole FloatShow through the shared instance, change it and save it
 * back whole.
 */
package com.pelnelix.ventures.tm_qing_news.common;

import android.content.Context;
import android.text.TextUtils;

import com.pelnelix.ventures.tm_qing_news.pojo.FloatShow;
import com.pelnelix.ventures.tools.GsonUtil;
import com.pelnelix.ventures.tools.TMSharedP;

/** Remembers how often the floating shortcut has shown. */
public class FloatManager {

    private static final FloatManager instance = new FloatManager();

    public static FloatManager getInstance() {
        return instance;
    }

    /** The saved record, null before the shortcut first showed. */
    public FloatShow getFloatConfig(Context context) {
        String json = TMSharedP.getString(context, "news_float", "float_show");
        // A missing or empty string gives null, so callers must handle the first show themselves.
        return TextUtils.isEmpty(json) ? null : GsonUtil.gson.fromJson(json, FloatShow.class);
    }

    public void saveFloatConfig(Context context, FloatShow floatShow) {
        TMSharedP.putString(context, "news_float", "float_show", GsonUtil.gson.toJson(floatShow));
    }
}
