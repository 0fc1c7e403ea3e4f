package com.pelnelix.ventures.app;

import android.app.Application;
import android.text.TextUtils;

import com.amap.api.location.AMapLocationClient;

import com.pelnelix.ventures.bean.utils.TMSharedPUtil;
import com.pelnelix.ventures.log.TMLog;
import com.pelnelix.ventures.model.TMModelManager;
import com.pelnelix.ventures.usercenter.utils.LoginStateUtil;

/**
 * The app's base: after onCreate the subclass hook runs, then the SDK setup, which lets the location
 * SDK run and reads the base config from the server, kept for TMSharedPUtil.getTMBaseConfigString.
 */
public class TMApplication extends Application {

    private static final String TAG = "TMApplication";
    private static TMApplication instance;

    public static TMApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // The user center's login state starts from the stored session.
        LoginStateUtil.getInstance().setCurrentState(TextUtils.isEmpty(TMSharedPUtil.getTMToken(this))
                ? LoginStateUtil.LoginState.NO : LoginStateUtil.LoginState.YES);
        onAfterCreate();
        initThirdSdk();
    }

    /**
     * Runs before the SDK setup; subclasses add their own start work here.
     */
    protected void onAfterCreate() {
    }

    protected void initThirdSdk() {
        // The user agreed: the location SDK may run.
        AMapLocationClient.updatePrivacyShow(this, true, true);
        AMapLocationClient.updatePrivacyAgree(this, true);
        try {
            TMSharedPUtil.saveTMBaseConfigString(this, TMModelManager.getInstance(this).getBaseConfig());
        } catch (RuntimeException e) {
            // Without the server the config saved at an earlier start stays in use.
            TMLog.i(TAG, "base config not loaded: " + e.getMessage());
        }
    }
}
