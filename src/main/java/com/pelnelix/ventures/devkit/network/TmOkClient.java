package com.pelnelix.ventures.devkit.network;

public class TmOkClient {

    /** Host of the news (SaaS) calls; the app config may name another. */
    public static String SAAS_V2 = "";
}
