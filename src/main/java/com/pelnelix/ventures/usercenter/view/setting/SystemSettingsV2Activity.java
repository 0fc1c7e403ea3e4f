/*
 * Builds the user-center settings menu: each row leads to another screen or action, and personal
 * data, account security and address settings open only when isLogin() returns true. The address
 * row follows the inherited addressShowInSetting flag. That flag is applied once in initView and
 * again whenever the view model's config callback fires after getConfig(). The logout row depends
 * on whether a stored token exists and is rechecked on each resume. Logging out calls the server
 * and, only on a 200 response, clears local user state, the message count and the login state,
 * then broadcasts events and closes the screen.
 */
package com.pelnelix.ventures.usercenter.view.setting;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import androidx.lifecycle.ViewModelProvider;

import com.lljjcoder.style.citylist.Toast.ToastUtils;
import com.pelnelix.ventures.api.TMResponse;
import com.pelnelix.ventures.api.callback.RxResultCallback;
import com.pelnelix.ventures.bean.utils.TMSharedPUtil;
import com.pelnelix.ventures.model.TMModelManager;
import com.pelnelix.ventures.statistics.TMSCStatisticsUtil;
import com.pelnelix.ventures.tools.TMCacheManager;
import com.pelnelix.ventures.usercenter.R;
import com.pelnelix.ventures.usercenter.UserAddressSettingActivity;
import com.pelnelix.ventures.usercenter.base.UCViewModelBaseActivity;
import com.pelnelix.ventures.usercenter.event.ClearCacheEvent;
import com.pelnelix.ventures.usercenter.event.ModifyMemberSuccessEvent;
import com.pelnelix.ventures.usercenter.event.RefreshNoticeNumberEvent;
import com.pelnelix.ventures.usercenter.server.bean.MemberInfo;
import com.pelnelix.ventures.usercenter.utils.HtmlUtil;
import com.pelnelix.ventures.usercenter.utils.LoginStateUtil;
import com.pelnelix.ventures.usercenter.utils.MessageUtil;
import com.pelnelix.ventures.usercenter.view.PcAboutActivity;
import com.pelnelix.ventures.usercenter.viewModel.UCBaseViewModel;

import org.greenrobot.eventbus.EventBus;

public class SystemSettingsV2Activity extends UCViewModelBaseActivity<UCBaseViewModel> implements View.OnClickListener {

