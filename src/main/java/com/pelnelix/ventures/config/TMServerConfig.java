package com.pelnelix.ventures.config;

/**
 * Server addresses. BASE_URL comes from the setting tm.base.url (a system property set by the host
 * that starts the app), so no server host is written into the app.
 */
public class TMServerConfig {

    public static String BASE_URL = System.getProperty("tm.base.url", "http://localhost:8080");
}
