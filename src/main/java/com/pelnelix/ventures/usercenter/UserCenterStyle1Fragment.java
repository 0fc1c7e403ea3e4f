package com.pelnelix.ventures.usercenter;

import android.view.Gravity;

/** Member page of header style1: the member at the left. */
public class UserCenterStyle1Fragment extends UserCenterStyleBaseFragment {

    @Override
    protected int headerGravity() {
        return Gravity.LEFT;
    }
}
