package com.pelnelix.ventures.matisse.view;

import android.os.Bundle;

import com.pelnelix.ventures.tools.TMColorUtil;
import com.zhihu.matisse.ui.MatisseActivity;

/** The app's media picker: Matisse's, with the done button in the theme colour. */
public class TMMatisseActivity extends MatisseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        done.setTextColor(TMColorUtil.getInstance().getThemeColor());
    }
}
