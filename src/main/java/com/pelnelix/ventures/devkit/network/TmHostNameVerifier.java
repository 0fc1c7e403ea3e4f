/*
 * Checks host names by passing each one to the platform's default HostnameVerifier from
 * HttpsURLConnection, so every result matches the platform's.
 */
package com.pelnelix.ventures.devkit.network;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

/** Checks host names as the platform does. */
public class TmHostNameVerifier implements HostnameVerifier {

    @Override
    public boolean verify(String hostname, SSLSession session) {
        return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
    }
}
