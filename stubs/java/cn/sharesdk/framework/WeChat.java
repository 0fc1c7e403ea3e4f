package cn.sharesdk.framework;

/** Stand-in for ShareSDK's WeChat platform (share service, not rebuilt). */
public class WeChat extends Platform {

    public static final String NAME = "Wechat";

    public WeChat() {
        super(NAME);
    }
}
