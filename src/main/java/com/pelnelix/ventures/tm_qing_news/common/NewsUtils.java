package com.pelnelix.ventures.tm_qing_news.common;

import android.content.Context;
import com.pelnelix.ventures.tm_qing_news.config.ServerConfig;
import com.pelnelix.ventures.tm_qing_news.pojo.PCategory;

/** Start of the news module and the kinds of function categories. */
public class NewsUtils {

    /** A new news home starts with no list video playing. */
    public static void initModule(Context context) {
        ServerConfig.itemPlayerPlaying = false;
    }

    public static boolean isLiveFuc(PCategory.Category category) {
        String key = category.typeName;
        return category.isOther == 1 && ("live".equals(key) || "radio".equals(key) || "tv".equals(key)
                || "waterfall_yj".equals(key) || "waterfall_zj".equals(key) || "video".equals(key));
    }

    public static boolean isMatrix(PCategory.Category category) {
        return category.isOther == 1 && ("matrixFollow".equals(category.typeName) || "matrixRecommend".equals(category.typeName));
    }

    public static boolean isShortVideo(PCategory.Category category) {
        return category.isOther == 1 && "matrixShortVideo".equals(category.typeName);
    }
}
