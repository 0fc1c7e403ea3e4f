package com.pelnelix.ventures.usercenter.base;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.pelnelix.ventures.base.TMActivity;
import com.pelnelix.ventures.tools.TMColorUtil;

/**
 * Base of the user-center screens: the page title, the context, the theme colour and a click
 * entry that the screens extend.
 */
public class UCBaseActivity extends TMActivity implements View.OnClickListener {

    protected Context mContext;
    protected int themeColor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        themeColor = TMColorUtil.getInstance().getThemeColor();
    }

    public void setPageTitle(String title) {
        setTitle(title);
    }

    @Override
    public void onClick(View v) {
    }
}