    private static final String TAG = "SystemSettingsV2Activity";


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_system_settings_v2);
        setPageTitle("设置");


        // Views are wired before the observer is registered and getConfig() is called. The address
        // row therefore first shows whatever addressShowInSetting holds now, and the config
        // callback re-applies it later.
        initView();
        initViewModelObserve();

        getConfig();
    }


    private void initView() {
        LinearLayout llEditPersonalData = findViewById(R.id.llEditPersonalData);
        LinearLayout llAccountSecurity = findViewById(R.id.llAccountSecurity);
        LinearLayout llAddressSettings = findViewById(R.id.llAddressSettings);
        LinearLayout llClearCache = findViewById(R.id.llClearCache);
        LinearLayout llPushSettings = findViewById(R.id.llPushSettings);
        LinearLayout llAbout = findViewById(R.id.llAbout);
        View v_address = findViewById(R.id.v_address_settings);

        llEditPersonalData.setOnClickListener(this);
        llAccountSecurity.setOnClickListener(this);
        llAddressSettings.setOnClickListener(this);
        llClearCache.setOnClickListener(this);
        llPushSettings.setOnClickListener(this);
        llAbout.setOnClickListener(this);

        // The row and its separator share one rule: only the value 1 shows them, and any other
        // value, including 0, hides both.
        llAddressSettings.setVisibility(addressShowInSetting == 1 ? View.VISIBLE : View.GONE);
        v_address.setVisibility(addressShowInSetting == 1 ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void createViewModel() {
        viewModel = ViewModelProvider.AndroidViewModelFactory.getInstance(this.getApplication()).create(UCBaseViewModel.class);
    }

    private void initViewModelObserve() {
        // Without a view model, nothing is observed and the address row keeps the visibility set
        // in initView.
        if (viewModel == null) {
            return;
        }
        // The emitted value is ignored. The observer re-reads addressShowInSetting, finds the
        // views again and applies the same rule as initView.
        viewModel.getConfigCallback.observeForever(configInit -> {
            LinearLayout llAddressSettings = findViewById(R.id.llAddressSettings);
            View v_address = findViewById(R.id.v_address_settings);
            llAddressSettings.setVisibility(addressShowInSetting == 1 ? View.VISIBLE : View.GONE);
            v_address.setVisibility(addressShowInSetting == 1 ? View.VISIBLE : View.GONE);
        });
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Rechecked on each resume so the logout row appears or disappears after a login or logout
        // made on another screen.
        checkIsLogin();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int viewId = v.getId();
        if (viewId == R.id.llEditPersonalData) {
            goPersonalData();
        } else if (viewId == R.id.llAccountSecurity) {
            goAccountSecurity();
        } else if (viewId == R.id.llAddressSettings) {
            goAddressSetting();
        } else if (viewId == R.id.llClearCache) {
            clearCache(this);
        } else if (viewId == R.id.llPushSettings) {
            goPushSetting();
        } else if (viewId == R.id.llAbout) {
            goToPcAboutActivity();
        } else if (viewId == R.id.llLogout) {
            logout();
        }
    }

    private void checkIsLogin() {

        View llLogout = findViewById(R.id.llLogout);
        llLogout.setOnClickListener(this);

        String token = TMSharedPUtil.getTMToken(this);
        // TextUtils.isEmpty treats null and "" alike, so either one hides the logout row.
        llLogout.setVisibility(TextUtils.isEmpty(token) ? View.GONE : View.VISIBLE);

    }

    //跳转到个人资料
    protected void goPersonalData() {
        // This method opens the screen only when isLogin() returns true and does nothing itself
        // otherwise; the same pattern guards account security and address settings.
        if (isLogin()) {
            Intent intent = new Intent(this, PersonalDataV2Activity.class);
            startActivity(intent);
        }
    }

    //跳转到账号与安全
    private void goAccountSecurity() {
        if (isLogin()) {
            Intent intent = new Intent(this, AccountSecurityActivity.class);
            startActivity(intent);
        }
    }

    //跳转到地址管理
    private void goAddressSetting() {
        if (isLogin()) {
            Intent intent = new Intent(this, UserAddressSettingActivity.class);
            startActivity(intent);
        }
    }

    //跳转到系统通知设置
    private void goPushSetting() {
        // Opens without a login check, unlike the three account screens above.
        Intent intent = new Intent(this, SystemSettingsActivity.class);
        startActivity(intent);
    }

    //清理缓存
    public static void clearCache(Context context) {
        // Static, so any Context can trigger the same clearing: app cache first, then the WebView
        // cache, then the toast.
        TMCacheManager.clearAllCache(context);
        HtmlUtil.clearWebViewCache(context);
        ToastUtils.showShortToast(context, "清除成功");
        // Posted unconditionally once both clear calls return, since neither call hands back a
        // result here.
        EventBus.getDefault().post(new ClearCacheEvent());
    }

    //关于
    private void goToPcAboutActivity() {
        Intent intent = new Intent(this, PcAboutActivity.class);
        Bundle bundle = new Bundle();
        // Passes the inherited showAndroid flag under the key "showAndroid" for the about screen
        // to read.
        bundle.putBoolean("showAndroid", showAndroid);
        intent.putExtras(bundle);
        startActivity(intent);
    }


    private void logout() {
        TMModelManager.getInstance(this).logout(new RxResultCallback<TMResponse>() {
            @Override
            public void onNext(Object tag, int code, String msg, TMResponse response) {
                // Only a non-null response with code 200 ends the session locally. Any other code,
                // a cancel or an error leaves the stored user and login state untouched and keeps
                // this screen open, because onCancel and onError are empty.
                if (response != null && response.getCode() == 200){
                    showToast("会员退出登录成功！");
                    TMSCStatisticsUtil.getInstance().appLogin(2);
                    // Reset before the events below are posted, so the shared count is already
                    // zero when they are delivered.
                    MessageUtil.getInstance().messageNum = 0;
                    // Local user data, cached member info and the login state are all cleared
                    // before either event is posted, so handlers of those events run after the
                    // logged-out state is in place.
                    TMSharedPUtil.clearTMUser(SystemSettingsV2Activity.this);
                    MemberInfo.clear();
                    LoginStateUtil.getInstance().setCurrentState(LoginStateUtil.LoginState.NO);
                    EventBus.getDefault().post(new ModifyMemberSuccessEvent());
                    EventBus.getDefault().post(new RefreshNoticeNumberEvent());
                    // Closes settings right after logout, so checkIsLogin does not run again on
                    // this instance.
                    finish();
                }
            }
            @Override
            public void onCancel(Object tag, Throwable e) {}

            @Override
            public void onError(Object tag, Throwable e) {}
        });
    }


}
