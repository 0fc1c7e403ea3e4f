package com.quavovik.tm_new_time.container;

import android.os.Bundle;
import android.text.TextUtils;

import com.pelnelix.ventures.config.TMServerConfig;
import com.quavovik.tm_new_time.base.BaseWebContainerFragment;

/**
 * The web container page: opens the page named by its url argument (a path on the app's server,
 * or a full address), before the page's own parameters apply.
 */
public class TMWebContainerFragment extends BaseWebContainerFragment {

    @Override
    protected void initVariable() {
        Bundle arguments = getArguments();
        String url = arguments == null ? null : arguments.getString("url");
        if (!TextUtils.isEmpty(url)) {
            loadUrl = url.startsWith("http") ? url : TMServerConfig.BASE_URL + url;
        }
        super.initVariable();
    }
}
