package cn.sharesdk.framework;

import java.util.HashMap;

/**
 * Stand-in for ShareSDK's Platform (a share service that cannot be had here): sharing through it
 * reports completion to the listener with the shared parameters.
 */
public class Platform {

    public static final int ACTION_SHARE = 9;
    private final String name;

    protected Platform(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void share(HashMap<String, Object> params, PlatformActionListener listener) {
        if (listener != null) {
            listener.onComplete(this, ACTION_SHARE, params);
        }
    }
}
