/*
 * Copies a page's JSON parameters into Android extras, one entry per key. setIntentData only wraps
 * setBundleData around a fresh Bundle for an Intent.
 */
package com.quavovik.tm_new_time.util;

import android.content.Intent;
import android.os.Bundle;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.Map;

/**
 * Hands a page's parameters to a native screen as extras: JSON booleans as booleans, whole numbers
 * as ints, anything else as a String.
 */
public class AppUtil {

    public static void setBundleData(Bundle bundle, JsonObject param) {
        for (Map.Entry<String, JsonElement> entry : param.entrySet()) {
            JsonElement value = entry.getValue();
            JsonPrimitive primitive = value.isJsonPrimitive() ? value.getAsJsonPrimitive() : null;
            if (primitive != null && primitive.isBoolean()) {
                bundle.putBoolean(entry.getKey(), primitive.getAsBoolean());
            } else if (primitive != null && primitive.isNumber() && primitive.getAsDouble() == primitive.getAsInt()) {
                bundle.putInt(entry.getKey(), primitive.getAsInt());
            } else {
                // Objects and arrays are not primitives, so they go in as their JSON text, for
                // example {"a":1}.
                bundle.putString(entry.getKey(), primitive != null ? primitive.getAsString() : value.toString());
            }
        }
    }

    public static void setIntentData(Intent intent, JsonObject param) {
        Bundle extras = new Bundle();
        setBundleData(extras, param);
        intent.putExtras(extras);
    }
}
