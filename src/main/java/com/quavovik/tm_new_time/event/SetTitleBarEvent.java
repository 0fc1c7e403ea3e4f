package com.quavovik.tm_new_time.event;

import com.google.gson.JsonObject;

/** A page showed or hid the title bar (data: tmHideNavgation). */
public class SetTitleBarEvent {

    private final JsonObject data;

    public SetTitleBarEvent(JsonObject data) {
        this.data = data;
    }

    public JsonObject getData() {
        return data;
    }
}
