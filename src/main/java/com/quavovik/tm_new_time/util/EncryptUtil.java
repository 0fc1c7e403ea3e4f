package com.quavovik.tm_new_time.util;

public class EncryptUtil {

    /** The encryption header's timestamp: seconds since the epoch. */
    public static String getTimeStamp() {
        return String.valueOf(System.currentTimeMillis() / 1000);
    }
}
