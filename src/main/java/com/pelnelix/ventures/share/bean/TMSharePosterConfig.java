package com.pelnelix.ventures.share.bean;

/**
 * The share poster config (prefs tm_sp / tm_share_config): default_type 1 uses no picture,
 * 2 the default_pic, when a share names none.
 */
public class TMSharePosterConfig {

    private int default_type;
    private String default_pic;

    public int getDefault_type() {
        return default_type;
    }

    public String getDefault_pic() {
        return default_pic;
    }
}
