package com.quavovik.tm_new_time.event;

import com.google.gson.JsonObject;

/** A page asked for a share button (data: shareButtonImage, showLocation, share content). */
public class CreateShareFunctionButtonEvent {

    private final JsonObject data;

    public CreateShareFunctionButtonEvent(JsonObject data) {
        this.data = data;
    }

    public JsonObject getData() {
        return data;
    }
}
