package com.tencent.tauth;

/**
 * Stand-in for the QQ SDK's Tencent entry (a sign-in and share service that cannot be had here).
 * The app tells it that the user has agreed; with no QQ service there is nothing to switch on.
 */
public class Tencent {

    public static void setIsPermissionGranted(boolean granted) {
    }
}
