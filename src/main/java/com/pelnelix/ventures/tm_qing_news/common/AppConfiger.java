package com.pelnelix.ventures.tm_qing_news.common;

import android.content.Context;
import android.text.TextUtils;

import com.pelnelix.ventures.devkit.pojo.AppConfig;
import com.pelnelix.ventures.tools.GsonUtil;
import com.pelnelix.ventures.tools.TMSharedP;

/** Keeps the last app config in prefs for the news screens. */
public class AppConfiger {

    private static final AppConfiger instance = new AppConfiger();

    public static AppConfiger getInstance() {
        return instance;
    }

    public void saveConfig(Context context, AppConfig.Config config) {
        TMSharedP.putString(context, "news_config", "app_config", GsonUtil.gson.toJson(config));
    }

    /** The saved config; an empty one before any was saved. */
    public AppConfig.Config getConfig(Context context) {
        String json = TMSharedP.getString(context, "news_config", "app_config");
        return TextUtils.isEmpty(json) ? new AppConfig.Config() : GsonUtil.gson.fromJson(json, AppConfig.Config.class);
    }
}
