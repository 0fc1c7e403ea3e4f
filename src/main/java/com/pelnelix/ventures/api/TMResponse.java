package com.pelnelix.ventures.api;

import com.google.gson.JsonElement;

/**
 * The server's answer: a code (200 for success), a message and the data.
 */
public class TMResponse {

    private int code;
    private String msg;
    private JsonElement data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public JsonElement getData() {
        return data;
    }
}
