package com.pelnelix.ventures.bean.utils;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

/** Entries into member pages that live on the server. */
public class TMEnterUtil {

    /**
     * Opens the bind-mobile page in the web container; title, backUrl and param (JSON) are handed
     * to the page when given.
     */
    public static void gotoBindingmobile(Context context, String title, String backUrl, String param) {
        Intent intent = new Intent(context.getPackageName() + ".web.container");
        intent.putExtra("type", 2);
        intent.putExtra("url", "/member/bindMobile.html" + (TextUtils.isEmpty(backUrl) ? "" : "?backUrl=" + backUrl));
        intent.putExtra("title", title);
        if (!TextUtils.isEmpty(param)) {
            intent.putExtra("param", param);
        }
        context.startActivity(intent);
    }
}
