/*
 * Forwards a tap on the floating shortcut to the web container at the configured shortcut URL,
 * then closes itself.
 */
package com.pelnelix.ventures.tm_qing_news.ui;

import android.content.Intent;
import android.os.Bundle;

import com.pelnelix.ventures.base.TMActivity;
import com.pelnelix.ventures.tm_qing_news.common.AppConfiger;

/** The floating shortcut's target: opens the config's shortcut page in the web container. */
public class TMNewsFloatNavigateActivity extends TMActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = new Intent(getPackageName() + ".web.container");
        intent.putExtra("type", 2);
        intent.putExtra("url", AppConfiger.getInstance().getConfig(this).infoShortUrl);
        startActivity(intent);
        // Finishing right after the start leaves nothing of this activity in the back stack, so
        // back from the web page skips it.
        finish();
    }
}
