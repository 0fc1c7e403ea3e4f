package com.pelnelix.ventures.usercenter.base;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.pelnelix.ventures.api.callback.RxStringCallback;
import com.pelnelix.ventures.bean.utils.TMSharedPUtil;
import com.pelnelix.ventures.tools.GsonUtil;
import com.pelnelix.ventures.usercenter.server.impl.TMUserAjaxModelImpl;
import com.pelnelix.ventures.usercenter.viewModel.UCBaseViewModel;

/**
 * A user-center screen with a view model and the user-center config: whether the address row
 * shows (addressShowInSetting 1) and whether the about page shows the Android line.
 */
public abstract class UCViewModelBaseActivity<VM extends UCBaseViewModel> extends UCBaseActivity {

    protected VM viewModel;
    protected int addressShowInSetting;
    protected boolean showAndroid;

    protected abstract void createViewModel();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        createViewModel();
    }

    /** Loads the user-center config; the view model tells when it has arrived. */
    protected void getConfig() {
        TMUserAjaxModelImpl.getInstance(this).getConfig(new RxStringCallback() {
            @Override
            public void onNext(Object tag, String json) {
                JsonObject root = GsonUtil.gson.fromJson(json, JsonObject.class);
                if (root == null || !root.has("data") || !root.get("data").isJsonObject()) {
                    return;
                }
                JsonObject data = root.getAsJsonObject("data");
                addressShowInSetting = data.has("address_show_in_setting") ? data.get("address_show_in_setting").getAsInt() : 0;
                showAndroid = data.has("show_android") && data.get("show_android").getAsBoolean();
                viewModel.getConfigCallback.setValue(true);
            }

            @Override
            public void onError(Object tag, Throwable e) {
            }

            @Override
            public void onCancel(Object tag, Throwable e) {
            }
        });
    }

    /** True when a member is logged in; otherwise opens the login screen. */
    protected boolean isLogin() {
        if (!TextUtils.isEmpty(TMSharedPUtil.getTMToken(this))) {
            return true;
        }
        startActivity(new Intent(getPackageName() + ".usercenter.login"));
        return false;
    }
}
