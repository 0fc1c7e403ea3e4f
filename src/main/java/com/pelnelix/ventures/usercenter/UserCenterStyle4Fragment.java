package com.pelnelix.ventures.usercenter;

import android.view.Gravity;

/** Member page of header style3 and style4: the member at the right. */
public class UserCenterStyle4Fragment extends UserCenterStyleBaseFragment {

    @Override
    protected int headerGravity() {
        return Gravity.RIGHT;
    }
}
