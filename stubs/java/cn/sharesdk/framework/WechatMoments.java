package cn.sharesdk.framework;

/** Stand-in for ShareSDK's WechatMoments platform (share service, not rebuilt). */
public class WechatMoments extends Platform {

    public static final String NAME = "WechatMoments";

    public WechatMoments() {
        super(NAME);
    }
}
