/*
 * Routes an information by its type. Type 2 opens a pictures page built on the server base URL,
 * type 3 starts the native hot list, and any other type opens its h5Url. Web pages go through an
 * implicit intent whose action is the package name plus ".web.container".
 */
package com.pelnelix.ventures.tm_qing_news.common;

import android.content.Context;
import android.content.Intent;

import com.pelnelix.ventures.config.TMServerConfig;
import com.pelnelix.ventures.tm_qing_news.pojo.Information;
import com.pelnelix.ventures.tm_qing_news.ui.NewsppHotActivity;

/** Opens an information: H5 pages and pictures in the web container, the hot list natively. */
public class NavigateUtils {

    public static void navigate(Context context, Information information) {
        if (information == null) {
            return;
        }
        if (information.type == 2) {
            navigate2Pic(context, information.informationId, 1, information.informationTitle);
        } else if (information.type == 3) {
            context.startActivity(new Intent(context, NewsppHotActivity.class));
        } else {
            navigate2H5(context, information.informationTitle, null, information.h5Url, information.thumbnail,
                    information.informationId);
        }
    }

    public static void navigate2H5(Context context, String title, String summary, String url, String thumbnail, int id) {
        // Only type 2 and the url go into the intent; title, summary, thumbnail and id are not
        // passed on.
        Intent intent = new Intent(context.getPackageName() + ".web.container");
        intent.putExtra("type", 2);
        intent.putExtra("url", url);
        context.startActivity(intent);
    }

    public static void navigate2Pic(Context context, int id, int type, String title) {
        // For id 42 the url is BASE_URL + "/news/pictures.html?id=42".
        navigate2H5(context, title, null, TMServerConfig.BASE_URL + "/news/pictures.html?id=" + id, null, id);
    }
}
