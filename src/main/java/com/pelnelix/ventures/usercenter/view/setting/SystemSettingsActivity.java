/*
 * Shows one switch, built in code, that mirrors the stored push preference.
 */
package com.pelnelix.ventures.usercenter.view.setting;


import android.os.Bundle;

import com.kyleduo.switchbutton.SwitchButton;
import com.pelnelix.ventures.bean.utils.TMSharedPUtil;
import com.pelnelix.ventures.usercenter.base.UCBaseActivity;

/** Notice settings: whether the app receives pushes. */
public class SystemSettingsActivity extends UCBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setPageTitle("系统通知设置");
        SwitchButton push = new SwitchButton(this);
        // Set before the listener is attached, so restoring the saved value does not write it
        // back.
        push.setChecked(TMSharedPUtil.getTMPush(this));
        // Each toggle is saved at once; there is no separate save step.
        push.setOnCheckedChangeListener((button, checked) -> TMSharedPUtil.saveTMPush(this, checked));
        setContentView(push);
    }
}
