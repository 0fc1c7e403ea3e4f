/*
 * Bridges a hosted web page to native Android features: the page sends a JSON command with an
 * fcName and optional data, and execute parses it, moves to the UI thread and routes it to a
 * handler. Handlers reply by loading a javascript: URL that calls a named page function with a
 * JSON string argument, either at once or later from listeners that keep the WebView passed in.
 * Instance state carries across calls: the last WebView, the title and its TextView, a
 * login-notice function name, a pending page URL with its referer, and the last scroll percentage.
 * The hosting Context must be an Activity, because many paths cast it to one.
 */
package com.quavovik.tm_new_time.container;

import android.Manifest;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.QQ;
import cn.sharesdk.framework.QZone;
import cn.sharesdk.framework.ShortMessage;
import cn.sharesdk.framework.WeChat;
import cn.sharesdk.framework.WechatMoments;
import cn.sharesdk.framework.Weibo;

import com.alipay.sdk.app.OpenAuthTask;
import com.amap.api.location.AMapLocation;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadSampleListener;
import com.liulishuo.filedownloader.FileDownloader;
import com.tencent.smtt.sdk.WebView;
import com.pelnelix.ventures.base.TMActivity;
import com.pelnelix.ventures.bean.TMLocationInfo;
import com.pelnelix.ventures.bean.TMUser;
import com.pelnelix.ventures.bean.utils.TMLocationUtils;
import com.pelnelix.ventures.bean.utils.TMPayUtil;
import com.pelnelix.ventures.bean.utils.TMSharedPUtil;
import com.pelnelix.ventures.config.TMServerConfig;
import com.pelnelix.ventures.event.TMDataStatisticsEvent;
import com.pelnelix.ventures.event.TMOperateEvent;
import com.pelnelix.ventures.h5.audio.recorder.TMAudioRecorder;
import com.pelnelix.ventures.log.TMLog;
import com.pelnelix.ventures.matisse.view.TMMatisseActivity;
import com.pelnelix.ventures.model.TMUploadUnify;
import com.pelnelix.ventures.share.bean.TMLinkShare;
import com.pelnelix.ventures.share.bean.TMSharePosterConfig;
import com.pelnelix.ventures.share.util.TMShareUtil;
import com.pelnelix.ventures.statistics.TMDZAnalyticsUtil;
import com.pelnelix.ventures.statistics.TMSCStatisticsUtil;
import com.pelnelix.ventures.tools.Glide4Engine;
import com.pelnelix.ventures.tools.GsonUtil;
import com.pelnelix.ventures.tools.TMAndroid;
import com.pelnelix.ventures.tools.TMColorUtil;
import com.pelnelix.ventures.tools.TMDensity;
import com.pelnelix.ventures.tools.TMLoginManager;
import com.pelnelix.ventures.tools.TMSharedP;
import com.pelnelix.ventures.tools.change_activity.TablayoutChange;
import com.pelnelix.ventures.tools.encrypt.Encrypt;
import com.pelnelix.ventures.widget.toast.TMToast;
import com.quavovik.permissionlib.TMPermission;
import com.quavovik.tm_new_time.R;
import com.quavovik.tm_new_time.bean.TextAttributedBean;
import com.quavovik.tm_new_time.event.CreateShareFunctionButtonEvent;
import com.quavovik.tm_new_time.event.SetTitleBarEvent;
import com.quavovik.tm_new_time.inf.GetServiceAuthCodeCallback;
import com.quavovik.tm_new_time.inf.WebContainerFunctionListener;
import com.quavovik.tm_new_time.ui.QRScanActivity;
import com.quavovik.tm_new_time.util.AppUtil;
import com.quavovik.tm_new_time.util.EncryptUtil;
import com.quavovik.tm_new_time.util.SaveBitmapUtil;
import com.quavovik.tm_new_time.util.ThirdNavigationUtil;
import com.quavovik.tm_new_time.widget.ExtendedWebView;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.Permission;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.internal.entity.CaptureStrategy;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * 支持功能（部分）：
 * 1.getTMUserInfo {
 *     获取用户信息
 *     回调： getTMUserInfoCallback(jsonString)
 *  }
 *
 * 2.clearTMUserInfo {
 *      清除用户信息
 *      回调：clearTMUserCallback(jsonString)  jsonString = {tmCode:, tmMsg:}
 *  }
 *
 * 3.getTMToken {
 *      获取token
 *      回调：getTMTokenCallback(token)
 *  }
 *
 * 4.goToLogin {
 *      调用原生登录模块
 *      回调： goToLoginCallback(jsonString) 已登录时返回User类
 *  }
 *
 * 5.getTMLocationInfo{
 *      获取定位信息
 *      回调：  getTMLocationInfoCallback(locationInfo)  locationInfo = {result:, longitude:, latitude:, errorInfo:}
 *  }
 *
 * 6.goToQRcode   调用原生扫码模块
 *
 * 7.checkTMLogin  检测是否登录
 *
 * 8.goToShare {
 *      分享接口
 *      回调：goToShareCallback(jsonString) jsonString = {code:, type:, msg:}
 *  }
 *
 * 9.getHeadInfo {
 *      获取导航栏信息
 *      回调：getHeadInfoCallback(jsonString)
 *  }
 *
 * 10.goToNativeComponents  跳转到原生页面
 *
 * 11.exitApp  退出app应用
 *
 * 12.nativeBackCallback  （原生-》h5）原生点击返回键回调
 *
 * 13.stopLoadingAnimated  取消动画
 *
 * 14.startLoadingAnimated  开始动画
 *
 * 15.showBottomToast  底部toast气泡提示
 *
 * 16.nativeLoginCallback 登录回调
 * 17.nativeLogoutCallback 退出登录回调
 *
 * 18.tmChooseResource：从本地选择照片或视频
 *      回调：tmChooseResourceCallback(jsonStr)   jsonStr = {'tmCode':int, 'tmMsg':'msg', 'data':[]}
 */


public class TMWebContainerFunction implements TMLoginManager.OnLoginListener {
    /**
     * Request code given to Matisse.forResult when images are picked; PICK_VIDEO is the one used
     * for videos, so the two kinds of picker result arrive under different codes.
     */
    private static final int PICK_IMG = 12131;
    private static final int PICK_VIDEO = 12132;
    private static final String TAG = "TMWebContainerFunction";

    /**
     * Used as a plain Context for preferences, resources and intents, and in most handlers cast to
     * Activity for runOnUiThread, finish, getWindow and picker launches; a context that is not an
     * Activity makes those paths throw ClassCastException.
     */
    protected final Context mContext;
    /**
     * Null until setTitleTextView is called; while it is null, setPageTitle commands are dropped
     * entirely, including the update of mTitle.
     */
    private TextView mTitleTextView;
    /**
     * Fallback title restored when setPageTitle sends an empty pageTitle; it is also sent back to
     * the page as the title field of getHeadInfo.
     */
    private String mTitle;
    /**
     * Reassigned on every dispatched command, so it always points at the page that called in most
     * recently; onLogin replies through it.
     */
    private WebView mWebView;
    /**
     * Null when the two-argument constructor is used; each use is null-checked, so loading
     * animations, page-level changes, the login flag, QR timestamps and resource picking then do
     * nothing.
     */
    private WebContainerFunctionListener mWebContainerFunctionListener;
    /**
     * Decides whether the setNoticeFunName function is called on native login and logout; when
     * false those notifications are skipped even if a name is set.
     */
    private final boolean mBottomNav;
    /**
     * Written by tmBecomeActiveShowPage and consumed once by startLoadBecomeActivePageUrl, which
     * resets it to an empty string after loading it.
     */
    private String mBecomeActivePageUrl;
    /**
     * Set together with the pending page URL from the androidReferer key, or reset to null when
     * the page omits that key.
     */
    private String mReferer;   //返回上个界面的路径
    /**
     * Last value reported by tmPageScrollPercent, stored exactly as sent with no range check; it
     * stays 0 until the page reports one.
     */
    private double pageScrollPercent = 0;
    /**
     * Page function name called with the user JSON after a plain native login and with an empty
     * string after logout; the empty default disables both calls.
     */
    private String setNoticeFunName = "";


    /**
     * Builds an instance with no listener, so every listener-backed command becomes a no-op.
     */
    public TMWebContainerFunction(Context context, boolean bottomNav) {
        mContext = context;
        mBottomNav = bottomNav;
    }

    /**
     * Builds an instance whose listener receives loading, page-level, login, QR and
     * resource-picking requests from the page.
     */
    public TMWebContainerFunction(Context context, WebContainerFunctionListener webContainerFunctionListener, boolean bottomNav) {
        mContext = context;
        mWebContainerFunctionListener = webContainerFunctionListener;
        mBottomNav = bottomNav;
    }




    /**
     * Parses on the calling thread and reads fcName eagerly; a missing fcName key or malformed
     * JSON throws to the caller before anything is posted. The routing then runs in runOnUiThread
     * so every WebView call and view change happens on the UI thread. Example:
     * {"fcName":"getTMToken"} ends in getTMTokenCallback with data null.
     */
    public void execute(String funString, final WebView webView) {
        TMLog.i(TAG, funString);
        JsonObject jsonObject = GsonUtil.gson.fromJson(funString, JsonObject.class);
        String fcName = jsonObject.get("fcName").getAsString();
        // A present but empty fcName skips dispatch completely, and the page gets no reply.
        if (!TextUtils.isEmpty(fcName)) {
            ((Activity) mContext).runOnUiThread(() -> {
                // Recorded before routing so that later asynchronous paths such as onLogin reach
                // the page that issued the latest command.
                mWebView = webView;
                JsonObject data = null;
                // data is non-null only when the data member is a JSON object; a string, array or
                // missing member leaves it null, and handlers below either check for null or
                // return early on it.
                if (jsonObject.has("data") && jsonObject.get("data").isJsonObject()) {
                    data = jsonObject.get("data").getAsJsonObject();
                }
                // Case labels must match fcName exactly, including letter case; unmatched names
                // reach the default branch.
                switch (fcName) {
                    case "getTMUserInfo":
                        getTMUserCallback(webView);
                        break;
                    case "clearTMUserInfo":
                        clearTMUserCallback(webView);
                        break;
                    case "getTMToken":
                        getTMTokenCallback(webView);
                        break;
                    case "goToLogin":
                        goToLogin(webView);
                        break;
                    case "goToShare":
                        // Receives mWebView instead of webView; both are the same object here
                        // because mWebView was assigned just above.
                        goToShare(mWebView, data);
                        break;
                    case "getTMLocationInfo":
                        getTMLocationInfoWrapper(webView);
                        break;
                    case "checkTMLogin":
                        checkTMLogin(webView);
                        break;
                    case "goToQRcode":
                        goToQRCode(webView);
                        break;
                    case "getHeadInfo":
                        getHeadInfo(webView);
                        break;
                    case "exitApp":
                        exitApp();
                        break;
                    case "stopLoadingAnimated":
                        stopLoadingAnimated();
                        break;
                    case "startLoadingAnimated":
                        startLoadingAnimated();
                        break;
                    case "showBottomToast":
                        // Handlers wrapped in a null check like this one call methods on their
                        // data without checking it themselves, so a command sent without a data
                        // object would otherwise throw inside the UI runnable.
                        if (data != null) {
                            showBottomToast(webView, data);
                        }
                        break;
                    case "goToNativeComponents":
                        goToNativeComponents(webView, data);
                        break;
                    case "goToPage":
                        goToPage(data);
                        break;
                    case "homeBackClicked":
                        homeBackClicked(webView);
                        break;
                    case "setNoticeFunName":
                        // Reads the data member as a plain string, unlike other commands, so the
                        // page must send data as a JSON string; a missing member or an object
                        // makes this call throw. An empty string keeps the previous name.
                        String setNoticeFunNameJson = jsonObject.get("data").getAsString();
                        if (!TextUtils.isEmpty(setNoticeFunNameJson)) {
                            setNoticeFunName = setNoticeFunNameJson;
                        }
                        break;
                    case "changePageLevel":
                        // changePageLevel returns on null data, so no guard is needed here.
                        changePageLevel(data);
                        break;
                    case "gotoWXMiniProgram":
                        gotoWXMiniProgram(webView, data);
                        break;
                    case "uploadFile":
                        doUploadFile(webView, data);
                        break;
                    case "decryptData":
                        decryptData(webView, data);
                        break;
                    case "encryptionData":
                        encryptionData(webView, data);
                        break;
                    case "tmOpenFile":
                        if (data != null) {
                            tmOpenFile(webView, data);
                        }
                        break;
                    case "tmDownloadFile":
                        if (data != null) {
                            tmDownloadFile(webView, data);
                        }
                        break;
                    case "getHomePageLevel":
                        getHomePageLevelCallback(webView);
                        break;
                    case "openBrowser":
                        openBrowser(webView, data);
                        break;
                    case "startRecordAudio":
                        // Receives the whole command, not data, because startRecordAudio extracts
                        // data.duration itself and treats a missing data member as duration 0.
                        startRecordAudio(webView, jsonObject);
                        break;
                    case "stopRecordAudio":
                        stopRecordAudio();
                        break;
                    case "tmNewsUserBehaviorStatistics":
                        if (data != null) {
                            tmNewsUserBehaviorStatistics(data);
                        }
                        break;
                    case "tmChooseResource":
                        tmChooseResource(webView, data);
                        break;
                    case "tmScreenSecure":
                        if (data != null) {
                            tmScreenSecure(webView, data);
                        }
                        break;
                    case "tmBecomeActiveShowPage":
                        if (data != null) {
                            tmBecomeActiveShowPage(data);
                        }
                        break;
                    case "tmNativePay":
                        if (data != null) {
                            tmNativePay(webView, data);
                        }
                        break;
                    case "tmSupportPayPlatformTypes":
                        tmSupportPayPlatformTypes(webView);
                        break;
                    case "tmJumpNavigationAPP":
                        if (data != null) {
                            tmJumpNavigationAPP(webView, data);
                        }
                        break;
                    case "completeOperationalTasks":
                        if (data != null) {
                            completeOperationalTasks(data);
                        }
                        break;
                    case "setTitleBar":
                        if (data != null) {
                            // The title-bar settings are applied by whichever EventBus subscriber
                            // handles SetTitleBarEvent; this class only forwards them.
                            EventBus.getDefault().post(new SetTitleBarEvent(data));
                        }
                        break;
                    case "setPageTitle":
                        if (data != null && mTitleTextView != null) {
                            // pageTitle must be present in data or get returns null and this
                            // throws. An empty value restores mTitle; any other value is shown and
                            // also becomes the new mTitle, so a later empty request restores the
                            // latest title, not the first one.
                            String pageTitle = data.get("pageTitle").getAsString();
                            if (TextUtils.isEmpty(pageTitle)) {
                                mTitleTextView.setText(mTitle);
                                setTitle(mTitle);
                            } else {
                                mTitleTextView.setText(pageTitle);
                                setTitle(pageTitle);
                            }
                        }
                        break;
                    case "createShareFunctionButton":
                        if (data != null) {
                            // Forwarded over EventBus like setTitleBar; no reply is sent to the
                            // page from here.
                            EventBus.getDefault().post(new CreateShareFunctionButtonEvent(data));
                        }
                        break;
                    case "tmInterceptScroll":
                        if (data != null) {
                            tmInterceptScroll(webView, data);
                        }
                        break;
                    case "tmSavePictureToAlbum":
                        if (data != null) {
                            tmSavePictureToAlbum(webView, data);
                        }
                        break;
                    case "getServiceAuthCode":
                        if (data != null) {
                            getServiceAuthCode(webView, data);
                        }
                        break;
                    case "tmReportStatistics":
                        if (data != null) {
                            tmReportStatistics(webView, data);
                        }
                        break;
                    case "tmPageScrollPercent":
                        if (data != null) {
                            tmPageScrollPercent(webView, data);
                        }
                        break;
                    default:
                        //其他自定义
                        extendMethod(webView, fcName, data);
                        break;

                }

            });
        }
    }




