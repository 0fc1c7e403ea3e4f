package com.pelnelix.ventures.tools;

import android.content.Context;

import java.io.File;

public class TMCacheManager {

    /** Deletes the app's cache folders, inner and external. */
    public static void clearAllCache(Context context) {
        deleteDir(context.getCacheDir());
        if (context.getExternalCacheDir() != null) {
            deleteDir(context.getExternalCacheDir());
        }
    }

    /** Deletes what a folder holds and the folder itself. */
    public static boolean deleteDir(File dir) {
        File[] children = dir.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteDir(child);
            }
        }
        return dir.delete();
    }
}
