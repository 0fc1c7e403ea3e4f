package com.pelnelix.ventures.usercenter;

import android.view.Gravity;
import android.view.View;

/** Member page for a logged-out user: the header is the login entry. */
public class UserCenterStyleNotLoginFragment extends UserCenterStyleBaseFragment {

    @Override
    protected int headerGravity() {
        return Gravity.CENTER_HORIZONTAL;
    }

    @Override
    protected String memberLine() {
        return getString(R.string.user_center_login);
    }

    @Override
    public void onClick(View v) {
        checkLogin(true);
    }
}
