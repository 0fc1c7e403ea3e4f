package com.quavovik.tm_new_time.inf;

import com.google.gson.JsonObject;
import com.tencent.smtt.sdk.WebView;

/** What the JS bridge asks of the page that hosts it. */
public interface WebContainerFunctionListener {

    void onWebPageLevelChanged(int level);

    void startLoadingAnimated();

    void stopLoadingAnimated();

    void setGotoLogin(boolean gotoLogin);

    void setQrCodeTime(long qrCodeTime);

    void tmChooseResource(WebView webView, JsonObject data);
}