    /**
     * Returns the WebView of the most recent command, or null if execute has never run.
     */
    public WebView getWebView() {
        return mWebView;
    }

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String mTitle) {
        this.mTitle = mTitle;
    }

    /**
     * Only coarse location is checked. When it is granted the lookup starts at once; otherwise an
     * AndPermission request is started and this method returns without any
     * getTMLocationInfoCallback, so the page has to send the command again after the user grants
     * access.
     */
    private void getTMLocationInfoWrapper(WebView webView) {
        if (TMPermission.getInstance().hasPermission(mContext, Manifest.permission.ACCESS_COARSE_LOCATION)) {
            getTMLocationInfo(webView);
        } else {
            AndPermission.with(mContext)
                    .requestCode(1207)
                    .permission(
                            Permission.LOCATION,
                            new String[]{Manifest.permission.WRITE_SECURE_SETTINGS, Manifest.permission.WRITE_SETTINGS}
                    )
                    .start();
        }
    }


    private void tmDownloadFile(WebView webView, JsonObject jsonObject) {
        //文件地址
        String fileUrl = jsonObject.has("fileUrl") ? jsonObject.get("fileUrl").getAsString() : "";
        //文件名称
        String fileName = jsonObject.has("fileName") ? jsonObject.get("fileName").getAsString() : "";
        //下载到系统默认的Download文件夹中
        JsonObject jsonObj = new JsonObject();
        if (TextUtils.isEmpty(fileUrl)) {
            jsonObj.addProperty("tmCode", 300);
            jsonObj.addProperty("tmMsg", "文件地址不能为空");
            // Stops before any path is built; the page learns of the empty URL only through this
            // callback.
            webView.loadUrl("javascript:tmDownloadFileCallback('" + GsonUtil.gson.toJson(jsonObj) + "')");
            return;
        }
        if (TextUtils.isEmpty(fileName)) {
            // A URL ending in a slash gives an empty name here, so filePath becomes the Downloads
            // folder itself and the folder check below rejects it with the wrong-name message.
            fileName = fileUrl.substring(fileUrl.lastIndexOf("/") + 1);
        }
        // The trailing slash is needed so that appending fileName produces a path inside the
        // folder rather than a sibling such as DownloadReport.pdf.
        String mainSavePath = Environment.getExternalStoragePublicDirectory(android.os.Environment.DIRECTORY_DOWNLOADS).getAbsolutePath() + "/";
        if (TextUtils.isEmpty(mainSavePath)) {
            jsonObj.addProperty("tmCode", 300);
            jsonObj.addProperty("tmMsg", "下载目录创建失败");
            webView.loadUrl("javascript:tmDownloadFileCallback('" + GsonUtil.gson.toJson(jsonObj) + "')");
        } else {
            String filePath = mainSavePath + fileName;
            // Rejects names that leave the Downloads folder once resolved; for example fileName
            // ../x.apk resolves to the parent of Downloads and fails the prefix test, so nothing
            // is downloaded.
            if (!isInsideFolder(mainSavePath, filePath)) {
                jsonObj.addProperty("tmCode", 300);
                jsonObj.addProperty("tmMsg", "文件名称不正确");
                webView.loadUrl("javascript:tmDownloadFileCallback('" + GsonUtil.gson.toJson(jsonObj) + "')");
                return;
            }
            // setup runs before each download; the listener below overrides only progress, error
            // and completed, and progress adds nothing to the base behavior.
            FileDownloader.setup(mContext);
            FileDownloader.getImpl().create(fileUrl).setPath(filePath).setListener(new FileDownloadSampleListener() {
                @Override
                protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                    super.progress(task, soFarBytes, totalBytes);

                }

                @Override
                protected void error(BaseDownloadTask task, Throwable e) {
                    super.error(task, e);
                    // Failure reports tmCode 300 with the exception message both to the page and
                    // as a toast.
                    jsonObj.addProperty("tmCode", 300);
                    jsonObj.addProperty("tmMsg", "文件下载失败：" + e.getMessage());
                    webView.loadUrl("javascript:tmDownloadFileCallback('" + GsonUtil.gson.toJson(jsonObj) + "')");
                    TMToast.show("文件下载失败：" + e.getMessage());
                }

                @Override
                protected void completed(BaseDownloadTask task) {
                    super.completed(task);
                    // Success shows the full saved path in a toast and sends the same text to the
                    // page with tmCode 200.
                    TMToast.show("文件下载成功，已保存到：" + filePath);
                    jsonObj.addProperty("tmCode", 200);
                    jsonObj.addProperty("tmMsg", "文件下载成功，已保存到：" + filePath);
                    webView.loadUrl("javascript:tmDownloadFileCallback('" + GsonUtil.gson.toJson(jsonObj) + "')");
                }

            }).start();
        }
    }

    /**
     * Compares canonical paths so that .. segments and symbolic links are resolved before the
     * prefix test. Appending the separator to the base keeps a sibling such as Download2/x from
     * counting as inside Download. Any IOException while resolving counts as outside, so the
     * caller rejects the file.
     */
    private boolean isInsideFolder(String folder, String path) {
        try {
            String base = new File(folder).getCanonicalPath() + File.separator;
            return new File(path).getCanonicalPath().startsWith(base);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Opens FileDisplayActivity with the URL, suffix and name and replies tmCode 200 once
     * startActivity returns, so success means the screen was launched, not that the file could be
     * shown.
     */
    private void tmOpenFile(WebView webView, JsonObject jsonObject) {
        String fileUrl = jsonObject.has("fileUrl") ? jsonObject.get("fileUrl").getAsString() : "";
        String fileName = jsonObject.has("fileName") ? jsonObject.get("fileName").getAsString() : "";
        String fileSuffix = jsonObject.has("fileSuffix") ? jsonObject.get("fileSuffix").getAsString() : "";
        JsonObject jsonObj = new JsonObject();
        if (TextUtils.isEmpty(fileUrl)) {
            jsonObj.addProperty("tmCode", 300);
            jsonObj.addProperty("tmMsg", "文件地址不能为空");
            webView.loadUrl("javascript:tmOpenFileCallback('" + GsonUtil.gson.toJson(jsonObj) + "')");
            return;
        }
        if (TextUtils.isEmpty(fileSuffix)) {
            int index = fileUrl.lastIndexOf(".");
            fileSuffix = fileUrl.substring(index + 1);
        }
        if (TextUtils.isEmpty(fileName)) {
            fileName = fileUrl.substring(fileUrl.lastIndexOf("/") + 1);
        }

        // The viewer receives the three values as Bundle string extras under fileUrl, fileSuffix
        // and fileName.
        Intent intent = new Intent(mContext, FileDisplayActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("fileUrl", fileUrl);
        bundle.putString("fileSuffix", fileSuffix);
        bundle.putString("fileName", fileName);
        intent.putExtras(bundle);
        mContext.startActivity(intent);
        jsonObj.addProperty("tmCode", 200);
        jsonObj.addProperty("tmMsg", "打开成功");
        webView.loadUrl("javascript:tmOpenFileCallback('" + GsonUtil.gson.toJson(jsonObj) + "')");

    }


    /**
     * Null data returns without any reply. A missing url replies code 202 and a missing targetType
     * code 201; only targetType 1 and 2 fill jsonObj, so any other number sends an empty object {}
     * to openBrowserCallback.
     */
    private void openBrowser(WebView webView, JsonObject jsonObject) {
        if (jsonObject == null) {
            return;
        }
        JsonObject jsonObj = new JsonObject();
        if (jsonObject.has("url")) {
            if (jsonObject.has("targetType")) {
                // targetType 1 hands the URL to any app that handles ACTION_VIEW, such as a
                // browser.
                if (jsonObject.get("targetType").getAsInt() == 1) {
                    Uri uri = Uri.parse(jsonObject.get("url").getAsString());
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    mContext.startActivity(intent);
                    jsonObj.addProperty("code", 200);
                    jsonObj.addProperty("msg", "跳转成功");
                }

                // targetType 2 opens the URL inside this app's own web container screen with type
                // 2 in its Bundle.
                if (jsonObject.get("targetType").getAsInt() == 2) {
                    String url = jsonObject.get("url").getAsString();
                    // Implicit action built from the package name; without a matching intent
                    // filter startActivity throws ActivityNotFoundException, which is not caught
                    // here.
                    String web_container_action = mContext.getPackageName() + ".web.container";
                    Intent intent = new Intent(web_container_action);
                    Bundle bundle = new Bundle();
                    bundle.putInt("type", 2);
                    // Relative paths are joined to TMServerConfig.BASE_URL, so /news/1 becomes
                    // BASE_URL + /news/1, while absolute http and https URLs pass unchanged.
                    if (url.startsWith("http://") || url.startsWith("https://")) {
                        bundle.putString("url", url);
                    } else {
                        bundle.putString("url", TMServerConfig.BASE_URL + url);
                    }
                    if (jsonObject.has("param")) {
                        bundle.putString("param", jsonObject.get("param").getAsString());
                    }
                    intent.putExtras(bundle);
                    mContext.startActivity(intent);
                    jsonObj.addProperty("code", 200);
                    jsonObj.addProperty("msg", "跳转成功");
                }
            } else {
                jsonObj.addProperty("code", 201);
                jsonObj.addProperty("msg", "跳转类型为空");
            }
        } else {
            jsonObj.addProperty("code", 202);
            jsonObj.addProperty("msg", "url为空");
        }
        webView.loadUrl("javascript:openBrowserCallback('" + GsonUtil.gson.toJson(jsonObj) + "')");
    }

    /**
     * Builds an Upload listener that turns picker and upload outcomes into uploadFileCallback
     * calls, then opens the picker only when storage permission is already granted. Without
     * permission it replies code -999 at once and requests the permission, so the page must ask
     * again afterwards.
     */
    private void doUploadFile(WebView webView, JsonObject uploadFileData) {
        if (uploadFileData == null) {
            return;
        }

        TMActivity.Upload mUpload = new TMActivity.Upload() {
            @Override
            public void onError(String msg) {
                TMLog.i(TAG, "uploadFile = " + msg);
                JsonObject callbackJson = new JsonObject();
                callbackJson.addProperty("code", 201);
                callbackJson.addProperty("message", "上传失败");
                webView.loadUrl("javascript:uploadFileCallback('" + GsonUtil.gson.toJson(callbackJson) + "')");
            }

            @Override
            public void onSuccess(String urlStr) {
                // urlStr must be JSON object text; code 200 and the success message are added into
                // that same object, so the page receives the upload fields together with the code.
                JsonObject urlJson = GsonUtil.gson.fromJson(urlStr, JsonObject.class);
                urlJson.addProperty("code", 200);
                urlJson.addProperty("message", "上传成功");
                TMLog.i(TAG, "uploadFile = " + GsonUtil.gson.toJson(urlJson));
                webView.loadUrl("javascript:uploadFileCallback('" + GsonUtil.gson.toJson(urlJson) + "')");
            }

            @Override
            public void onCancel() {
                TMLog.i(TAG, "uploadFile = onCancel");
                JsonObject callbackJson = new JsonObject();
                // Cancellation uses code -999, the same code sent when permission is missing, so
                // the page cannot tell those two cases apart by code alone.
                callbackJson.addProperty("code", -999);
                callbackJson.addProperty("message", "取消上传");
                webView.loadUrl("javascript:uploadFileCallback('" + GsonUtil.gson.toJson(callbackJson) + "')");
            }
        };
        boolean hasStorage = TMPermission.getInstance().hasPermission(mContext, Permission.STORAGE);
        if (hasStorage) {
            uploadFile(uploadFileData, mUpload);
        } else {
            JsonObject callbackJson = new JsonObject();
            callbackJson.addProperty("code", -999);
            callbackJson.addProperty("message", "取消上传");
            webView.loadUrl("javascript:uploadFileCallback('" + GsonUtil.gson.toJson(callbackJson) + "')");
            TMPermission.getInstance().requestStoragePermission(mContext, true);
        }
    }

    /**
     * Expects data.data as ciphertext and data.header as a JSON string, not an object, holding
     * tmtimestamp and tmrandomnum, the key names encryptionData produces. A missing key,
     * unparsable header or decrypt error falls into the catch and replies code 999.
     */
    private void decryptData(WebView webView, JsonObject jsonObject) {
        if (jsonObject == null) {
            return;
        }
        try {
            String decryptData = jsonObject.get("data").getAsString();
            String header = jsonObject.get("header").getAsString();
            JsonObject headerJson = GsonUtil.gson.fromJson(header, JsonObject.class);
            // The timestamp and random string from the header are the same two inputs
            // encryptionData fed to Encrypt.encrypt, and decryption needs both.
            String realData = Encrypt.decrypt(decryptData, headerJson.get("tmtimestamp").getAsString(), headerJson.get("tmrandomnum").getAsString());
            JsonObject cbJson = new JsonObject();
            cbJson.addProperty("code", 200);
            cbJson.addProperty("msg", "解密成功");
            cbJson.addProperty("data", realData);
            webView.loadUrl("javascript:decryptDataCallback('" + GsonUtil.gson.toJson(cbJson) + "')");
        } catch (Exception e) {
            JsonObject errorJson = new JsonObject();
            errorJson.addProperty("code", 999);
            errorJson.addProperty("msg", "解密失败");
            webView.loadUrl("javascript:decryptDataCallback('" + GsonUtil.gson.toJson(errorJson) + "')");
        }

    }

    /**
     * Each call draws a fresh timestamp and a 16-character random string; both go into
     * Encrypt.encrypt and into the returned header, so decryptData can reverse the result. A
     * missing data member throws on the next line, which sits outside the try, so it does not
     * produce the code 999 reply.
     */
    private void encryptionData(WebView webView, JsonObject jsonObject) {
        if (jsonObject == null) {
            return;
        }
        String encryptionData = jsonObject.get("data").getAsString();
        try {
            String timeStamp = EncryptUtil.getTimeStamp();
            String randomStr = Encrypt.getRandomString(16);
            Map<String, String> map = new HashMap<>();
            // tmencrypt is always the string 1 and tmencryptkey is MD5 of Base64(MD5(timestamp) +
            // random) + random, computed from the same two values used to encrypt.
            map.put("tmencrypt", String.valueOf(1));
            map.put("tmtimestamp", timeStamp);
            map.put("tmrandomnum", randomStr);
            map.put("tmencryptkey", Encrypt.MD5(Encrypt.encryptBASE64(Encrypt.MD5(timeStamp) + randomStr) + randomStr));
            Map<String, Object> callBackMap = new HashMap<>();
            callBackMap.put("code", 200);
            callBackMap.put("msg", "加密成功");
            // The header map is sent as a nested JSON object under header, next to the ciphertext
            // under data.
            callBackMap.put("data", Encrypt.encrypt(encryptionData, timeStamp, randomStr));
            callBackMap.put("header", map);
            webView.loadUrl("javascript:encryptionDataCallback('" + GsonUtil.gson.toJson(callBackMap) + "')");
        } catch (Exception e) {
            JsonObject errorJson = new JsonObject();
            errorJson.addProperty("code", 999);
            errorJson.addProperty("msg", "加密失败");
            webView.loadUrl("javascript:encryptionDataCallback('" + GsonUtil.gson.toJson(errorJson) + "')");
        }

    }

    /**
     * type 0 picks images with in-picker camera capture through the FileProvider authority
     * packageName + .provider; type 1 picks videos without capture; any other type opens nothing.
     * maxCount defaults to 0 when absent and is passed to maxSelectable as is.
     */
    private void uploadFile(JsonObject uploadFileData, TMActivity.Upload mUpload) {
        int type = uploadFileData.has("type") ? uploadFileData.get("type").getAsInt() : 0;
        int maxCount = uploadFileData.has("maxCount") ? uploadFileData.get("maxCount").getAsInt() : 0;
        // The listener is stored only on a TMActivity host; the picker itself is launched on any
        // Activity, and its results return under PICK_IMG or PICK_VIDEO.
        if (mContext instanceof TMActivity) {
            ((TMActivity) mContext).setmUpload(mUpload);
        }
        if (type == 0) {
            Matisse.from(((Activity) mContext))
                    .choose(MimeType.ofImage())
                    .countable(true)
                    .maxSelectable(maxCount)
                    .showSingleMediaType(true)
                    .capture(true)
                    .captureStrategy(new CaptureStrategy(true, mContext.getPackageName() + ".provider"))
                    .thumbnailScale(0.85f)
                    .imageEngine(new Glide4Engine())
                    .forResult(PICK_IMG, TMMatisseActivity.class);
        } else if (type == 1) {
            Matisse.from(((Activity) mContext))
                    .choose(MimeType.ofVideo())
                    .countable(true)
                    .maxSelectable(maxCount)
                    .showSingleMediaType(true)
                    .thumbnailScale(0.85f)
                    .forResult(PICK_VIDEO, TMMatisseActivity.class);
        }

    }


    /**
     * 跳转微信小程序
     *
     * @param webView
     * @param jsonObject
     */
    private void gotoWXMiniProgram(WebView webView, JsonObject jsonObject) {
        // Null data and an empty username both return with no reply. type arrives as text and is
        // parsed with Integer.parseInt, so a non-numeric value throws NumberFormatException.
        if (jsonObject == null) {
            return;
        }
        String username = jsonObject.has("username") ? jsonObject.get("username").getAsString() : "";
        String path = jsonObject.has("path") ? jsonObject.get("path").getAsString() : "";
        // Both 1 and "1" work here because getAsString turns a JSON number into its text before
        // parsing.
        int type = jsonObject.has("type") ? Integer.parseInt(jsonObject.get("type").getAsString()) : 0;
        if (!TextUtils.isEmpty(username)) {
            TMShareUtil.getInstance(mContext).goWXApp(username, path, type, new PlatformActionListener() {
                @Override
                public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                    JsonObject jsonObj = new JsonObject();
                    // Success sends code 200 as a number, while the error path below sends code
                    // "404" as a JSON string, and cancelling sends nothing at all.
                    jsonObj.addProperty("code", 200);
                    webView.loadUrl("javascript:gotoWXMiniProgramCallback('" + GsonUtil.gson.toJson(jsonObj) + "')");
                }

                @Override
                public void onError(Platform platform, int i, Throwable throwable) {
                    JsonObject jsonObj = new JsonObject();
                    jsonObj.addProperty("code", "404");
                    if (throwable != null && !TextUtils.isEmpty(throwable.getMessage())) {
                        jsonObj.addProperty("message", throwable.getMessage());
                    } else {
                        jsonObj.addProperty("message", "位置错误");
                    }
                    webView.loadUrl("javascript:gotoWXMiniProgramCallback('" + GsonUtil.gson.toJson(jsonObj) + "')");
                }

                @Override
                public void onCancel(Platform platform, int i) {

                }
            });
        }
    }

    /**
     * 修改页面的级别，并通知监听者
     *
     * @param jsonObject
     */
    private void changePageLevel(JsonObject jsonObject) {
        if (jsonObject == null) {
            return;
        }
        // level must be present; it is read as text and parsed, so 2 and "2" both work but 2.5
        // throws NumberFormatException.
        int level = Integer.parseInt(jsonObject.get("level").getAsString());
        // Without a listener the new level is parsed and then discarded.
        if (mWebContainerFunctionListener != null) {
            mWebContainerFunctionListener.onWebPageLevelChanged(level);
        }
    }

    /**
     * 获取用户信息
     *
     * @param webView
     */
    public void getTMUserCallback(WebView webView) {
        // Reads the stored user on every call, so the reply reflects the latest login or logout.
        TMLog.i(TAG, "getTMUserInfoCallback");
        TMUser user = TMSharedPUtil.getTMUser(mContext);
        String jsonString = "";
        // A user counts as logged in only with a non-zero member id and a non-empty token;
        // otherwise the page receives an empty string instead of JSON.
        if (user.getMember_id() != 0 && !TextUtils.isEmpty(user.getToken())) {
            jsonString = GsonUtil.gson.toJson(user);
        }
        TMLog.i(TAG, "jsonString isEmpty = " + TextUtils.isEmpty(jsonString));
        webView.loadUrl("javascript:getTMUserInfoCallback(" + "'" + jsonString + "'" + ")");
    }

    /**
     * 清空用戶信息
     *
     * @param webView
     */
    public void clearTMUserCallback(WebView webView) {
        TMLog.i(TAG, "clearTMUserCallback");
        // Clears the stored user and replies tmCode 200 unconditionally; no failure case is
        // reported.
        TMSharedPUtil.clearTMUser(mContext);
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("tmCode", 200);
        jsonObject.addProperty("tmMsg", "清除成功");
        webView.loadUrl("javascript:clearTMUserCallback(" + "'" + GsonUtil.gson.toJson(jsonObject) + "'" + ")");
    }

    /**
     * 获取token
     *
     * @param webView
     */
    public void getTMTokenCallback(WebView webView) {
        // The token is sent as is, and an empty string when none is stored; the log line records
        // only whether a token exists, not its value.
        String token = TMSharedPUtil.getTMToken(mContext);
        webView.loadUrl("javascript:getTMTokenCallback(" + "'" + token + "'" + ")");
        TMLog.i(TAG, "getTMTokenCallback1: " + !TextUtils.isEmpty(token));
    }

    /**
     * 跳转登录
     *
     * @param webView
     */
    public void goToLogin(WebView webView) {
        // Uses the same logged-in test as getTMUserCallback: member id and token must both be set.
        TMUser user = TMSharedPUtil.getTMUser(mContext);
        String jsonString = "";
        if (user.getMember_id() != 0 && !TextUtils.isEmpty(user.getToken())) {
            jsonString = GsonUtil.gson.toJson(user);
        }
        if (!TextUtils.isEmpty(jsonString)) {
            // Already-logged-in users get goToLoginCallback at once with their JSON, and no login
            // screen is opened.
            webView.loadUrl("javascript:goToLoginCallback(" + "'" + jsonString + "'" + ")");
            TMLog.i(TAG, "gotoLogin");
        } else {
            TMLog.i(TAG, "goToLogin");
            // The login screen is reached through an implicit action built from the package name
            // rather than a class reference.
            String login_action = mContext.getPackageName() + ".usercenter.login";
            Intent intent = new Intent(login_action);
            mContext.startActivity(intent);
            if (mWebContainerFunctionListener != null) {
                // The flag matches the gotoLogin parameter of nativeLoginCallback, which sends
                // goToLoginCallback when it is true instead of calling the notice function.
                mWebContainerFunctionListener.setGotoLogin(true);
            }
        }
    }

    /**
     * 获取定位信息
     *
     * @param webView
     */
    public void getTMLocationInfo(WebView webView) {
        // Runs TMLocationUtils.getLocation on a new thread, then posts the JSON reply back with
        // runOnUiThread so the WebView is touched only on the UI thread.
        new Thread(() -> {
            TMLocationInfo info = TMLocationUtils.getLocation(mContext);
            JsonObject callbackJson = new JsonObject();
            // A latitude of exactly 0 counts as no fix, so the reply has result false and
            // errorInfo from the stored error code and carries no coordinates.
            if (info.getLocation() == null || info.getLocation().getLatitude() == 0) {
                callbackJson.addProperty("result", false);
                callbackJson.addProperty("errorInfo", info.getErrorCode());
            } else {
                callbackJson.addProperty("result", true);
                callbackJson.addProperty("longitude", info.getLocation().getLongitude());
                callbackJson.addProperty("latitude", info.getLocation().getLatitude());
                // Each address field is added only when non-empty, so the page must treat
                // province, city, district, citycode, adcode and address as optional.
                if (!TextUtils.isEmpty(info.getAddressComponent().getProvince())) {
                    callbackJson.addProperty("province", info.getAddressComponent().getProvince());
                }
                if (!TextUtils.isEmpty(info.getAddressComponent().getCity())) {
                    callbackJson.addProperty("city", info.getAddressComponent().getCity());
                }
                if (!TextUtils.isEmpty(info.getAddressComponent().getDistrict())) {
                    callbackJson.addProperty("district", info.getAddressComponent().getDistrict());
                }
                // AMapLocation results carry city code, area code and address on the location
                // object; other sources take them from TMLocationInfo, whose numeric city code is
                // sent only when above 0.
                if (info.getLocation() instanceof AMapLocation) {
                    AMapLocation amapLocation = (AMapLocation) info.getLocation();
                    if (!TextUtils.isEmpty(amapLocation.getCityCode())) {
                        callbackJson.addProperty("citycode", amapLocation.getCityCode());//城市编码
                    }
                    if (!TextUtils.isEmpty(amapLocation.getAdCode())) {
                        callbackJson.addProperty("adcode", amapLocation.getAdCode());//区域编码
                    }
                    if (!TextUtils.isEmpty(amapLocation.getAddress())) {
                        callbackJson.addProperty("address", amapLocation.getAddress());//精确地址
                    }
                } else {
                    TMLocationInfo.AddressComponent addressComponent = info.getAddressComponent();
                    if (info.getCityCode() > 0) {
                        callbackJson.addProperty("citycode", info.getCityCode());//城市编码
                    }
                    if (!TextUtils.isEmpty(addressComponent.getAdCode())) {
                        callbackJson.addProperty("adcode", addressComponent.getAdCode());//区域编码
                    }
                    if (!TextUtils.isEmpty(addressComponent.getAddress())) {
                        callbackJson.addProperty("address", addressComponent.getAddress());//精确地址
                    }
                }
            }

            ((Activity) mContext).runOnUiThread(() -> {
                TMLog.i(TAG, "getTMLocationInfoCallback: " + GsonUtil.gson.toJson(callbackJson));
                webView.loadUrl("javascript:getTMLocationInfoCallback(" + "'" + GsonUtil.gson.toJson(callbackJson) + "'" + ")");
            });
        }).start();
    }

    /**
     * Logged in here means only a non-empty stored token, a looser test than getTMUserCallback,
     * which also needs a member id.
     */
    private void checkTMLogin(WebView webView) {
        String token = TMSharedPUtil.getTMToken(mContext);
        boolean isLogin = !TextUtils.isEmpty(token);
        TMLog.i(TAG, "checkTMLoginCallback: " + isLogin);
        // The boolean is written as a bare JavaScript literal, for example
        // checkTMLoginCallback(true), not as a quoted string.
        webView.loadUrl("javascript:checkTMLoginCallback(" + isLogin + ")");
    }

    /**
     * 扫码
     *
     * @param webView
     */
    public void goToQRCode(WebView webView) {
        // Only the CAMERA permission is checked; without it the permission is requested and the
        // page gets no reply from this method.
        String[] CAMERA = new String[]{Manifest.permission.CAMERA};
        if (TMPermission.getInstance().hasPermission(mContext, CAMERA)) {
            TMLog.i(TAG, "goToQRCode");
            // The same millisecond timestamp goes to the listener and into QRScanActivity's Bundle
            // under timeStamp.
            long timeStamp = System.currentTimeMillis();
            if (mWebContainerFunctionListener != null) {
                mWebContainerFunctionListener.setQrCodeTime(timeStamp);
            }
            Intent intent = new Intent(mContext, QRScanActivity.class);
            Bundle bundle = new Bundle();
            bundle.putLong("timeStamp", timeStamp);
            intent.putExtras(bundle);
            mContext.startActivity(intent);
        } else {
            TMPermission.getInstance().requestCameraPermission(mContext, true);
        }
    }

    /**
     * Finishes the hosting activity; the webView argument is not used.
     */
    public void homeBackClicked(WebView webView) {
        TMLog.i(TAG, "homeBackClicked");
        ((Activity) mContext).finish();
    }

    //分享
    public void goToShare(WebView webView, JsonObject jsonObject) {
        // Null data returns without a reply. Missing strings default to empty, showPosterTitle and
        // showPosterSloganPic default to 1, showReportEnter to 0, and the thumbnail key is spelled
        // thumbna.
        if (jsonObject == null) {
            return;
        }
        String title = jsonObject.has("title") ? jsonObject.get("title").getAsString() : "";
        String content = jsonObject.has("content") ? jsonObject.get("content").getAsString() : "";
        String url = jsonObject.has("url") ? jsonObject.get("url").getAsString() : "";
        String thumb = jsonObject.has("thumbna") ? jsonObject.get("thumbna").getAsString() : "";
        String logo = jsonObject.has("logo") ? jsonObject.get("logo").getAsString() : "";
        //分享类型
        int type = jsonObject.has("type") ? jsonObject.get("type").getAsInt() : 0;
        //是否显示标题
        int showPosterTitle = 1;
        if (jsonObject.has("showPosterTitle")) {
            showPosterTitle = jsonObject.get("showPosterTitle").getAsInt();
        }
        //是否显示海报标语图片
        int showPosterSloganPic = 1;
        if (jsonObject.has("showPosterSloganPic")) {
            showPosterSloganPic = jsonObject.get("showPosterSloganPic").getAsInt();
        }
        String time = jsonObject.has("time") ? jsonObject.get("time").getAsString() : "";

        // Only the exact value 1 turns on the report entry; any other number disables it.
        int showReportEnter = jsonObject.has("showReportEnter") ? jsonObject.get("showReportEnter").getAsInt() : 0;
        String reportUrl = jsonObject.has("reportUrl") ? jsonObject.get("reportUrl").getAsString() : "";
        // Gson returns null for null or empty input, in which case a default poster config is
        // built below.
        String shareConfigJson = TMSharedP.getString(mContext, "tm_sp", "tm_share_config");
        TMSharePosterConfig sharePosterConfig = GsonUtil.gson.fromJson(shareConfigJson, TMSharePosterConfig.class);
        if (sharePosterConfig == null) {
            sharePosterConfig = new TMSharePosterConfig();
        }
        TMLinkShare tmLinkShare = new TMLinkShare();
        tmLinkShare.setTitle(title);
        tmLinkShare.setDescription(content);
        tmLinkShare.setUrl(url);
        tmLinkShare.setLogo(logo);
        tmLinkShare.setShowPosterTitle(showPosterTitle);
        tmLinkShare.setShowPosterSloganPic(showPosterSloganPic);
        tmLinkShare.setTime(time);
        // A missing thumbnail is set to an empty string explicitly rather than left unset.
        if (!TextUtils.isEmpty(thumb)) {
            tmLinkShare.setThumb(thumb);
        } else {
            tmLinkShare.setThumb("");
        }

        // type 0 shares through the general share panel and reports platformType; type 2 shares to
        // WeChat only and type 1 to QQ only, both without platformType. Any other type does
        // nothing and sends no callback.
        if (type == 0) {
            // 默认链接分享
            TMShareUtil.getInstance(mContext).setEnableReport(showReportEnter == 1)
                    .setReportUrl(reportUrl)
                    .shareLink(tmLinkShare, new PlatformActionListener() {
                        @Override
                        public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                            JsonObject jsonObj = new JsonObject();
                            jsonObj.addProperty("code", 200);
                            // getType turns the platform action code into the type number the page
                            // expects.
                            jsonObj.addProperty("type", getType(i));
                            jsonObj.addProperty("msg", "成功");
                            // Platforms map to 1 WeChat, 2 Moments, 4 QQ, 5 QZone, 6 Weibo and 7
                            // SMS; any other platform leaves platformType out of the reply, and 3
                            // is never produced.
                            if (platform.getName().equals(WeChat.NAME)) {
                                jsonObj.addProperty("platformType", 1); //微信
                            } else if (platform.getName().equals(WechatMoments.NAME)) {
                                jsonObj.addProperty("platformType", 2); //朋友圈
                            } else if (platform.getName().equals(QQ.NAME)) {
                                jsonObj.addProperty("platformType", 4); //qq
                            } else if (platform.getName().equals(QZone.NAME)) {
                                jsonObj.addProperty("platformType", 5); //QQ空间
                            } else if (platform.getName().equals(Weibo.NAME)) {
                                jsonObj.addProperty("platformType", 6); //sina微博
                            } else if (platform.getName().equals(ShortMessage.NAME)) {
                                jsonObj.addProperty("platformType", 7); //短信
                            }
                            // Each outcome of the panel share uses one fresh JSON object, so
                            // replies never share state.
                            webView.loadUrl("javascript:goToShareCallback('" + GsonUtil.gson.toJson(jsonObj) + "')");
                        }

                        @Override
                        public void onError(Platform platform, int i, Throwable throwable) {
                            JsonObject jsonObj = new JsonObject();
                            // Failure sends code 500 with the same type and platform fields as
                            // success.
                            jsonObj.addProperty("code", 500);
                            jsonObj.addProperty("type", getType(i));
                            jsonObj.addProperty("msg", "分享失败");
                            if (platform.getName().equals(WeChat.NAME)) {
                                jsonObj.addProperty("platformType", 1); //微信
                            } else if (platform.getName().equals(WechatMoments.NAME)) {
                                jsonObj.addProperty("platformType", 2); //朋友圈
                            } else if (platform.getName().equals(QQ.NAME)) {
                                jsonObj.addProperty("platformType", 4); //qq
                            } else if (platform.getName().equals(QZone.NAME)) {
                                jsonObj.addProperty("platformType", 5); //QQ空间
                            } else if (platform.getName().equals(Weibo.NAME)) {
                                jsonObj.addProperty("platformType", 6); //sina微博
                            } else if (platform.getName().equals(ShortMessage.NAME)) {
                                jsonObj.addProperty("platformType", 7); //短信
                            }
                            webView.loadUrl("javascript:goToShareCallback('" + GsonUtil.gson.toJson(jsonObj) + "')");
                        }

                        @Override
                        public void onCancel(Platform platform, int i) {
                            JsonObject jsonObj = new JsonObject();
                            // Cancelling sends code -999, matching the cancel code used for
                            // uploads.
                            jsonObj.addProperty("code", -999);
                            jsonObj.addProperty("type", getType(i));
                            jsonObj.addProperty("msg", "取消分享");
                            if (platform.getName().equals(WeChat.NAME)) {
                                jsonObj.addProperty("platformType", 1); //微信
                            } else if (platform.getName().equals(WechatMoments.NAME)) {
                                jsonObj.addProperty("platformType", 2); //朋友圈
                            } else if (platform.getName().equals(QQ.NAME)) {
                                jsonObj.addProperty("platformType", 4); //qq
                            } else if (platform.getName().equals(QZone.NAME)) {
                                jsonObj.addProperty("platformType", 5); //QQ空间
                            } else if (platform.getName().equals(Weibo.NAME)) {
                                jsonObj.addProperty("platformType", 6); //sina微博
                            } else if (platform.getName().equals(ShortMessage.NAME)) {
                                jsonObj.addProperty("platformType", 7); //短信
                            }
                            webView.loadUrl("javascript:goToShareCallback('" + GsonUtil.gson.toJson(jsonObj) + "')");
                        }

                    });
        } else if (type == 2) {
            //微信分享
            TMShareUtil.getInstance(mContext).setEnableReport(showReportEnter == 1)
                    .setReportUrl(reportUrl)
                    .shareWechatOnlyLink(tmLinkShare, null, new PlatformActionListener() {
                        // The WeChat-only and QQ-only shares omit platformType, because the call
                        // itself already fixes the platform.
                        @Override
                        public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                            JsonObject jsonObj = new JsonObject();
                            jsonObj.addProperty("code", 200);
                            jsonObj.addProperty("type", getType(i));
                            jsonObj.addProperty("msg", "成功");
                            webView.loadUrl("javascript:goToShareCallback('" + GsonUtil.gson.toJson(jsonObj) + "')");
                        }

                        @Override
                        public void onError(Platform platform, int i, Throwable throwable) {
                            JsonObject jsonObj = new JsonObject();
                            jsonObj.addProperty("code", 500);
                            jsonObj.addProperty("type", getType(i));
                            jsonObj.addProperty("msg", "分享失败");
                            webView.loadUrl("javascript:goToShareCallback('" + GsonUtil.gson.toJson(jsonObj) + "')");
                        }

                        @Override
                        public void onCancel(Platform platform, int i) {
                            JsonObject jsonObj = new JsonObject();
                            jsonObj.addProperty("code", -999);
                            jsonObj.addProperty("type", getType(i));
                            jsonObj.addProperty("msg", "取消分享");
                            webView.loadUrl("javascript:goToShareCallback('" + GsonUtil.gson.toJson(jsonObj) + "')");
                        }

                    });
        } else if (type == 1) {
            // qq 分享
            TMShareUtil.getInstance(mContext).setEnableReport(showReportEnter == 1)
                    .setReportUrl(reportUrl)
                    .shareQQOnlyLink(tmLinkShare, new PlatformActionListener() {
                        @Override
                        public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                            JsonObject jsonObj = new JsonObject();
                            jsonObj.addProperty("code", 200);
                            jsonObj.addProperty("type", getType(i));
                            jsonObj.addProperty("msg", "成功");
                            webView.loadUrl("javascript:goToShareCallback('" + GsonUtil.gson.toJson(jsonObj) + "')");
                        }

                        @Override
                        public void onError(Platform platform, int i, Throwable throwable) {
                            JsonObject jsonObj = new JsonObject();
                            jsonObj.addProperty("code", 500);
                            jsonObj.addProperty("type", getType(i));
                            jsonObj.addProperty("msg", "分享失败");
                            webView.loadUrl("javascript:goToShareCallback('" + GsonUtil.gson.toJson(jsonObj) + "')");
                        }

                        @Override
                        public void onCancel(Platform platform, int i) {
                            JsonObject jsonObj = new JsonObject();
                            jsonObj.addProperty("code", -999);
                            jsonObj.addProperty("type", getType(i));
                            jsonObj.addProperty("msg", "取消分享");
                            webView.loadUrl("javascript:goToShareCallback('" + GsonUtil.gson.toJson(jsonObj) + "')");
                        }

                    });

        }
    }

    /**
     * 把分享回调的 action 转换为返回给 h5 的 type
     *
     * @param action
     * @return
     */
    private int getType(int action) {
        // Maps share action codes to page types: 13 or 14 become 1, 15 becomes 3, 21 becomes 4,
        // and anything else becomes 2, so an action of 9 reports type 2.
        switch (action) {
            case 13:
            case 14:
                return 1;
            case 15:
                return 3;
            case 21:
                return 4;
            default:
                return 2;
        }
    }

    /**
     * 跳转到原生页面
     *
     * @param webView
     */
    protected void goToNativeComponents(WebView webView, JsonObject jsonObject) {
        // Opens a native screen or another web container from data.androidInfo, whose src is
        // required. Every step sits in one try, so a bad class name, unparsable parameters or a
        // missing native flag is printed and dropped with no page callback.
        if (jsonObject == null) {
            return;
        }
        try {
            // androidInfo must be a JSON object; a string form is not parsed here, unlike the
            // parameter values below.
            if (!jsonObject.has("androidInfo") || !jsonObject.get("androidInfo").isJsonObject()) {
                return;
            }
            JsonObject androidInfo = jsonObject.get("androidInfo").getAsJsonObject();
            if (!androidInfo.has("src")) {
                return;
            }
            String src = androidInfo.get("src").getAsString();
            if (TextUtils.isEmpty(src)) {
                return;
            }
            Bundle bundle = new Bundle();
            JsonObject param = null;
            //android 参数
            if (androidInfo.has("paramStr")) {
                // The first of paramStr, param, json_parameter and androidParam that exists wins,
                // even if its value is null, in which case foreachJsonParams returns null and an
                // empty object is used.
                param = foreachJsonParams(androidInfo, "paramStr");
            } else if (androidInfo.has("param")) {
                param = foreachJsonParams(androidInfo, "param");
            } else if (androidInfo.has("json_parameter")) {
                param = foreachJsonParams(androidInfo, "json_parameter");
            } else if (androidInfo.has("androidParam")) {
                param = foreachJsonParams(androidInfo, "androidParam");
            }
            if (param == null) {
                param = new JsonObject();
            }
            // The parameters are stored in the Bundle under both param and paramStr and spread
            // into individual extras by AppUtil, before the detail-page changes below are made to
            // param.
            bundle.putString("param", GsonUtil.gson.toJson(param));
            bundle.putString("paramStr", GsonUtil.gson.toJson(param));
            AppUtil.setBundleData(bundle, param);
            // For src containing TiDetailFragment the bare id replaces paramStr, so param
            // {"id":42} gives paramStr 42 instead of the JSON text.
            if (src.contains("TiDetailFragment")) {
                param.addProperty("tmHideNavgation", 1);
                if (param.has("id") && !param.get("id").isJsonNull()) {
                    String id = param.get("id").getAsString();
                    param.addProperty("paramStr", id);
                    bundle.putString("paramStr", id);
                }
            }
            // The NewsMainFragment screen also gets tmHideNavgation 1 in param, after the Bundle
            // strings were written.
            if (src.contains("tm_news.view.index.NewsMainFragment")) {//隐藏导航条
                param.addProperty("tmHideNavgation", 1);
            }
            if (src.contains("Activity")) {
                // src must then be a fully qualified class name loadable by Class.forName;
                // ClassNotFoundException falls into the catch.
                Class<?> clazz = Class.forName(src);
                Intent intent = new Intent(mContext, clazz);
                intent.putExtra("param", GsonUtil.gson.toJson(param));
                intent.putExtra("paramStr", GsonUtil.gson.toJson(param));
                AppUtil.setIntentData(intent, param);
                // putExtras runs last, so the Bundle values replace the param and paramStr extras
                // set just above wherever the keys are the same.
                intent.putExtras(bundle);
                mContext.startActivity(intent);
            } else {
                String web_container_action = mContext.getPackageName() + ".web.container";
                Intent intent = new Intent(web_container_action);
                int type = 1;
                // native must be present in androidInfo or this throws into the catch. native
                // false switches to type 2 and prefixes BASE_URL unless src starts with http, so
                // /page/a becomes BASE_URL + /page/a.
                if (!(androidInfo.get("native").getAsBoolean())) {
                    type = 2;
                    if (!src.startsWith("http")) {
                        src = TMServerConfig.BASE_URL + src;
                    }
                }
                // model_name is sent empty and the final src, with any BASE_URL prefix, goes in as
                // url.
                bundle.putString("model_name", "");
                bundle.putString("url", src);
                bundle.putInt("type", type);
                intent.putExtras(bundle);
                mContext.startActivity(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns null for a missing or JSON-null key, the object itself when the value is an object,
     * and otherwise parses its text as JSON; empty text and the literal null also give null. The
     * string {"id":5} yields an object, while a bare number cannot become an object and throws.
     */
    protected JsonObject foreachJsonParams(JsonObject androidInfoObj, String paramsKey) {
        JsonObject paramsJsonObj = null;
        if (!androidInfoObj.has(paramsKey) || androidInfoObj.get(paramsKey).isJsonNull()) {
            return paramsJsonObj;
        }
        if (androidInfoObj.get(paramsKey).isJsonObject()) {
            paramsJsonObj = androidInfoObj.getAsJsonObject(paramsKey);
            return paramsJsonObj;
        }
        String paramValue = androidInfoObj.get(paramsKey).getAsString();
        if (TextUtils.isEmpty(paramValue) || "null".equals(paramValue)) {
            return paramsJsonObj;
        }
        paramsJsonObj = GsonUtil.gson.fromJson(paramValue, JsonObject.class);
        return paramsJsonObj;
    }

    /**
     * 获取导航栏信息
     *
     * @param webView
     */
    public void getHeadInfo(WebView webView) {
        // Gathers title-bar style and sizes for the page. Sizes go out in dp (pixels over
        // density), in pixels, and as a fraction of screen width: with density 3, a 72 px status
        // bar and a 1080 px width, statusBarHeight is 24 and statusBarHeightPercent about 0.0667.
        TMLog.i(TAG, "getHeadInfoCallback");
        JsonObject infoJson = new JsonObject();
        String fontColor = TMSharedPUtil.getTMTitleTextColor(mContext);
        int bgType = 0;
        String bgContent = "";
        // Background type 1 sends the title-bar image as a data URL; type 0 sends the stored RGB
        // color.
        if (TMColorUtil.getInstance().getTitleBarBgType() == 1) {
            bgType = 1;
            Bitmap bitmap = TMColorUtil.getInstance().getTitleBarBgBitmap();
            // The PNG is Base64-encoded without line breaks so the data URL stays on one line
            // inside the JavaScript call.
            bgContent = "data:image/png;base64," + bitmapToString(bitmap);
        } else {
            bgType = 0;
            bgContent = TMSharedPUtil.getTMTitleBarRgbColor(mContext);
        }
        TMLog.i(TAG, "getTitleBarParamCallback bgType = " + bgType);
        TMLog.i(TAG, "getTitleBarParamCallback bgContent = " + bgContent);
        TMLog.i(TAG, "getTitleBarParamCallback fontColor = " + fontColor);
        TMLog.i(TAG, "getTitleBarParamCallback mTitle = " + mTitle);

        String tmThemne = TMSharedPUtil.getTMThemeColor(mContext);
        // Colors in #RRGGBB form lose the # and are upper-cased, so #1a2b3c becomes 1A2B3C; other
        // forms, such as eight-digit colors, pass through unchanged.
        if (!TextUtils.isEmpty(tmThemne) && tmThemne.startsWith("#") && tmThemne.length() == 7) {
            tmThemne = tmThemne.substring(1).toUpperCase();
        }
        infoJson.addProperty("themeColor", tmThemne);
        // Density turns pixel sizes into dp, and screen width, not height, is the base for the
        // percentages below.
        float density = mContext.getResources().getDisplayMetrics().density;
        float screenWidth = TMAndroid.getDisplayMetrics(mContext).widthPixels;
        float statusBarHeight = getStatusBarHeight(mContext) / density;
        // The navigation bar height is the app's dp_48 dimension in pixels, divided back into dp.
        float navigationHeight = (mContext.getResources().getDimensionPixelSize(R.dimen.dp_48)) / density;
        infoJson.addProperty("statusBarHeight", statusBarHeight);
        infoJson.addProperty("navigationHeight", navigationHeight);

        // px 尺寸信息
        infoJson.addProperty("statusBarHeightPx", TMDensity.dipToPx(mContext, statusBarHeight));
        // The pixel values are recomputed from the dp results, so rounding in dipToPx can make
        // them differ slightly from the raw pixel sizes.
        infoJson.addProperty("navigationHeightPx", TMDensity.dipToPx(mContext, navigationHeight));

        infoJson.addProperty("statusBarHeightPercent", getStatusBarHeight(mContext) / screenWidth);
        // These two percentages are raw pixels over screen width, e.g. 144 px over 1080 px gives
        // about 0.133.
        infoJson.addProperty("navigationHeightPercent", (mContext.getResources().getDimensionPixelSize(R.dimen.dp_48)) / screenWidth);

        // Title font size is the dp_18 dimension, sent both in dp and in pixels.
        infoJson.addProperty("titleFontSize", (mContext.getResources().getDimensionPixelSize(R.dimen.dp_18)) / density);
        infoJson.addProperty("titleFontSizePx", (mContext.getResources().getDimensionPixelSize(R.dimen.dp_18)));
        // Title color and background color get the same #RRGGBB normalisation as the theme color.
        if (!TextUtils.isEmpty(fontColor) && fontColor.startsWith("#") && fontColor.length() == 7) {
            fontColor = fontColor.substring(1).toUpperCase();
        }
        infoJson.addProperty("titleColor", fontColor);
        infoJson.addProperty("backgroundType", bgType);

        if (!TextUtils.isEmpty(bgContent) && bgContent.startsWith("#") && bgContent.length() == 7) {
            bgContent = bgContent.substring(1).toUpperCase();
        }
        infoJson.addProperty("backgroundValue", bgContent);
        infoJson.addProperty("domain", TMServerConfig.BASE_URL);
        // siteCode falls back to 0 when no stored user object exists.
        if (TMSharedPUtil.getTMUser(mContext) == null) {
            infoJson.addProperty("siteCode", 0);
        } else {
            infoJson.addProperty("siteCode", TMSharedPUtil.getTMUser(mContext).getSite_code());
        }

        // DeviceID is the Android ID reported by TMAndroid.
        infoJson.addProperty("DeviceID", TMAndroid.getAndroidId(mContext));
        infoJson.addProperty("title", mTitle);
        infoJson.addProperty("isSecondLevelPageSameWithHead", TMSharedPUtil.getSecondLevelPageSameWithHead(mContext));

        TMLog.i(TAG, "getHeadInfoCallback  = " + GsonUtil.gson.toJson(infoJson));
        webView.loadUrl("javascript:getHeadInfoCallback('" + GsonUtil.gson.toJson(infoJson) + "')");
    }

    /**
     * 获取状态栏的高度
     *
     * @param context
     * @return
     */
    public int getStatusBarHeight(Context context) {
        // Looks up the platform dimension status_bar_height by name; an identifier of 0 means it
        // was not found, and the height stays 0.
        int statusBarHeight = 0;
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            statusBarHeight = context.getResources().getDimensionPixelSize(resourceId);
        }
        return statusBarHeight;
    }

    /**
     * 获取字体大小
     *
     * @return
     */
    public int getTMFontSize() {
        // These setting getters read TMSharedPUtil on every call; nothing is cached in this class.
        return TMSharedPUtil.getTMFontSize(mContext);
    }

    /**
     * 获取推送 开关
     *
     * @return
     */
    public boolean getTMPush() {
        return TMSharedPUtil.getTMPush(mContext);
    }

    /**
     * 获取主题色
     *
     * @return
     */
    public String getTMThemeColor() {
        return TMSharedPUtil.getTMThemeColor(mContext);
    }

    /**
     * 获取只有wifi 情况下的加载开关
     *
     * @return
     */
    public boolean getTMOnlyWiFiLoad() {
        return TMSharedPUtil.getTMOnlyWiFiLoad(mContext);
    }

    /**
     * 视频是否自动播放
     *
     * @return
     */
    public boolean getTMListVideoAutoPlay() {
        return TMSharedPUtil.getTMListVideoAutoPlay(mContext);
    }

    /**
     * 退出app
     */
    private void exitApp() {
        // finish is followed by System.exit(0), which ends the whole process at once, so no later
        // callback or lifecycle code gets to run.
        TMLog.i(TAG, "exitApp");
        ((Activity) mContext).finish();
        System.exit(0);
    }

    /**
     * 返回键回调
     *
     * @param webView
     */
    public void nativeBackCallback(WebView webView) {
        TMLog.i(TAG, "nativeBackCallback");
        // Calls the page's nativeBackCallback with no arguments and expects no reply.
        webView.loadUrl("javascript:nativeBackCallback()");
    }

    /**
     * native 登录回调
     *
     * @param webView
     */
    public void nativeLoginCallback(WebView webView, TMUser user, boolean gotoLogin) {
        // Sends user JSON only when the user and its token exist, a looser test than
        // getTMUserCallback, which also needs a member id.
        TMLog.i(TAG, "nativeLoginCallback");
        String jsonString = "";
        if (user != null && !TextUtils.isEmpty(user.getToken())) {
            jsonString = GsonUtil.gson.toJson(user);
        }
        TMLog.i(TAG, "jsonString isEmpty = " + TextUtils.isEmpty(jsonString));
        if (gotoLogin) {
            // With gotoLogin true the reply answers a pending goToLogin; otherwise the notice
            // function named by setNoticeFunName is called, and only in bottom-navigation
            // containers, so a name onUser runs onUser('{...}').
            webView.loadUrl("javascript:goToLoginCallback('" + jsonString + "')");
            TMLog.i(TAG, "gotoLogin");
        } else {
            TMLog.i(TAG, "普通登录");
            if (!TextUtils.isEmpty(setNoticeFunName) && mBottomNav) {
                webView.loadUrl("javascript:" + setNoticeFunName + "('" + jsonString + "')");
            }
        }
    }

    /**
     * native 登出回调
     *
     * @param webView
     */
    public void nativeLogoutCallback(WebView webView) {
        // nativeLogoutCallback is always called; bottom-navigation containers with a notice
        // function also get it called with an empty string, the same value a login without a token
        // sends.
        TMLog.i(TAG, "nativeLogoutCallback");
        webView.loadUrl("javascript:nativeLogoutCallback()");
        if (!TextUtils.isEmpty(setNoticeFunName) && mBottomNav) {
            webView.loadUrl("javascript:" + setNoticeFunName + "('')");
        }
    }

    /**
     * 扫描二维码
     *
     * @param webView
     * @param result
     */
    public void nativeQRCallback(WebView webView, String result) {
        // A null result is concatenated as the text null, so the page receives the string 'null'
        // rather than a JavaScript null.
        TMLog.i(TAG, "nativeQRCallback:" + result);
        // 转义后放入 js 字符串，避免扫码内容被当作脚本执行
        String safeResult = result == null ? null : result.replace("\\", "\\\\").replace("'", "\\'")
                .replace("\n", "\\n").replace("\r", "\\r");
        webView.loadUrl("javascript:goToQRcodeCallback('" + safeResult + "')");
    }


    /**
     * 显示一級页面 或者二级页面
     *
     * @param webView
     */
    public void getHomePageLevelCallback(WebView webView) {
        TMLog.i(TAG, "getHomePageLevelCallback");
        JsonObject infoJson = new JsonObject();
        int level = getHomePageLevel();
        TMLog.i(TAG, "getHomePageLevel() = " + level);
        infoJson.addProperty("level", level);
        // infoJson is concatenated through toString, giving for example {"level":1}.
        webView.loadUrl("javascript:getHomePageLevelCallback('" + infoJson + "')");
    }

    /**
     * 底部导航控制器为主页 （一级页面）
     * 非底部导航控制器 （二级页面）
     *
     * @return
     */
    public int getHomePageLevel() {
        TMLog.i(TAG, "getHomePageLevel mContext instanceof TabLayoutChange = " + (mContext instanceof TablayoutChange));
        // The level depends only on the hosting context's type: 1 when it implements
        // TablayoutChange, 2 otherwise.
        return (mContext instanceof TablayoutChange ? 1 : 2);
    }

    /**
     * 获得状态栏的高度
     *
     * @return
     */
    public int getStateBarHeight() {
        // Same lookup as getStatusBarHeight, but always on mContext.
        int statusHeight = 0;
        int resourceId = mContext.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            statusHeight = mContext.getResources().getDimensionPixelSize(resourceId);
        }
        return statusHeight;
    }

    /**
     * Drawable转String
     *
     * @param resId
     * @return
     */
    public String drawableToString(int resId) {
        // Decodes the resource as a bitmap, PNG-encodes it (the quality 100 argument does not
        // matter for lossless PNG) and returns Base64 text with no line wrapping.
        Resources res = mContext.getResources();
        Bitmap bitmap = BitmapFactory.decodeResource(res, resId);
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
        byte[] byteArray = baos.toByteArray();
        byteArray = Base64.encode(byteArray, Base64.NO_WRAP);
        return new String(byteArray);

    }

    /**
     * Bitmap转String
     *
     * @param bitmap
     * @return
     */
    public String bitmapToString(Bitmap bitmap) {
        // A null bitmap returns null, so callers that concatenate the result get the text null.
        if (bitmap == null) {
            return null;
        }
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
        byte[] byteArray = baos.toByteArray();
        byteArray = Base64.encode(byteArray, Base64.NO_WRAP);
        return new String(byteArray);

    }

    /**
     * 登录成功的回调
     */
    @Override
    public void onLogin() {
        // Replies through mWebView, the page of the latest command, with the same user JSON as
        // getTMUserInfoCallback.
        TMLog.i(TAG, "goToLogin回调");
        getTMUserCallback(mWebView);
    }

    /**
     * 登出
     */
    @Override
    public void onLogout() {
        // Only logs; page logout notifications go through nativeLogoutCallback instead.
        TMLog.i(TAG, "goToLogout回调");
    }

    /**
     * 开始录音
     *
     * @param jsonObject
     */
    private void startRecordAudio(WebView webView, JsonObject jsonObject) {
        // duration comes from data.duration and defaults to 0 when data is absent; data without
        // duration throws. The recorder result decides whether an upload happens, and every reply
        // goes through TM_AutoStopRecordAudio.
        int duration = 0;
        if (jsonObject.has("data")) {
            JsonObject data = jsonObject.get("data").getAsJsonObject();
            duration = data.get("duration").getAsInt();
        }
        TMAudioRecorder.getInstance().startRecordAudio(mContext, duration, result -> {
            // A result with no code counts as success like code 0, so file_path and duration must
            // then be present.
            if (!result.has("code") || result.get("code").getAsInt() == 0) {
                File audioFile = new File(result.get("file_path").getAsString());
                String recordDuration = result.get("duration").getAsString();
                TMLog.i(TAG, audioFile.getAbsolutePath());
                TMLog.i(TAG, recordDuration);
                // The recorded file is uploaded under its own file name; the reply carries the
                // upload URL plus the recorder's duration.
                new TMUploadUnify().upload(mContext, audioFile.getAbsolutePath(), audioFile.getName(), new TMUploadUnify.OnListener() {
                    @Override
                    public void onProgress(Long currentSize, Long totalSize) {
                        TMLog.i(TAG, "onProgress：currentSize = " + currentSize + ", totalSize = " + totalSize);
                    }

                    @Override
                    public void onSuccess(String url) {
                        ((Activity) mContext).runOnUiThread(() -> {
                            TMLog.i(TAG, "onSuccess：url = " + url);
                            JsonObject callbackJson = new JsonObject();
                            callbackJson.addProperty("code", 0);
                            callbackJson.addProperty("message", "");
                            callbackJson.addProperty("url", url);
                            callbackJson.addProperty("duration", recordDuration);

                            TMLog.i(TAG, "onSuccess：callbackJson = " + callbackJson.toString());

                            webView.loadUrl("javascript:TM_AutoStopRecordAudio('" + callbackJson.toString() + "')");

                        });
                    }

                    @Override
                    public void onFailure(Exception e) {
                        ((Activity) mContext).runOnUiThread(() -> {
                            TMLog.i(TAG, "onFailure：e = " + e.getMessage());
                            JsonObject callbackJson = new JsonObject();
                            // Upload failure replies code 1 with the exception message and no url
                            // or duration.
                            callbackJson.addProperty("code", 1);
                            callbackJson.addProperty("message", e.getMessage());

                            TMLog.i(TAG, "onFailure：callbackJson = " + callbackJson.toString());

                            webView.loadUrl("javascript:TM_AutoStopRecordAudio('" + callbackJson.toString() + "')");

                        });

                    }
                });
            } else {
                // Any other recorder code is forwarded to the page unchanged.
                webView.loadUrl("javascript:TM_AutoStopRecordAudio('" + result.toString() + "')");
            }

        });
    }

    /**
     * 停止录音
     */
    private void stopRecordAudio() {
        // Sends no reply of its own; the page hears back only through the TM_AutoStopRecordAudio
        // path set up in startRecordAudio, if the recorder invokes it.
        TMAudioRecorder.getInstance().stopRecordAudio();

    }

    /**
     * h5请求原生层出现加载框
     */
    public void startLoadingAnimated() {
        // Both loading commands only forward to the listener and do nothing without one.
        if (mWebContainerFunctionListener != null) {
            mWebContainerFunctionListener.startLoadingAnimated();
        }
    }

    /**
     * h5请求原生层隐藏加载框
     */
    public void stopLoadingAnimated() {
        if (mWebContainerFunctionListener != null) {
            mWebContainerFunctionListener.stopLoadingAnimated();
        }
    }

    /**
     * text is required. duration defaults to -1 and goes to TMToast as is. With non-empty moreText
     * the toast gets a second tappable part whose click calls showBottomToastCallback(); otherwise
     * a plain styled toast is shown.
     */
    protected void showBottomToast(WebView webView, JsonObject jsonObject) {
        if (!jsonObject.has("text")) {
            return;
        }
        String text = jsonObject.get("text").getAsString();
        int duration = -1;
        if (jsonObject.has("duration")) {
            duration = jsonObject.get("duration").getAsInt();
        }
        String moreText = jsonObject.has("moreText") ? jsonObject.get("moreText").getAsString() : "";
        //文本属性解析
        SpannableString spannableString = new SpannableString(text);
        SpannableString spannableMoreString = new SpannableString(moreText);
        List<TextAttributedBean> textAttributedBeans;
        // Styling applies only when textAttributed is an array; any other shape leaves the text
        // plain.
        if (jsonObject.has("textAttributed") && jsonObject.get("textAttributed").isJsonArray()) {
            textAttributedBeans = GsonUtil.gson.fromJson(jsonObject.getAsJsonArray("textAttributed"), new TypeToken<List<TextAttributedBean>>() {
            }.getType());
            buildTextAttributed(spannableString, textAttributedBeans);
        }
        //更多文本属性解析
        if (!TextUtils.isEmpty(spannableMoreString) && jsonObject.has("moreTextAttributed") && jsonObject.get("moreTextAttributed").isJsonArray()) {
            textAttributedBeans = GsonUtil.gson.fromJson(jsonObject.getAsJsonArray("moreTextAttributed"), new TypeToken<List<TextAttributedBean>>() {
            }.getType());
            buildTextAttributed(spannableMoreString, textAttributedBeans);
        }
        if (TextUtils.isEmpty(spannableMoreString)) {
            TMToast.show(spannableString, duration);
        } else {
            TMToast.show(spannableString, duration, spannableMoreString, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (webView != null) {
                        webView.loadUrl("javascript:showBottomToastCallback()");
                    }
                }
            });
        }
    }

    /**
     * Applies color, size and bold spans over the range [location, location + length). Colors
     * without # get one, so FF0000 becomes #FF0000; a color parseColor rejects or a negative
     * location throws, and the empty catch drops the remaining ranges.
     */
    private void buildTextAttributed(SpannableString spannableString, List<TextAttributedBean> textAttributedBeans) {
        try {
            int startIndex;
            int endIndex;
            String color;
            int fontSize;
            int isBold;
            for (TextAttributedBean attributedBean : textAttributedBeans) {
                startIndex = attributedBean.getLocation();
                endIndex = attributedBean.getLocation() + attributedBean.getLength();
                // Stops at the first range that runs past the text, so later ranges are skipped
                // too: on a 5-character text, ranges (0,2), (3,4) and (1,1) apply only the first.
                if (endIndex > spannableString.length()) {
                    break;
                }
                color = attributedBean.getColor();
                fontSize = attributedBean.getFontSize();
                isBold = attributedBean.getBold();
                if (!TextUtils.isEmpty(color)) {
                    if (!color.contains("#")) {
                        color = "#" + color;
                    }
                    spannableString.setSpan(new ForegroundColorSpan(Color.parseColor(color)), startIndex, endIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                if (fontSize > 0) {
                    // fontSize is in sp and becomes pixels through TMDensity; 0 or below adds no
                    // size span.
                    spannableString.setSpan(new AbsoluteSizeSpan(TMDensity.spToPx(mContext, fontSize)), startIndex, endIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                // Only bold 1 adds a bold span; any other value leaves the weight unchanged.
                if (isBold == 1) {
                    spannableString.setSpan(new StyleSpan(Typeface.BOLD), startIndex, endIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
        } catch (Exception e) {

        }
    }

    /**
     * behaviorType 1, 2 and 3 map to to_behavior 5, 6 and 7; any other type returns without
     * posting anything. camelCase params are copied under snake_case keys, so articleId becomes
     * article_id.
     */
    protected void tmNewsUserBehaviorStatistics(JsonObject jsonObject) {
        if (!jsonObject.has("behaviorType")) {
            return;
        }
        JsonObject statJson = new JsonObject();
        int behaviorType = jsonObject.get("behaviorType").getAsInt();
        if (behaviorType == 1) {
            statJson.addProperty("to_behavior", 5);//用户分享
        } else if (behaviorType == 2) {
            statJson.addProperty("to_behavior", 6);//用户点赞
        } else if (behaviorType == 3) {
            statJson.addProperty("to_behavior", 7);//用户评论
        } else {
            statJson.addProperty("to_behavior", behaviorType);
            return;
        }
        // params must be a JSON object when present; getAsJsonObject throws on any other shape.
        if (jsonObject.has("params")) {
            //“componentCode”  模块名称，对应接口返回的component_code
            //“articleId” 文章id
            //“articleMode” 文章模式，对应接口返回的article_mode
            //“title”  文章标题
            //“sharePlatformType” 分享平台类型
            //“commentContent” 评论内容
            JsonObject paramsJsonObj = jsonObject.getAsJsonObject("params");
            if (paramsJsonObj.has("componentCode")) {
                statJson.addProperty("component_code", paramsJsonObj.get("componentCode").getAsString());
            }
            if (paramsJsonObj.has("articleId")) {
                statJson.addProperty("article_id", paramsJsonObj.get("articleId").getAsString());
            }
            if (paramsJsonObj.has("articleMode")) {
                statJson.addProperty("article_mode", paramsJsonObj.get("articleMode").getAsString());
            }
            if (paramsJsonObj.has("title")) {
                statJson.addProperty("title", paramsJsonObj.get("title").getAsString());
            }
            if (paramsJsonObj.has("sharePlatformType")) {
                statJson.addProperty("share_platform_type", paramsJsonObj.get("sharePlatformType").getAsString());
            }
            if (paramsJsonObj.has("commentContent")) {
                statJson.addProperty("comment_content", paramsJsonObj.get("commentContent").getAsString());
            }
        }
        // The event is posted with 3 as its second argument, and only when the context is an
        // Activity.
        if (mContext instanceof Activity) {
            TMOperateEvent operateEvent = new TMOperateEvent((Activity) mContext, 3, GsonUtil.gson.toJson(statJson));
            EventBus.getDefault().post(operateEvent);
        }


    }

    /**
     * Needs taskType, then forwards the whole data object unchanged as a TMOperateEvent with 2 as
     * its second argument; no reply is sent to the page.
     */
    protected void completeOperationalTasks(JsonObject jsonObject) {
        if (!jsonObject.has("taskType")) {
            return;
        }
        TMOperateEvent operateEvent = new TMOperateEvent((Activity) mContext, 2, GsonUtil.gson.toJson(jsonObject));
        EventBus.getDefault().post(operateEvent);
    }

    /**
     * 调起三方导航
     *
     * @param jsonObject
     */
    protected void tmJumpNavigationAPP(WebView webView, JsonObject jsonObject) {
        // Installed map apps are checked first, so with none installed the reply is tmCode 300
        // without a message even when parameters are incomplete. Otherwise coordType,
        // destinationName, destinationLatitude and destinationLongitude must all be present, else
        // tmCode 201 with tmNavgationType 0.
        JsonObject jsonObj = new JsonObject();
        List<String> pkgList = ThirdNavigationUtil.getMapList(mContext);
        if (pkgList.isEmpty()) {
            jsonObj.addProperty("tmCode", 300);
            webView.loadUrl("javascript:tmJumpNavigationAPPCallback('" + GsonUtil.gson.toJson(jsonObj) + "')");
            return;
        }
        if (!jsonObject.has("coordType") || !jsonObject.has("destinationName") || !jsonObject.has("destinationLatitude") || !jsonObject.has("destinationLongitude")) {

            jsonObj.addProperty("tmCode", 201);
            jsonObj.addProperty("tmMsg", "导航参数不正确");
            jsonObj.addProperty("tmNavgationType", 0);
            webView.loadUrl("javascript:tmJumpNavigationAPPCallback('" + GsonUtil.gson.toJson(jsonObj) + "')");
        } else {
            // With apps and parameters both in place the reply comes later, from a button in the
            // bottom sheet.
            showNavigationBottomSheetDialog(webView, pkgList, jsonObject);
        }
    }

    /**
     * Hides all three buttons and dividers, then reveals the ones for each installed package in
     * pkgList. Each button dismisses the sheet, starts that app with the destination data and
     * reports ThirdNavigationUtil's code with tmNavgationType 1, 2 or 4; Cancel reports 999.
     */
    protected void showNavigationBottomSheetDialog(WebView webView, List<String> pkgList, JsonObject jsonObject) {
        BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(mContext);
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_navigation_bottom_sheet_dialog, null);
        Button btnGD = view.findViewById(R.id.btn_map_gd);
        Button btnBD = view.findViewById(R.id.btn_map_bd);
        Button btnTX = view.findViewById(R.id.btn_map_tx);
        View vGD = view.findViewById(R.id.v_map_gd);
        View vBD = view.findViewById(R.id.v_map_bd);
        View vTX = view.findViewById(R.id.v_map_tx);
        Button btnCancel = view.findViewById(R.id.btn_cancel);
        btnGD.setVisibility(View.GONE);
        btnBD.setVisibility(View.GONE);
        btnTX.setVisibility(View.GONE);
        vGD.setVisibility(View.GONE);
        vBD.setVisibility(View.GONE);
        vTX.setVisibility(View.GONE);
        for (String pkgName : pkgList) {
            // Each package reveals one divider: com.autonavi.minimap shows v_map_bd,
            // com.baidu.BaiduMap shows v_map_gd and com.tencent.map shows v_map_tx.
            switch (pkgName) {//高德 百度 腾讯
                case "com.autonavi.minimap":
                    btnGD.setVisibility(View.VISIBLE);
                    vBD.setVisibility(View.VISIBLE);
                    break;
                case "com.baidu.BaiduMap":
                    btnBD.setVisibility(View.VISIBLE);
                    vGD.setVisibility(View.VISIBLE);
                    break;
                case "com.tencent.map":
                    btnTX.setVisibility(View.VISIBLE);
                    vTX.setVisibility(View.VISIBLE);
                    break;
                default:
                    break;
            }
        }


        // One reply object is shared by all buttons; each button dismisses the sheet first, so a
        // tap normally produces a single reply.
        JsonObject jsonObj = new JsonObject();
        btnGD.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bottomSheetDialog.dismiss();
                //GD
                int code = ThirdNavigationUtil.startMapApp(mContext, "com.autonavi.minimap", jsonObject);
                jsonObj.addProperty("tmCode", code);
                jsonObj.addProperty("tmMsg", "");
                jsonObj.addProperty("tmNavgationType", 1);
                webView.loadUrl("javascript:tmJumpNavigationAPPCallback('" + GsonUtil.gson.toJson(jsonObj) + "')");

            }
        });

        btnBD.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bottomSheetDialog.dismiss();
                //BD
                int code = ThirdNavigationUtil.startMapApp(mContext, "com.baidu.BaiduMap", jsonObject);
                jsonObj.addProperty("tmCode", code);
                jsonObj.addProperty("tmMsg", "");
                jsonObj.addProperty("tmNavgationType", 2);
                webView.loadUrl("javascript:tmJumpNavigationAPPCallback('" + GsonUtil.gson.toJson(jsonObj) + "')");

            }
        });

        btnTX.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bottomSheetDialog.dismiss();
                //TX
                int code = ThirdNavigationUtil.startMapApp(mContext, "com.tencent.map", jsonObject);
                jsonObj.addProperty("tmCode", code);
                jsonObj.addProperty("tmMsg", "");
                jsonObj.addProperty("tmNavgationType", 4);
                webView.loadUrl("javascript:tmJumpNavigationAPPCallback('" + GsonUtil.gson.toJson(jsonObj) + "')");

            }
        });

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bottomSheetDialog.dismiss();
                //关闭dialog
                jsonObj.addProperty("tmCode", 999);
                webView.loadUrl("javascript:tmJumpNavigationAPPCallback('" + GsonUtil.gson.toJson(jsonObj) + "')");

            }
        });

        bottomSheetDialog.setContentView(view);
        bottomSheetDialog.show();
    }

    private void goToPage(JsonObject jsonObject) {
    }

    /**
     * screenSecure 1 sets FLAG_SECURE on the window, which blocks screenshots and hides content in
     * the recent-apps preview; 0 clears it. Any other value changes nothing but still replies
     * tmCode 200 without a tmMsg.
     */
    protected void tmScreenSecure(WebView webView, JsonObject jsonObject) {
        if (!jsonObject.has("screenSecure")) {
            return;
        }
        JsonObject callbackJson = new JsonObject();
        callbackJson.addProperty("tmCode", 200);
        int screenSecure = jsonObject.get("screenSecure").getAsInt();
        if (screenSecure == 1) {
            callbackJson.addProperty("tmMsg", "开启屏幕保护成功");
            ((Activity) mContext).getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        } else if (screenSecure == 0) {
            callbackJson.addProperty("tmMsg", "关闭屏幕保护成功");
            ((Activity) mContext).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
        }
        webView.loadUrl("javascript:tmScreenSecureCallback('" + GsonUtil.gson.toJson(callbackJson) + "')");
    }

    protected void tmBecomeActiveShowPage(JsonObject jsonObject) {
        if (!jsonObject.has("pageUrl")) {
            return;
        }
        // Only records the URL; loading happens later in startLoadBecomeActivePageUrl.
        mBecomeActivePageUrl = jsonObject.get("pageUrl").getAsString();
        // A missing androidReferer resets the referer to null rather than keeping the previous
        // one.
        mReferer = jsonObject.has("androidReferer") ? jsonObject.get("androidReferer").getAsString() : null;
    }

    protected void tmNativePay(WebView webView, JsonObject jsonObject) {
        if (!jsonObject.has("type")) {
            return;
        }
        int payType = jsonObject.get("type").getAsInt(); //1：支付宝，2：微信
        JsonObject callbackJson = new JsonObject();
        // Type 1 needs orderInfo and passes it as the order string; type 1 without orderInfo, and
        // any type other than 1 or 2, return with no reply.
        if (payType == 1 && jsonObject.has("orderInfo")) {
            String orderInfo = jsonObject.get("orderInfo").getAsString();
            TMPayUtil.gotoPay(mContext, payType, orderInfo, new TMPayUtil.PayResult() {
                @Override
                public void paySuccess() {
                    callbackJson.addProperty("tmCode", 200);
                    callbackJson.addProperty("tmMsg", "支付成功");
                    // Results map to tmCode 200 for success, 400 for failure and 300 for cancel,
                    // the same for both payment types.
                    webView.loadUrl("javascript:tmNativePayCallback('" + GsonUtil.gson.toJson(callbackJson) + "')");
                }

                @Override
                public void payFailed() {
                    callbackJson.addProperty("tmCode", 400);
                    callbackJson.addProperty("tmMsg", "支付失败");
                    webView.loadUrl("javascript:tmNativePayCallback('" + GsonUtil.gson.toJson(callbackJson) + "')");

                }

                @Override
                public void payCancel() {
                    callbackJson.addProperty("tmCode", 300);
                    callbackJson.addProperty("tmMsg", "支付取消");
                    webView.loadUrl("javascript:tmNativePayCallback('" + GsonUtil.gson.toJson(callbackJson) + "')");

                }
            });
        } else if (payType == 2) {
            // Type 2 hands over the whole data object serialized as JSON instead of a single order
            // field.
            TMPayUtil.gotoPay(mContext, payType, GsonUtil.gson.toJson(jsonObject), new TMPayUtil.PayResult() {
                @Override
                public void paySuccess() {
                    callbackJson.addProperty("tmCode", 200);
                    callbackJson.addProperty("tmMsg", "支付成功");
                    webView.loadUrl("javascript:tmNativePayCallback('" + GsonUtil.gson.toJson(callbackJson) + "')");
                }

                @Override
                public void payFailed() {
                    callbackJson.addProperty("tmCode", 400);
                    callbackJson.addProperty("tmMsg", "支付失败");
                    webView.loadUrl("javascript:tmNativePayCallback('" + GsonUtil.gson.toJson(callbackJson) + "')");

                }

                @Override
                public void payCancel() {
                    callbackJson.addProperty("tmCode", 300);
                    callbackJson.addProperty("tmMsg", "支付取消");
                    webView.loadUrl("javascript:tmNativePayCallback('" + GsonUtil.gson.toJson(callbackJson) + "')");

                }
            });
        }
    }

    /**
     * Lists 1 when an app resolves the alipays scheme and 2 when a package named com.tencent.mm is
     * installed; only the second gives payPlatforms [2] with tmCode 200, none gives [] with tmCode
     * 300.
     */
    protected void tmSupportPayPlatformTypes(WebView webView) {
        JsonArray payPlatforms = new JsonArray();
        JsonObject resultJsonObj = new JsonObject();
        if (isAliPayInstalled(mContext)) {//是否可以处理支付宝处理
            payPlatforms.add(1);
        }
        if (isWXAvailable(mContext)) {//检测端上是否安装微信客户端
            payPlatforms.add(2);
        }

        if (payPlatforms.size() > 0) {
            resultJsonObj.addProperty("tmCode", 200);
            resultJsonObj.addProperty("tmMsg", "获取成功");
        } else {
            resultJsonObj.addProperty("tmCode", 300);
            resultJsonObj.addProperty("tmMsg", "用户未安装支付宝和微信");
        }
        resultJsonObj.add("payPlatforms", payPlatforms);
        webView.loadUrl("javascript:tmSupportPayPlatformTypesCallback('" + GsonUtil.gson.toJson(resultJsonObj) + "')");
    }

    /**
     * Scans the installed package list for com.tencent.mm and stops at the first match. From
     * Android 11 the list is limited by package visibility, so the result depends on the app's
     * manifest queries; any exception yields false.
     */
    public boolean isWXAvailable(Context context) {
        boolean isValid = false;
        try {
            List<PackageInfo> mPackageInfos = context.getPackageManager().getInstalledPackages(0);
            if (mPackageInfos != null) {
                for (int i = 0; i < mPackageInfos.size(); i++) {
                    String packageName = mPackageInfos.get(i).packageName;
                    if (packageName.equals("com.tencent.mm")) {
                        isValid = true;
                        break;
                    }
                }
            }
        } catch (Exception e) {

        }
        return isValid;
    }


    /**
     * Loads the pending URL once, then clears it so later calls do nothing until
     * tmBecomeActiveShowPage records a new one.
     */
    public void startLoadBecomeActivePageUrl(WebView webView) {
        if (!TextUtils.isEmpty(mBecomeActivePageUrl)) {
            webView.loadUrl(mBecomeActivePageUrl);
            mBecomeActivePageUrl = "";
        }
    }

    public void tmChooseResource(WebView webView, JsonObject jsonObject) {
        if (jsonObject == null) {
            return;
        }
        boolean hasStorage = TMPermission.getInstance().hasPermission(mContext, Permission.STORAGE);
        // Without storage permission only the request is made and the page gets no reply.
        if (!hasStorage) {
            TMPermission.getInstance().requestStoragePermission(mContext, true);
            return;
        }
        if (mWebContainerFunctionListener != null) {
            // The listener performs the selection; tmChooseResourceCallback builds the reply
            // format the page expects.
            mWebContainerFunctionListener.tmChooseResource(webView, jsonObject);
        }

    }

    /**
     * Posts to the UI thread, so it may be called from any thread. data is always a one-element
     * array holding urlStr, even on failure codes.
     */
    public void tmChooseResourceCallback(WebView webView, int tmCode, String tmMsg, String urlStr) {
        ((Activity) mContext).runOnUiThread(() -> {
            JsonObject callbackJson = new JsonObject();
            callbackJson.addProperty("tmCode", tmCode);
            callbackJson.addProperty("tmMsg", tmMsg);

            JsonArray jsonArray = new JsonArray();
            jsonArray.add(urlStr);
            callbackJson.add("data", jsonArray);
            webView.loadUrl("javascript:tmChooseResourceCallback('" + GsonUtil.gson.toJson(callbackJson) + "')");
        });
    }

    /**
     * Needs serviceType and an object serviceParams, which becomes a query string in key order:
     * {app_id:"x", scope:"auth_user"} gives app_id=x&scope=auth_user once the trailing & is
     * removed. Empty params return silently, and only serviceType 1 is handled.
     */
    protected void getServiceAuthCode(WebView webView, JsonObject jsonObject) {
        if (!jsonObject.has("serviceType") || !jsonObject.has("serviceParams") || !jsonObject.get("serviceParams").isJsonObject()) {
            return;
        }
        int type = jsonObject.get("serviceType").getAsInt(); //服务类型 1：支付宝
        JsonObject serviceParams = jsonObject.get("serviceParams").getAsJsonObject();
        StringBuilder param = new StringBuilder();
        // Values are read with getAsString, so nested objects or arrays in serviceParams throw.
        for (String key : serviceParams.keySet()) {
            param.append(key).append("=")
                    .append(serviceParams.get(key).getAsString()).append("&");
        }
        if (param.length() <= 0) {
            return;
        }
        param.deleteCharAt(param.length() - 1);
        if (type == 1) {//支付宝
            // Without an app resolving the alipays scheme the page gets tmCode 100 with an empty
            // data object and no authorization starts.
            if (!isAliPayInstalled(mContext)) {

                //未安装支付宝时，提示用户安装后重试
                JsonObject cb = new JsonObject();
                cb.addProperty("tmCode", 100);
                cb.addProperty("tmMsg", "请安装支付宝后再试");
                cb.add("data", new JsonObject());
                webView.loadUrl("javascript:getServiceAuthCodeCallback('" + GsonUtil.gson.toJson(cb) + "')");
                return;
            }
            getAliPayAuthCode((Activity) mContext, param.toString(), (code, msg, data) -> {
                JsonObject cb = new JsonObject();
                JsonObject cbData = bundleToJson(data);
                // Result code 9000 becomes tmCode 200; any other code is passed to the page
                // unchanged. bundleToJson returns an empty object for a null Bundle, so data is
                // always an object.
                if (code == 9000 && cbData != null) {//成功
                    cb.addProperty("tmCode", 200);
                } else {
                    cb.addProperty("tmCode", code);
                }
                cb.addProperty("tmMsg", msg);
                cb.add("data", cbData);
                webView.loadUrl("javascript:getServiceAuthCodeCallback('" + GsonUtil.gson.toJson(cb) + "')");
            });
        }


    }

    /**
     * Builds the authorization URL from the given query, uses bizId tmapp_alipay_ plus the package
     * name, and runs OpenAuthTask for account authorization. The activity is held only weakly for
     * the result check, so once it has been collected the callback is dropped.
     */
    public void getAliPayAuthCode(Activity activity, String params, GetServiceAuthCodeCallback getServiceAuthCodeCallback) {
        Map<String, String> payParams = new HashMap<>();
        payParams.put("url", "https://authweb.alipay.com/auth?" + params);
        String bizId = "tmapp_alipay_" + activity.getPackageName();

        WeakReference<Context> contextWeakReference = new WeakReference<>(activity);
        OpenAuthTask task = new OpenAuthTask(activity);
        // 执行授权
        task.execute(bizId, OpenAuthTask.BizType.AccountAuth, payParams, new OpenAuthTask.Callback() {
            @Override
            public void onResult(int resultCode, String tarInfo, Bundle authInfo) {
                if (contextWeakReference.get() != null) {
                    if (getServiceAuthCodeCallback != null)
                        getServiceAuthCodeCallback.getServiceAuthCodeCallback(resultCode, tarInfo, authInfo);
                }
            }
        }, false);
    }

    private boolean isAliPayInstalled(Context context) {
        // Resolving an activity for this scheme detects any app that handles it, not one specific
        // package name.
        Uri uri = Uri.parse("alipays://platformapi/startApp");
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        ComponentName component = intent.resolveActivity(context.getPackageManager());
        return component != null;
    }

    /**
     * Copies each Bundle entry as text through String.valueOf, so numbers become strings and null
     * values become the text null; a null Bundle gives an empty object.
     */
    private JsonObject bundleToJson(Bundle bundle) {
        JsonObject jsonObject = new JsonObject();
        if (bundle == null) {
            return jsonObject;
        }
        for (String key : bundle.keySet()) {
            jsonObject.addProperty(key, String.valueOf(bundle.get(key)));
        }
        return jsonObject;
    }


    /**
     * Empty hook that receives every fcName the switch does not list, with data possibly null;
     * subclasses can override it to add commands.
     */
    public void extendMethod(WebView webView, String fcName, JsonObject jsonObject) {

    }

    /**
     * interceptScroll 1 asks parent views not to intercept touches and, on an ExtendedWebView,
     * switches its own scroll interception on; any other value switches both off. Every call that
     * gets past the key check replies tmCode 200.
     */
    private void tmInterceptScroll(WebView webView, JsonObject jsonObject) {
        if (!jsonObject.has("interceptScroll")) {
            return;
        }
        int interceptScroll = jsonObject.get("interceptScroll").getAsInt();
        webView.requestDisallowInterceptTouchEvent(interceptScroll == 1);
        if (webView instanceof ExtendedWebView) {
            ((ExtendedWebView) webView).setInterceptScroll(interceptScroll == 1);
        }

        JsonObject callbackJson = new JsonObject();
        callbackJson.addProperty("tmCode", 200);
        callbackJson.addProperty("tmMsg", "成功");
        webView.loadUrl("javascript:tmInterceptScrollCallback('" + GsonUtil.gson.toJson(callbackJson) + "')");
    }

    /**
     * Needs storage permission, otherwise it replies -999 and requests it. pictureUrl wins when
     * both sources are set and is fetched on a background thread; pictureBase64 is decoded on the
     * UI thread; neither present replies 300.
     */
    private void tmSavePictureToAlbum(WebView webView, JsonObject jsonObject) {
        boolean hasStorage = TMPermission.getInstance().hasPermission(mContext, Permission.STORAGE);
        if (!hasStorage) {
            callbackMsg(webView, "tmSavePictureToAlbumCallback", -999, "暂无权限");
            TMPermission.getInstance().requestStoragePermission(mContext, true);
            return;
        }
        String pictureUrl = jsonObject.has("pictureUrl") ? jsonObject.get("pictureUrl").getAsString() : "";
        String pictureBase64 = jsonObject.has("pictureBase64") ? jsonObject.get("pictureBase64").getAsString() : "";
        if (!TextUtils.isEmpty(pictureUrl) || !TextUtils.isEmpty(pictureBase64)) {
            if (!TextUtils.isEmpty(pictureUrl)) {
                saveNetPicture(webView, pictureUrl);
            } else {
                boolean isSuccess = saveBase64Picture(pictureBase64);
                if (isSuccess) {
                    callbackMsg(webView, "tmSavePictureToAlbumCallback", 200, "成功！");
                } else {
                    callbackMsg(webView, "tmSavePictureToAlbumCallback", 300, "图片链接或内容不正确");
                }
            }
        } else {
            callbackMsg(webView, "tmSavePictureToAlbumCallback", 300, "图片链接或内容不正确");
        }
    }


    private boolean saveBase64Picture(String pictureBase64) {
        boolean isSuccess = false;
        // A data URL prefix is dropped by keeping the part after the first comma, so
        // data:image/png;base64,iVBOR... keeps iVBOR....
        if (pictureBase64.contains(",")) {
            pictureBase64 = pictureBase64.split(",")[1];
        }
        // Base64.decode throws IllegalArgumentException on malformed input, and nothing here
        // catches it; bytes that decode to no image give a null bitmap and a false result.
        byte[] bitmapArray = Base64.decode(pictureBase64, Base64.DEFAULT);
        Bitmap bitmap = BitmapFactory.decodeByteArray(bitmapArray, 0, bitmapArray.length);
        if (bitmap != null) {
            isSuccess = SaveBitmapUtil.saveBitmap(mContext, bitmap);
        }
        return isSuccess;
    }

    /**
     * Downloads and saves on a new thread, then posts the outcome to the main looper through a
     * one-off Handler so callbackMsg touches the WebView on the UI thread. Exceptions report 300
     * with their message.
     */
    private void saveNetPicture(WebView webView, String pictureUrl) {
        new Thread() {
            @Override
            public void run() {
                String msg = "成功！";
                boolean isSuccess = false;
                try {
                    if (!TextUtils.isEmpty(pictureUrl)) {
                        URL url = new URL(pictureUrl);
                        // try-with-resources closes the URL stream whether decoding succeeds or
                        // throws.
                        try (InputStream is = url.openStream()) {
                            Bitmap bitmap = BitmapFactory.decodeStream(is);
                            isSuccess = SaveBitmapUtil.saveBitmap(mContext, bitmap);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    msg = e.getMessage();
                }
                // Copied into effectively final locals because the anonymous Handler below can
                // only capture such values.
                boolean finalIsSuccess = isSuccess;
                String finalMsg = msg;
                // The Handler subclass exists only to run handleMessage on the main thread;
                // sendEmptyMessage(0) triggers it once.
                new Handler(Looper.getMainLooper()) {
                    @Override
                    public void handleMessage(Message msg) {
                        super.handleMessage(msg);
                        callbackMsg(webView, "tmSavePictureToAlbumCallback", (finalIsSuccess ? 200 : 300), finalMsg);
                    }
                }.sendEmptyMessage(0);

            }
        }.start();
    }

    /**
     * Walks eventList, skips items that are not objects or lack platform or an object event, and
     * routes each by platform name; unknown platforms are ignored and one bad item does not stop
     * the rest.
     */
    private void tmReportStatistics(WebView webView, JsonObject jsonObject) {
        if (jsonObject == null
                || !jsonObject.has("eventList")
                || !jsonObject.get("eventList").isJsonArray()) {
            return;
        }
        JsonArray jsonArray = jsonObject.getAsJsonArray("eventList");
        for (JsonElement jsonElement : jsonArray) {
            if (!jsonElement.isJsonObject()) {
                continue;
            }
            JsonObject itemJsonObj = jsonElement.getAsJsonObject();
            if (!itemJsonObj.has("platform")
                    || !itemJsonObj.has("event")
                    || !itemJsonObj.get("event").isJsonObject()) {
                continue;
            }
            String platform = itemJsonObj.get("platform").getAsString();
            if ("gtStatistics".equals(platform)) {//个推
                reportGtStatistics(itemJsonObj.getAsJsonObject("event"));
            } else if ("dzStatistics".equals(platform)) {
                reportDzStatistics(itemJsonObj.getAsJsonObject("event"));
            } else if ("scStatistics".equals(platform)) {//神策
                reportScStatistics(itemJsonObj.getAsJsonObject("event"));
            }
        }

    }

    /**
     * Needs eventId, eventType and eventData, then posts the whole event as JSON text in a
     * TMDataStatisticsEvent on EventBus.
     */
    private void reportGtStatistics(JsonObject eventJson) {
        if (eventJson == null
                || !eventJson.has("eventId")
                || !eventJson.has("eventType")
                || !eventJson.has("eventData")) {
            return;
        }
        TMDataStatisticsEvent event = new TMDataStatisticsEvent();
        event.setData(GsonUtil.gson.toJson(eventJson));
        EventBus.getDefault().post(event);
    }

    /**
     * Needs only eventId and eventData, with no eventType, and passes the event object to the
     * reporting singleton.
     */
    private void reportDzStatistics(JsonObject eventJson) {
        if (eventJson == null
                || !eventJson.has("eventId")
                || !eventJson.has("eventData")) {
            return;
        }
        TMDZAnalyticsUtil.getInstance().reportEvent(eventJson);
    }

    /**
     * Same required keys as the dz path; the event object goes unchanged to the sc reporting
     * singleton.
     */
    private void reportScStatistics(JsonObject eventJson) {
        if (eventJson == null
                || !eventJson.has("eventId")
                || !eventJson.has("eventData")) {
            return;
        }
        TMSCStatisticsUtil.getInstance().reportEvent(eventJson);
    }

    /**
     * Stores percent for getPageScrollPercent; numbers and numeric text both work, while any other
     * value makes getAsDouble throw before the reply.
     */
    public void tmPageScrollPercent(WebView webView, JsonObject jsonObject) {
        if (!jsonObject.has("percent")) {
            return;
        }
        pageScrollPercent = jsonObject.get("percent").getAsDouble();
        JsonObject callbackJson = new JsonObject();
        callbackJson.addProperty("tmCode", 200);
        callbackJson.addProperty("tmMsg", "成功");
        webView.loadUrl("javascript:tmPageScrollPercentCallback('" + GsonUtil.gson.toJson(callbackJson) + "')");
    }

    public double getPageScrollPercent() {
        return pageScrollPercent;
    }

    /**
     * Shared reply helper: callbackMsg(w, "x", 200, "ok") loads
     * javascript:x('{"tmCode":200,"tmMsg":"ok"}').
     */
    private void callbackMsg(WebView webView, String funName, int code, String msg) {
        JsonObject callbackJson = new JsonObject();
        callbackJson.addProperty("tmCode", code);
        callbackJson.addProperty("tmMsg", msg);
        webView.loadUrl("javascript:" + funName + "('" + GsonUtil.gson.toJson(callbackJson) + "')");
    }

    /**
     * Returns the referer recorded by tmBecomeActiveShowPage or set by the host, possibly null.
     */
    public String getReferer() {
        return mReferer;
    }

    public void setReferer(String mReferer) {
        this.mReferer = mReferer;
    }
    public String getBecomeActivePageUrl() {
        return mBecomeActivePageUrl;
    }

    /**
     * Replaces the pending URL directly; a non-empty value is loaded by the next
     * startLoadBecomeActivePageUrl call.
     */
    public void setBecomeActivePageUrl(String mBecomeActivePageUrl) {
        this.mBecomeActivePageUrl = mBecomeActivePageUrl;
    }
    /**
     * Must be called before setPageTitle commands can change the visible title.
     */
    public void setTitleTextView(TextView textView) {
        mTitleTextView = textView;
    }
}
