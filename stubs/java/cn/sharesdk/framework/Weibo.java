package cn.sharesdk.framework;

/** Stand-in for ShareSDK's Weibo platform (share service, not rebuilt). */
public class Weibo extends Platform {

    public static final String NAME = "SinaWeibo";

    public Weibo() {
        super(NAME);
    }
}
