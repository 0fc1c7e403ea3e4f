package com.pelnelix.ventures.share.login;

/**
 * Keys of the third-party platforms, filled from the base config once the user has agreed.
 */
public class LoginConstant {

    public static String WB_APP_ID = "";
    public static String WB_APP_URL = "";
    public static String WX_APP_ID = "";
    public static String WX_APP_SECRET = "";
    public static String QQ_APP_ID = "";
}
