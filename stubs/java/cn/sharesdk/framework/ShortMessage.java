package cn.sharesdk.framework;

/** Stand-in for ShareSDK's ShortMessage platform (share service, not rebuilt). */
public class ShortMessage extends Platform {

    public static final String NAME = "ShortMessage";

    public ShortMessage() {
        super(NAME);
    }
}
