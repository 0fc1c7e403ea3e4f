package com.pelnelix.ventures.bean.utils;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.pelnelix.ventures.bean.TMUser;
import com.pelnelix.ventures.tools.GsonUtil;
import com.pelnelix.ventures.tools.TMLoginManager;
import com.pelnelix.ventures.tools.TMSharedP;

/**
 * The app's stored state in prefs tm_sp: the agreement, the base config from the server and the
 * logged-in user. Colours come from the base config.
 */
public class TMSharedPUtil {

    private static final String SP_NAME = "tm_sp";
    private static final String KEY_AGREE = "tm_agree_agreement";
    private static final String KEY_BASE_CONFIG = "tm_base_config";
    private static final String KEY_USER = "tm_user";

    public static boolean getTMAgreeAgreement(Context context) {
        return TMSharedP.getBoolean(context, SP_NAME, KEY_AGREE);
    }

    public static void saveTMAgreeAgreement(Context context, boolean agree) {
        TMSharedP.putBoolean(context, SP_NAME, KEY_AGREE, agree);
    }

    public static String getTMBaseConfigString(Context context) {
        return TMSharedP.getString(context, SP_NAME, KEY_BASE_CONFIG);
    }

    public static void saveTMBaseConfigString(Context context, String config) {
        TMSharedP.putString(context, SP_NAME, KEY_BASE_CONFIG, config);
    }

    /** The logged-in user; an empty user (member id 0, no token) when nobody is logged in. */
    public static TMUser getTMUser(Context context) {
        String json = TMSharedP.getString(context, SP_NAME, KEY_USER);
        return TextUtils.isEmpty(json) ? new TMUser() : GsonUtil.gson.fromJson(json, TMUser.class);
    }

    public static void saveTMUser(Context context, String userJson) {
        TMSharedP.putString(context, SP_NAME, KEY_USER, userJson);
    }

    /** Forgets the logged-in user and tells the login listeners. */
    public static void clearTMUser(Context context) {
        TMSharedP.putString(context, SP_NAME, KEY_USER, "");
        TMLoginManager.notifyLogout();
    }

    public static String getTMToken(Context context) {
        String token = getTMUser(context).getToken();
        return token == null ? "" : token;
    }

    public static boolean getTMPush(Context context) {
        return !TMSharedP.getBoolean(context, SP_NAME, "tm_push_off");
    }

    public static void saveTMPush(Context context, boolean push) {
        TMSharedP.putBoolean(context, SP_NAME, "tm_push_off", !push);
    }

    /** Title bar colour of the pages, from the base config. */
    public static String getTMTitleBarRgbColor(Context context) {
        return baseConfigValue(context, "titleBarColor", getTMThemeColor(context));
    }

    /** Title bar picture as base64 PNG, from the base config; empty for none. */
    public static String getTMTitleBarImage(Context context) {
        return baseConfigValue(context, "titleBarImage", "");
    }

    /** Whether second-level pages use the same header as the home page (base config). */
    public static boolean getSecondLevelPageSameWithHead(Context context) {
        return Boolean.parseBoolean(baseConfigValue(context, "secondLevelPageSameWithHead", "false"));
    }

    /** Font size of the pages: 0 standard, 1 large, 2 larger. */
    public static int getTMFontSize(Context context) {
        return (int) TMSharedP.getLong(context, SP_NAME, "tm_font_size", 0L);
    }

    public static boolean getTMOnlyWiFiLoad(Context context) {
        return TMSharedP.getBoolean(context, SP_NAME, "tm_only_wifi_load");
    }

    public static boolean getTMListVideoAutoPlay(Context context) {
        return TMSharedP.getBoolean(context, SP_NAME, "tm_list_video_auto_play");
    }

    public static String getTMThemeColor(Context context) {
        return baseConfigValue(context, "themeColor", "#E60012");
    }

    public static String getTMTitleTextColor(Context context) {
        return baseConfigValue(context, "titleTextColor", "#FFFFFF");
    }

    private static String baseConfigValue(Context context, String key, String defValue) {
        String config = getTMBaseConfigString(context);
        if (TextUtils.isEmpty(config)) {
            return defValue;
        }
        JsonElement value = GsonUtil.gson.fromJson(config, JsonObject.class).get(key);
        return value == null ? defValue : value.getAsString();
    }
}
