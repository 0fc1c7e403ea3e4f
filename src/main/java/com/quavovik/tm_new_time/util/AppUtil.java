package com.quavovik.tm_new_time.util;

import android.content.Intent;
import android.os.Bundle;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;

/** Hands a page's parameters to a native screen as extras. */
public class AppUtil {

    public static void setBundleData(Bundle bundle, JsonObject param) {
        for (Map.Entry<String, JsonElement> entry : param.entrySet()) {
            JsonElement value = entry.getValue();
            bundle.putString(entry.getKey(), value.isJsonPrimitive() ? value.getAsString() : value.toString());
        }
    }

    public static void setIntentData(Intent intent, JsonObject param) {
        Bundle extras = new Bundle();
        setBundleData(extras, param);
        intent.putExtras(extras);
    }
}
