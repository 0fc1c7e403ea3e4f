package com.pelnelix.ventures.event;

import android.app.Activity;

/** A user operation a page reported: type 2 an operational task, 3 a news behaviour; data is JSON. */
public class TMOperateEvent {

    public final Activity activity;
    public final int type;
    public final String data;

    public TMOperateEvent(Activity activity, int type, String data) {
        this.activity = activity;
        this.type = type;
        this.data = data;
    }
}
