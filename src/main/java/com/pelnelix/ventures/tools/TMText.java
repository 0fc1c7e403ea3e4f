package com.pelnelix.ventures.tools;

import java.util.UUID;

public class TMText {

    /** A new unique picture file name: the time and a random part, ".png". */
    public static String getFileName() {
        return System.currentTimeMillis() + "_" + UUID.randomUUID().toString().substring(0, 8) + ".png";
    }
}
