package com.pelnelix.ventures.base;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.pelnelix.ventures.bean.utils.TMSharedPUtil;

/**
 * Base of the app's pages: clicks, the host's back press and tab re-select (double click), a
 * loading dialog and the login check.
 */
public class TMFragment extends Fragment implements View.OnClickListener {

    protected final String TAG = getClass().getSimpleName();

    @Override
    public void onClick(View v) {
    }

    /**
     * Called by the host when the page's tab is selected again.
     */
    public void doubleClickRefresh() {
    }

    /**
     * Called by the host on a back press; true when the page used it.
     */
    public boolean onBackPress() {
        return false;
    }

    public void showLoadingDialog() {
        if (getActivity() instanceof TMActivity) {
            ((TMActivity) getActivity()).showLoadingDialog();
        }
    }

    public void hideLoadingDialog() {
        if (getActivity() instanceof TMActivity) {
            ((TMActivity) getActivity()).hideLoadingDialog();
        }
    }

    /**
     * True when a user is logged in; otherwise, when goLogin is set, opens the login screen.
     */
    public boolean checkLogin(boolean goLogin) {
        if (!TextUtils.isEmpty(TMSharedPUtil.getTMToken(requireContext()))) {
            return true;
        }
        if (goLogin) {
            startActivity(new Intent(requireContext().getPackageName() + ".usercenter.login"));
        }
        return false;
    }
}
