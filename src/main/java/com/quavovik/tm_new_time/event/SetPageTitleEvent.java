package com.quavovik.tm_new_time.event;

import com.google.gson.JsonObject;

/** A page set its title (data: pageTitle). */
public class SetPageTitleEvent {

    private final JsonObject data;

    public SetPageTitleEvent(JsonObject data) {
        this.data = data;
    }

    public JsonObject getData() {
        return data;
    }
}
