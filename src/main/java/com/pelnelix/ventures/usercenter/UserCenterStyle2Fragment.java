package com.pelnelix.ventures.usercenter;

import android.view.Gravity;

/** Member page of header style2: the member centred. */
public class UserCenterStyle2Fragment extends UserCenterStyleBaseFragment {

    @Override
    protected int headerGravity() {
        return Gravity.CENTER_HORIZONTAL;
    }
}
