/*
 * Application subclass that holds back third-party SDK setup until the user has accepted the
 * agreement stored in preferences. Once accepted, it runs the parent's SDK setup, copies Weibo,
 * WeChat and QQ login keys from the stored base config JSON into the static LoginConstant fields,
 * and then calls LoginActivity.initMessage. The LoginConstant values are written before
 * initMessage runs, so anything it reads from them sees the config values rather than the
 * defaults.
 */
package com.pelnelix.ventures.share.app;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.tencent.tauth.Tencent;
import com.pelnelix.ventures.app.TMApplication;
import com.pelnelix.ventures.bean.utils.TMSharedPUtil;
import com.pelnelix.ventures.share.login.LoginActivity;
import com.pelnelix.ventures.share.login.LoginConstant;

public class TMShareApp extends TMApplication {
    private static final String TAG = "TMShareApp";
    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    protected void onAfterCreate() {
        super.onAfterCreate();
    }

    @Override
    protected void initThirdSdk() {
        // Without the agreement flag nothing below runs, not even super.initThirdSdk(), so login
        // keys stay at their LoginConstant defaults until this method is called again after
        // consent.
        if (!TMSharedPUtil.getTMAgreeAgreement(this)) {
            return;
        }
        super.initThirdSdk();
        initShareConfig();
        LoginActivity.initMessage(this);
    }

    private void  initShareConfig(){
        String tm_base_config_str = TMSharedPUtil.getTMBaseConfigString(this);
        Gson gson = new Gson();
        // The config path is thirdPlatform.Android.<platform>. Each platform block is optional. A
        // LoginConstant field is overwritten only when its block and both checked keys exist, and
        // the Weibo redirect URL only when its own key exists; otherwise a field keeps its value.
        JsonObject baseJsonObject = gson.fromJson(tm_base_config_str, JsonObject.class);
        // Unlike the platform blocks, thirdPlatform and Android are not null-checked, so both must
        // be present in the stored config.
        JsonObject thirdPlatformJson = gson.fromJson(baseJsonObject.get("thirdPlatform"), JsonObject.class);
        JsonObject Android = gson.fromJson(thirdPlatformJson.get("Android"), JsonObject.class);
        JsonObject SinaWeibo = gson.fromJson(Android.get("SinaWeibo"), JsonObject.class);
        if (SinaWeibo != null){
            // AppSecret must be present but is not stored; for example, a block with AppKey and
            // RedirectUrl but no AppSecret leaves both WB fields unchanged.
            if (SinaWeibo.get("AppKey")!=null && SinaWeibo.get("AppSecret")!=null) {
                LoginConstant.WB_APP_ID = SinaWeibo.get("AppKey").getAsString();
                if (SinaWeibo.get("RedirectUrl") != null) {
                    LoginConstant.WB_APP_URL = SinaWeibo.get("RedirectUrl").getAsString();
                }
            }
        }
        JsonObject Wechat = gson.fromJson(Android.get("Wechat"), JsonObject.class);
        if (Wechat != null){
            if (Wechat.get("AppId") !=null && Wechat.get("AppSecret") !=null) {
                LoginConstant.WX_APP_ID = Wechat.get("AppId").getAsString();
                LoginConstant.WX_APP_SECRET = Wechat.get("AppSecret").getAsString();
            }
        }

        JsonObject QQ = gson.fromJson(Android.get("QQ"), JsonObject.class);
        if (QQ != null){
            if (QQ.get("AppId") !=null && QQ.get("AppKey") !=null) {
                LoginConstant.QQ_APP_ID = QQ.get("AppId").getAsString();
            }
        }
        JsonObject QZone = gson.fromJson(Android.get("QZone"), JsonObject.class);
        if (QZone != null){
            if (QZone.get("AppId") !=null) {
                QZone.get("AppKey");
            }
        }
        // Runs after all platform blocks are read, whatever they contained.
        Tencent.setIsPermissionGranted(true);
    }
}
