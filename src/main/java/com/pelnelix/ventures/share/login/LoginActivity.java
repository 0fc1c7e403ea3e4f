/*
 * Shows the login form and sends the mobile and password through TMModelManager. Empty fields stop
 * at a toast before any request is made. A 200 answer stores the user, notifies the listeners and
 * the event bus, and closes the screen. Other codes and failures close the loading dialog and
 * leave the form open for another try.
 */
package com.pelnelix.ventures.share.login;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;

import com.pelnelix.ventures.R;
import com.pelnelix.ventures.api.TMResponse;
import com.pelnelix.ventures.api.callback.RxResultCallback;
import com.pelnelix.ventures.base.TMActivity;
import com.pelnelix.ventures.bean.utils.TMSharedPUtil;
import com.pelnelix.ventures.log.TMLog;
import com.pelnelix.ventures.model.TMModelManager;
import com.pelnelix.ventures.tools.TMLoginManager;
import com.pelnelix.ventures.usercenter.event.ModifyMemberSuccessEvent;

import org.greenrobot.eventbus.EventBus;

/**
 * Login with mobile and password against the server; a user it accepts is stored and the login
 * listeners and the user center are told.
 */
public class LoginActivity extends TMActivity {

    private static final String TAG = "LoginActivity";

    /**
     * Runs after the share keys are read: notes which third-party platforms have keys.
     */
    public static void initMessage(Context context) {
        // Logs only whether each key is non-empty; the key values are never written to the log.
        TMLog.i(TAG, "platform keys: wechat=" + !TextUtils.isEmpty(LoginConstant.WX_APP_ID)
                + " qq=" + !TextUtils.isEmpty(LoginConstant.QQ_APP_ID)
                + " weibo=" + !TextUtils.isEmpty(LoginConstant.WB_APP_ID));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        EditText etMobile = findViewById(R.id.et_mobile);
        EditText etPassword = findViewById(R.id.et_password);
        // The mobile is trimmed but the password is passed as typed, so spaces in a password are
        // kept.
        findViewById(R.id.btn_login).setOnClickListener(v ->
                login(etMobile.getText().toString().trim(), etPassword.getText().toString()));
    }

    private void login(String mobile, String password) {
        // The check comes after trimming, so a mobile made only of spaces counts as empty and no
        // request is sent.
        if (TextUtils.isEmpty(mobile) || TextUtils.isEmpty(password)) {
            showToast(getString(R.string.login_input_empty));
            return;
        }
        // Each path of the callback below closes this dialog: onNext, onError and onCancel.
        showLoadingDialog();
        TMModelManager.getInstance(this).login(mobile, password, new RxResultCallback<TMResponse>() {
            @Override
            public void onNext(Object tag, int code, String msg, TMResponse response) {
                hideLoadingDialog();
                // The server's own code decides success. A reply with another code arrives here,
                // not in onError, and its msg is shown.
                if (code != 200) {
                    showToast(msg);
                    return;
                }
                // The user is stored first, so it is already saved when the login listeners and
                // event-bus subscribers are notified.
                TMSharedPUtil.saveTMUser(LoginActivity.this, response.getData().toString());
                TMLoginManager.notifyLogin();
                EventBus.getDefault().post(new ModifyMemberSuccessEvent());
                // The screen closes only on success.
                finish();
            }

            @Override
            public void onError(Object tag, Throwable e) {
                hideLoadingDialog();
                showToast(getString(R.string.login_failed));
            }

            @Override
            public void onCancel(Object tag, Throwable e) {
                // A cancel only closes the dialog and shows no toast.
                hideLoadingDialog();
            }
        });
    }
}
