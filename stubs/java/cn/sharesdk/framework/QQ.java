package cn.sharesdk.framework;

/** Stand-in for ShareSDK's QQ platform (share service, not rebuilt). */
public class QQ extends Platform {

    public static final String NAME = "QQ";

    public QQ() {
        super(NAME);
    }
}
