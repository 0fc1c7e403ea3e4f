package com.pelnelix.ventures.tm_qing_news.config;

import android.content.Context;
import android.graphics.Color;

import com.pelnelix.ventures.bean.utils.TMSharedPUtil;

/** The news module's view of the app: theme colour, the logged-in user and list play state. */
public class ServerConfig {

    /** True while a list video plays. */
    public static boolean itemPlayerPlaying;
    /** Title colour of list items; empty for the default. */
    public static String itemTitleTextColor = "";

    public static int getThemeColor(Context context) {
        return Color.parseColor(TMSharedPUtil.getTMThemeColor(context));
    }

    /** The member id, 0 when nobody is logged in. */
    public static int getUserId(Context context) {
        return TMSharedPUtil.getTMUser(context).getMember_id();
    }

    public static String getUserMobile(Context context) {
        return TMSharedPUtil.getTMUser(context).getMobile();
    }
}
