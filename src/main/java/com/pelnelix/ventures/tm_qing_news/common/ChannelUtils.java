package com.pelnelix.ventures.tm_qing_news.common;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.pelnelix.ventures.tm_qing_news.pojo.ChannelWarp;
import com.pelnelix.ventures.tm_qing_news.pojo.PCategory;
import com.pelnelix.ventures.tools.GsonUtil;
import com.pelnelix.ventures.tools.TMSharedP;

import java.util.ArrayList;
import java.util.List;

/**
 * The channel cache of each build type: all channels from the server and the user's own choice.
 * Sub-plate channels keep their tabs under news_sub / news_sub_<plateId> for NewsSubMainFragment.
 */
public class ChannelUtils {

    private static final String SP = "news_channel";
    /** Channels shown before the user chose any; 0 shows all. */
    private static int defaultNum;

    public static void setDefaultNum(int num) {
        defaultNum = num;
    }

    public static void saveAllChannel(Context context, Integer buildType, List<PCategory.Category> list) {
        List<PCategory.Category> all = list == null ? new ArrayList<>() : list;
        TMSharedP.putString(context, SP, "all_" + buildType, GsonUtil.gson.toJson(all));
        for (PCategory.Category category : all) {
            if (category.children != null) {
                TMSharedP.putString(context, "news_sub", "news_sub_" + category.plateId, GsonUtil.gson.toJson(category.children));
            }
        }
    }

    /** Saves the ids of the user's channels, in their order. */
    public static void saveMyChannel(Context context, Integer buildType, List<PCategory.Category> mine) {
        List<Integer> ids = new ArrayList<>();
        for (PCategory.Category category : mine) {
            ids.add(category.plateId);
        }
        TMSharedP.putString(context, SP, "my_" + buildType, GsonUtil.gson.toJson(ids));
    }

    /**
     * The user's channels: the first fixCount channels always, then the chosen ones that still
     * exist, or the first defaultNum channels before any choice. The rest are the other channels.
     */
    public static ChannelWarp getChannelWarp(Context context, Integer buildType, int fixCount) {
        List<PCategory.Category> all = read(context, "all_" + buildType, new TypeToken<List<PCategory.Category>>() {});
        String mineJson = TMSharedP.getString(context, SP, "my_" + buildType);
        ChannelWarp warp = new ChannelWarp();
        if (TextUtils.isEmpty(mineJson)) {
            int count = defaultNum <= 0 ? all.size() : Math.min(defaultNum, all.size());
            warp.myChannel.addAll(all.subList(0, count));
        } else {
            List<Integer> mine = GsonUtil.gson.fromJson(mineJson, new TypeToken<List<Integer>>() {}.getType());
            for (int i = 0; i < Math.min(fixCount, all.size()); i++) {
                warp.myChannel.add(all.get(i));
            }
            for (Integer id : mine) {
                for (PCategory.Category category : all) {
                    if (category.plateId == id && !warp.myChannel.contains(category)) {
                        warp.myChannel.add(category);
                    }
                }
            }
        }
        for (PCategory.Category category : all) {
            if (!warp.myChannel.contains(category)) {
                warp.otherChannel.add(category);
            }
        }
        return warp;
    }

    private static <T> List<T> read(Context context, String key, TypeToken<List<T>> type) {
        String json = TMSharedP.getString(context, SP, key);
        List<T> list = TextUtils.isEmpty(json) ? null : GsonUtil.gson.fromJson(json, type.getType());
        return list == null ? new ArrayList<>() : list;
    }
}
