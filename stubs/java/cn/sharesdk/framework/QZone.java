package cn.sharesdk.framework;

/** Stand-in for ShareSDK's QZone platform (share service, not rebuilt). */
public class QZone extends Platform {

    public static final String NAME = "QZone";

    public QZone() {
        super(NAME);
    }
}
