/*
 * Shows the bound mobile number in one padded TextView built in code. The text is a format string
 * filled with the mobile of the user read from shared preferences.
 */
package com.pelnelix.ventures.usercenter.view.setting;

import com.pelnelix.ventures.usercenter.R;

import android.os.Bundle;
import android.widget.TextView;

import com.pelnelix.ventures.bean.TMUser;
import com.pelnelix.ventures.bean.utils.TMSharedPUtil;
import com.pelnelix.ventures.usercenter.base.UCBaseActivity;

/** Account and security: the mobile the account is bound to. */
public class AccountSecurityActivity extends UCBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setPageTitle("账号与安全");
        // Read once here, so a change to the stored user shows only when the screen is created
        // again.
        TMUser user = TMSharedPUtil.getTMUser(this);
        TextView mobile = new TextView(this);
        mobile.setPadding(40, 40, 40, 40);
        mobile.setText(getString(R.string.account_mobile, user.getMobile()));
        setContentView(mobile);
    }
}
