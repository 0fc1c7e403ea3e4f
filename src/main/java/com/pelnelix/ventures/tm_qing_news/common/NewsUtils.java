package com.pelnelix.ventures.tm_qing_news.common;

import android.content.Context;
import android.text.TextUtils;

import com.pelnelix.ventures.config.TMServerConfig;
import com.pelnelix.ventures.devkit.network.TmOkClient;
import com.pelnelix.ventures.tm_qing_news.pojo.PCategory;

/** Start of the news module and the kinds of function categories. */
public class NewsUtils {

    /** The news calls go to the app's server until the app config names a SaaS host. */
    public static void initModule(Context context) {
        if (TextUtils.isEmpty(TmOkClient.SAAS_V2)) {
            TmOkClient.SAAS_V2 = TMServerConfig.BASE_URL;
        }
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
