package com.pelnelix.ventures.inf;

import android.content.Context;

import javax.net.ssl.SSLSocketFactory;

/**
 * The app's TLS setup. The app ships no certificates of its own, so requests use the platform's
 * trust and needSSL stays false.
 */
public class SSLHelper {

    public static boolean needSSL = false;

    public static SSLSocketFactory getSSLSocketFactory(Context context) {
        return (SSLSocketFactory) SSLSocketFactory.getDefault();
    }
}
