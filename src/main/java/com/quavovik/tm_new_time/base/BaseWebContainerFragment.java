/*
 * Hosts an X5 WebView page inside a fragment and connects it to native features. Launch parameters
 * arrive as JSON strings in the fragment arguments, and the query string of the URL can also carry
 * them. These values set the URL, the title, header visibility and an extra script. The title bar
 * and WebView are built from them in onViewCreated, and the first onResume loads the URL. Page
 * messages arrive through AnalyticsWebInterface and are sent to TMWebContainerFunction only while
 * the current page shares the host of loadUrl. File-chooser requests, resource picking (Matisse,
 * optional uCrop crop, then upload) and EventBus events for title, header, share button and QR
 * results also run here. The upload callbacks, pageUrl and aspectRatios are shared between the
 * WebView callbacks, the pickers and onActivityResult.
 */
package com.quavovik.tm_new_time.base;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.coorchice.library.SuperTextView;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadSampleListener;
import com.liulishuo.filedownloader.FileDownloader;
import com.tencent.smtt.export.external.extension.interfaces.IX5WebViewExtension;
import com.tencent.smtt.export.external.extension.proxy.ProxyWebChromeClientExtension;
import com.tencent.smtt.export.external.interfaces.IX5WebChromeClient;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.export.external.interfaces.WebResourceError;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.pelnelix.ventures.base.TMFragment;
import com.pelnelix.ventures.bean.TMUser;
import com.pelnelix.ventures.bean.utils.TMSharedPUtil;
import com.pelnelix.ventures.config.TMServerConfig;
import com.pelnelix.ventures.log.TMLog;
import com.pelnelix.ventures.matisse.ui.crop.TMUCrop;
import com.pelnelix.ventures.matisse.view.TMMatisseActivity;
import com.pelnelix.ventures.model.TMUploadUnify;
import com.pelnelix.ventures.share.event.TablayoutEvent;
import com.pelnelix.ventures.tools.Glide4Engine;
import com.pelnelix.ventures.tools.GsonUtil;
import com.pelnelix.ventures.tools.TMLoginManager;
import com.pelnelix.ventures.tools.change_activity.BackPressListener;
import com.pelnelix.ventures.tools.change_activity.TablayoutChange;
import com.pelnelix.ventures.tools.change_activity.TitleChange;
import com.pelnelix.ventures.widget.TMTitleBar;
import com.pelnelix.ventures.widget.toast.TMToast;
import com.quavovik.permissionlib.OnRequestPermissionListener;
import com.quavovik.permissionlib.TMPermission;
import com.quavovik.tm_new_time.AnalyticsWebInterface;
import com.quavovik.tm_new_time.R;
import com.quavovik.tm_new_time.container.TMWebContainerFunction;
import com.quavovik.tm_new_time.event.CreateShareFunctionButtonEvent;
import com.quavovik.tm_new_time.event.QREvent;
import com.quavovik.tm_new_time.event.SetPageTitleEvent;
import com.quavovik.tm_new_time.event.SetTitleBarEvent;
import com.quavovik.tm_new_time.inf.WebContainerFunctionListener;
import com.quavovik.tm_new_time.util.SettingUtil;
import com.quavovik.tm_new_time.util.UriUtil;
import com.quavovik.tm_new_time.util.UrlUtil;
import com.quavovik.tm_new_time.widget.ExtendedWebView;
import com.quavovik.ventures.tm_ucrop.UCrop;
import com.quavovik.ventures.tm_ucrop.model.AspectRatio;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.internal.entity.CaptureStrategy;

import java.io.File;
import java.io.IOException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 最基本能力 —— 加载url
 * 主要能力 —— 标题头尾以及其显示隐藏
 * 主要能力 —— jsapi执行
 */
public abstract class BaseWebContainerFragment extends TMFragment implements
        TMLoginManager.OnLoginListener, AnalyticsWebInterface.AnalyticsWebListener, WebContainerFunctionListener, BackPressListener {

    private static final String TAG = "BaseWebContainerFragment";

    /**
     * Set from getContext() in onViewCreated and cast to Activity in many places, so this fragment
     * assumes it is attached to an Activity.
     */
    protected Context context;
    /**
     * Matched with contains(), not startsWith(), in shouldOverrideUrlLoadingLocal; matching URLs
     * are reloaded with a Referer header.
     */
    protected String weChatCheckPrefix = "https://wx.tenpay.com";
    /**
     * Matched with startsWith() in shouldOverrideUrlLoadingLocal; matching URLs are handed to
     * another app through ACTION_VIEW.
     */
    protected String weChatPayPrefix = "weixin://wap/pay?";
    /**
     * Set through setGotoLogin, passed to nativeLoginCallback by the next onLogin and then
     * cleared, so it applies to one login event only.
     */
    private boolean gotoLogin;          // 是否跳转登录

    protected ExtendedWebView wvWebContainer;
    /**
     * Created in onViewCreated after isBottomNavigation is known, because its constructor receives
     * that flag.
     */
    protected TMWebContainerFunction tmWebContainerFunction;
    /**
     * Created lazily by getWebInterface, which runs first in onCreate, before any view exists; its
     * listener is removed in onDestroy.
     */
    private AnalyticsWebInterface webInterface;

    /**
     * Starts INVISIBLE in initView and is shown only when createShareFunctionButton chooses the
     * title-bar position.
     */
    protected View viewWebContainerRight;           // 标题栏右侧自定义布局, 包含ivWebContainerRight
    protected ImageView ivWebContainerRight;        // 右侧分享icon
    /**
     * In-page share button used when showLocation is present and not 2; the title-bar icon is used
     * otherwise.
     */
    private FrameLayout flWebContainerShare;
    private SuperTextView tvWebContainerShare;
    private ImageView ivWebContainerShare;
    /**
     * Tinted with the theme colour in initWebView and driven by onProgressChanged while
     * isShowTopLoading is true.
     */
    protected ProgressBar pbLoading;
    /**
     * Navigation header; initTitleBar hides it when tmHideNavigation is 1, and SetTitleBarEvent
     * can change it later.
     */
    protected View icWebContainer;
    protected TextView tvNewJsTitle;
    /**
     * Built in initView and added to the Activity's android.R.id.content root rather than the
     * fragment layout, so a fullscreen player covers the whole window.
     */
    protected FrameLayout flVideoContainer;      //视频全屏播放容器
    protected ImageButton rlWebContainerBack;
    protected ImageButton rlWebContainerClose;

    protected String title = "";
    protected String loadUrl = "";
    protected String jsUrl = "";
    /**
     * -1 means the parameter was not given; initParamData stores a boolean as 1 or 0 and a number
     * as is, and initTitleBar hides the header only for 1.
     */
    protected int tmHideNavigation = -1;
    /**
     * Same encoding as tmHideNavigation; handleFcHeader acts only when it is 1 and the page was
     * opened through json_parameter.
     */
    protected int tmHideNavigationFc = -1;
    /**
     * Resource id name looked up by handleFcHeader; an empty value falls back to
     * "title_container".
     */
    protected String fcHeaderViewId = "";
    protected boolean openAnimated = true;
    protected boolean isBottomNavigation = false;         // 是否位于底部导航页中
    protected boolean isEntryByFcComponent = false;  // 是否是fc容器打开的
    /**
     * Timestamp of the pending QR request; QREvent delivers a result only when its timestamp
     * equals this value and then resets it to 0.
     */
    private long qrCodeTime;
    /**
     * Read by the bottom sheet's dismiss listener: while true, dismissing answers the pending
     * upload callback with null.
     */
    private boolean isCancelChooseFile = true;
    /**
     * When false, both initWebSettings and every intercepted navigation force LOAD_NO_CACHE
     * instead of cacheMode.
     */
    protected boolean isEnableCache = true;
    /**
     * When false, onProgressChanged leaves the progress bar alone.
     */
    protected boolean isShowTopLoading = true;
    protected boolean isSecondaryPage = true;  // 二级栏目默认为true，即显示
    // 1.LOAD_DEFAULT（默认）,根据cache-control决定是否从网络上取数据。
    // 2.LOAD_NO_CACHE当使用WebView中load数据时，不使用缓存。
    // 3.LOAD_CACHE_ONLY使用本地缓存数据
    // 4.LOAD_CACHE_ELSE_NETWORK本地有缓存使用缓存，没有去请求网络数据。
    protected int cacheMode = -1;

    /**
     * Result code for the Matisse picker opened from the file-chooser bottom sheet; the system
     * chooser in takeVideo and takeShowFile uses 100 instead.
     */
    private static final int REQ_CHOOSE_FILE = 4615;    // 选择文件
    /**
     * Result code for the Matisse picker opened by the tmChooseResource bridge call, whose result
     * is cropped or uploaded rather than returned to a file input.
     */
    private static final int REQ_CHOOSE_RESOURCE = 4616;    // 本地资源

    /**
     * Filled by tmChooseResource when needCrop is 1 and cleared on every call; onActivityResult
     * crops before uploading only when it is non-empty.
     */
    private final List<AspectRatio> aspectRatios = new ArrayList<>();
    /**
     * WebView that issued the last tmChooseResource call; upload results are reported back to it.
     */
    private WebView callbackWebView;     // 执行js 回调用, 图片资源用
    /**
     * Single-Uri callback from the legacy openFileChooser; each result path answers it at most
     * once and sets it back to null.
     */
    protected ValueCallback<Uri> mUploadCallbackBelow = null;
    /**
     * Uri-array callback from onShowFileChooser; it follows the same answer-once-then-null rule as
     * mUploadCallbackBelow.
     */
    protected ValueCallback<Uri[]> mUploadCallbackAboveL = null;
    /**
     * Fallback result for chooseBelow and chooseAbove when the returned Intent is null; it is also
     * the data of the media-scan broadcast.
     */
    private Uri imageUri;
    /**
     * Written in onPageStarted and read in onPostMessage; volatile makes the latest write visible
     * to whichever thread delivers page messages.
     */
    private volatile String pageUrl;     // 当前主页面地址，桥接调用按它的域名放行

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflates whatever getContentViewId returns, so a subclass can supply another layout that
        // has the same view ids.
        return inflater.inflate(getContentViewId(), container, false);
    }

    protected int getContentViewId() {
        return R.layout.fragment_base_web_container;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The guard prevents a second EventBus registration if the view is recreated, because
        // EventBus rejects registering the same subscriber twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        this.context = getContext();
        // Derived from the host Activity's class name: any class whose name contains
        // "BottomNavigationActivity" counts; requireNonNull throws if the fragment is detached.
        isBottomNavigation = Objects.requireNonNull(getActivity()).getClass().getName().contains("BottomNavigationActivity");
        tmWebContainerFunction = createWebContainerFunction();
        // Gives only the default; initVariable, called next, can override it with the
        // secondaryPage parameter, so this line must stay before that call.
        isSecondaryPage = !isBottomNavigation;
        // Must run before initView, which reads title, tmHideNavigation, isSecondaryPage and the
        // fc fields that initVariable fills.
        initVariable();
        initView(view);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers this fragment as the listener before any view exists, so page callbacks have a
        // receiver as soon as the interface object is in use.
        getWebInterface().setListeners(this);
    }

    protected TMWebContainerFunction createWebContainerFunction() {
        return new TMWebContainerFunction(getContext(), this, isBottomNavigation);
    }

    // 双击刷新当前页面
    @Override
    public void doubleClickRefresh() {
        // Reloads from loadUrl, the launch URL, not from the page currently shown.
        super.doubleClickRefresh();
        startLoadUrl();
    }

    protected void initView(View view) {
        // Runs first because it only touches the host Activity's views, using fc fields that
        // initVariable has already set.
        handleFcHeader();

        // The container joins the Activity root with default layout params; the custom-view
        // callbacks toggle its visibility.
        flVideoContainer = new FrameLayout(context);
        ((FrameLayout) ((Activity) context).findViewById(android.R.id.content)).addView(flVideoContainer);
        // web容器
        wvWebContainer = view.findViewById(R.id.wvWebContainer);
        icWebContainer = view.findViewById(R.id.icWebContainer);
        // 标题头
        TMTitleBar tmTitleBar = view.findViewById(R.id.title_bar);
        tmTitleBar.setSecondaryPage(isSecondaryPage);
        // Back and close buttons exist only if the title bar supplies a left custom view;
        // otherwise both stay null and every later use is skipped.
        View customView = tmTitleBar.getLeftCustomView();
        if (customView != null) {
            rlWebContainerBack = customView.findViewById(R.id.ib_back);
            rlWebContainerClose = customView.findViewById(R.id.ib_close);
        }
        if (rlWebContainerBack != null) {
            rlWebContainerBack.setVisibility(View.VISIBLE);
            rlWebContainerBack.setColorFilter(tmTitleBar.getLeftTextColor());
        }
        if (rlWebContainerClose != null) {
            // On a bottom-navigation page the close button stays hidden, since there is no
            // separate page to close.
            rlWebContainerClose.setVisibility(isBottomNavigation ? View.GONE : View.VISIBLE);
            rlWebContainerClose.setColorFilter(tmTitleBar.getLeftTextColor());
        }
        // 这里是中间标题
        tvNewJsTitle = tmTitleBar.getCenterTextView();
        // 这里是右侧
        viewWebContainerRight = tmTitleBar.getRightCustomView();
        if (viewWebContainerRight != null) {
            // Kept INVISIBLE rather than GONE so the title bar keeps its space until a share
            // button is created.
            viewWebContainerRight.setVisibility(View.INVISIBLE);
            ivWebContainerRight = viewWebContainerRight.findViewById(R.id.iv_share_button);
            if (ivWebContainerRight != null) {
                ivWebContainerRight.setColorFilter(tmTitleBar.getRightTextColor());
            }
        }

        flWebContainerShare = view.findViewById(R.id.flWebContainerShare);
        tvWebContainerShare = view.findViewById(R.id.tvWebContainerShare);
        ivWebContainerShare = view.findViewById(R.id.ivWebContainerShare);

        pbLoading = view.findViewById(R.id.pbLoading);

        // The title bar is set up after the view lookups above, and the WebView client is attached
        // before its settings are applied.
        initTitleBar(view);
        initWebView();
        initWebSettings();

        // 设置标题
        if (this.tvNewJsTitle != null) {
            tmWebContainerFunction.setTitleTextView(this.tvNewJsTitle);
        }
    }

    protected void handleFcHeader() {
        // Acts only inside an Activity whose class name contains TMNewsNavigateActivity, for pages
        // opened through json_parameter with tmHideNavigationFc equal to 1.
        if (context instanceof Activity) {
            if (context.getClass().getName().contains("TMNewsNavigateActivity")) {
                // fc入口 且 隐藏fc头部
                if (isEntryByFcComponent && tmHideNavigationFc == 1) {
                    int headerViewId = context.getResources()
                            .getIdentifier(TextUtils.isEmpty(fcHeaderViewId) ? "title_container" : fcHeaderViewId
                                    , "id", context.getPackageName());
                    // getIdentifier returns 0 when no id of that name exists, so an unknown
                    // fcHeaderViewId changes nothing.
                    if (headerViewId != 0) {
                        View v = ((Activity) context).findViewById(headerViewId);
                        if (v != null) {
                            v.setVisibility(View.GONE);
                        }
                    }
                }
            }
        }
    }

    protected void initVariable() {
        // Sources are applied in order param, androidParam, json_parameter, then the loadUrl
        // query, so a later source overwrites keys set earlier; e.g. param {"title":"A"} and
        // json_parameter {"title":"B"} leave title "B".
        Bundle arguments = getArguments();
        if (arguments != null) {
            if (arguments.containsKey("param")) {
                initParamData(arguments.getString("param"));
            }
            if (arguments.containsKey("androidParam")) {
                initParamData(arguments.getString("androidParam"));
            }
            // fc路由
            if (arguments.containsKey("json_parameter")) {
                isEntryByFcComponent = true;
                initParamData(arguments.getString("json_parameter"));
            }
            // If UrlUtil.urlSplit returns any entries for loadUrl, they are fed through
            // initParamData again, so keys in the URL query override values from the arguments.
            JsonObject jsonObject = UrlUtil.urlSplit(loadUrl);
            if (jsonObject.size() > 0) {
                // 拼接参数不为空时，对参数进行处理
                initParamData(GsonUtil.gson.toJson(jsonObject));
            }
            // A non-empty plain "title" argument wins over every title from the JSON parameters.
            if (!TextUtils.isEmpty(arguments.getString("title"))) {
                title = arguments.getString("title");
            }
        }
        this.tmWebContainerFunction.setTitle(title);
    }

    private void initParamData(String paramStr) {
        // Gson returns null for a null or empty string, which the check below skips; malformed
        // JSON throws instead.
        JsonObject jsonObject = GsonUtil.gson.fromJson(paramStr, JsonObject.class);
        if (jsonObject != null) {
            if (jsonObject.has("urlStr")) {
                // A value starting with "http" (this includes https) is used as is; anything else
                // is appended to TMServerConfig.BASE_URL, e.g. "news/1" becomes BASE_URL +
                // "news/1".
                String urlPath = jsonObject.get("urlStr").getAsString();
                if (urlPath.startsWith("http"))
                    loadUrl = urlPath;
                else
                    loadUrl = TMServerConfig.BASE_URL + urlPath;
            }
            if (jsonObject.has("title")) {
                title = jsonObject.get("title").getAsString();
            }
            if (jsonObject.has("jsurl")) {
                jsUrl = jsonObject.get("jsurl").getAsString();
            }
            if (jsonObject.has("tmHideNavgation")) {
                // The key is spelled tmHideNavgation and accepts a boolean or a number: true
                // becomes 1, false becomes 0, and 2 stays 2, which initTitleBar treats as shown.
                if (jsonObject.getAsJsonPrimitive("tmHideNavgation").isBoolean()) {
                    tmHideNavigation = jsonObject.get("tmHideNavgation").getAsBoolean() ? 1 : 0;
                } else {
                    tmHideNavigation = jsonObject.get("tmHideNavgation").getAsInt();
                }
            }
            if (jsonObject.has("tmHideNavgationFc")) {
                if (jsonObject.getAsJsonPrimitive("tmHideNavgationFc").isBoolean()) {
                    tmHideNavigationFc = jsonObject.get("tmHideNavgationFc").getAsBoolean() ? 1 : 0;
                } else {
                    tmHideNavigationFc = jsonObject.get("tmHideNavgationFc").getAsInt();
                }
            }
            if (jsonObject.has("fcHeaderViewId")) {
                fcHeaderViewId = jsonObject.get("fcHeaderViewId").getAsString();
            }
            // Stored only; openAnimated is not read anywhere in this class.
            if (jsonObject.has("openAnimated")) {
                openAnimated = jsonObject.get("openAnimated").getAsBoolean();
            }
            // Overrides the default that onViewCreated derived from isBottomNavigation.
            if (jsonObject.has("secondaryPage")) {
                isSecondaryPage = jsonObject.get("secondaryPage").getAsBoolean();
            }
        }
    }

    /**
     * Does nothing when the layout has no WebView. Otherwise it tints the progress bar with the
     * theme colour, which Color.parseColor must accept, and exposes getWebInterface() to page
     * scripts under the name android. It then attaches the chrome client, the view client and the
     * image long-press handler.
     */
    protected void initWebView() {
        if (wvWebContainer == null)
            return;

        if (pbLoading != null) {
            // 加载条颜色来自配置
            pbLoading.setProgressTintList(ColorStateList.valueOf(Color.parseColor(TMSharedPUtil.getTMThemeColor(context))));
        }
        // 使用WebViewClient方式进行回调
        wvWebContainer.addJavascriptInterface(getWebInterface(), "android");
        wvWebContainer.setWebChromeClient(new WebChromeClient() {

            IX5WebChromeClient.CustomViewCallback mCallback;

            @Override
            public void onShowCustomView(View view, IX5WebChromeClient.CustomViewCallback customViewCallback) {
                // fullScreen flips the requested orientation, and the player view is swapped in
                // for the WebView inside the window-level container.
                fullScreen();
                wvWebContainer.setVisibility(View.GONE);
                flVideoContainer.setVisibility(View.VISIBLE);
                flVideoContainer.addView(view);
                mCallback = customViewCallback;
                super.onShowCustomView(view, customViewCallback);
            }

            @Override
            public void onHideCustomView() {
                // Calling fullScreen again flips the orientation back, restoring the state it had
                // before the video entered fullscreen.
                fullScreen();
                wvWebContainer.setVisibility(View.VISIBLE);
                flVideoContainer.setVisibility(View.GONE);
                flVideoContainer.removeAllViews();
                super.onHideCustomView();
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                if (pbLoading == null || !isShowTopLoading)
                    return;
                // At 100 the bar is made INVISIBLE; any lower value shows it with that progress.
                if (newProgress == 100) {
                    pbLoading.setVisibility(View.INVISIBLE);
                } else {
                    pbLoading.setVisibility(View.VISIBLE);
                    pbLoading.setProgress(newProgress);
                }
            }

            @Override
            public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
                // Legacy chooser entry: it stores the single-Uri callback and always opens the
                // bottom sheet, whatever acceptType asks for.
                mUploadCallbackBelow = uploadMsg;
                takePhoto();
            }

            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                mUploadCallbackAboveL = filePathCallback;
                if (fileChooserParams.getAcceptTypes().length == 1) {
                    if (fileChooserParams.getAcceptTypes()[0].contains("video")) {
                        takeVideo();
                    } else if (fileChooserParams.getAcceptTypes()[0].contains("image")) {
                        takePhoto();
                    } else {
                        takeShowFile();
                    }
                } else {
                    takeShowFile();
                }
                // Returning true tells the WebView that filePathCallback will be answered later,
                // from the picker result or the dialog dismissal.
                return true;
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                // 处理404，或者5XX问题
                if (title.contains("404")) {
                    // A title containing "404" is only logged; the page keeps showing.
                    Log.e(TAG, "title  is  404 !");
                }
            }
        });
        // The X5 extension's openFileChooser has an empty body; file choosing runs through the
        // chrome client callbacks above.
        wvWebContainer.setWebChromeClientExtension(new ProxyWebChromeClientExtension() {
            @Override
            public void openFileChooser(android.webkit.ValueCallback<Uri[]> valueCallback, String acceptType, String capture) {
                // 空实现
            }
        });

        wvWebContainer.setWebViewClient(new WebViewClient() {

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView webView, String url) {
                WebResourceResponse resp = super.shouldInterceptRequest(webView, url);
                // Any request whose URL contains "myfont.ttf" is answered from the bundled asset
                // Songti.ttc. This serves the font injected by onPageFinishedLocal; if the asset
                // cannot be opened, the default response is kept.
                if (url != null && url.contains("myfont.ttf")) {

                    try {
                        resp = new WebResourceResponse("application/x-font-ttf", "UTF8", context.getAssets().open("Songti.ttc"));
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                }
                return resp;
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return shouldOverrideUrlLoadingLocal(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap bitmap) {
                // Updated before the subclass hook, so onPostMessage checks bridge calls against
                // the page now loading.
                pageUrl = url;
                onPageStartLocal(view, url);
                super.onPageStarted(view, url, bitmap);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                onPageFinishedLocal(view, url);
                super.onPageFinished(view, url);
            }

            /**
             * 证书校验失败时取消加载
             */
            @Override
            public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
                super.onReceivedSslError(webView, sslErrorHandler, sslError);
                // The handler is cancelled after super, so a page with a certificate error is not
                // loaded.
                sslErrorHandler.cancel();
            }

            @Override
            public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
                super.onReceivedError(webView, errorCode, description, failingUrl);
                // On M and above this legacy overload returns early, so only the request-based
                // overload below forwards to a subclass hook there.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    return;
                }
                onReceivedErrorLocal(webView, errorCode, description, failingUrl);
            }
            @Override
            public void onReceivedError(WebView webView, WebResourceRequest webResourceRequest, WebResourceError webResourceError) {
                super.onReceivedError(webView, webResourceRequest, webResourceError);
                // Errors for images, scripts and other sub-resources are ignored; only a failed
                // main document reaches onReceivedErrorLocal.
                if (webResourceRequest.isForMainFrame()) {
                    onReceivedErrorLocal(webView, webResourceRequest, webResourceError);
                }
            }
        });

        this.wvWebContainer.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                WebView.HitTestResult result = wvWebContainer.getHitTestResult();
                // Only image hits open the save dialog and consume the long press; returning false
                // leaves other long presses to the WebView.
                if (result.getType() == WebView.HitTestResult.IMAGE_TYPE
                        || result.getType() == WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE) {
                    showSavePictureDialog(result);
                    return true;
                }
                return false;
            }
        });
    }

    // 长按图片弹出保存图片选项
    protected void showSavePictureDialog(WebView.HitTestResult result) {
        new AlertDialog.Builder(getActivity()).setItems(new String[]{"保存图片"}, (dialog, which) -> {
            // Without storage permission the tap only triggers the request and ends, so the user
            // has to tap save again after granting.
            if (!checkExternalStoragePermission()) {
                return;
            }
            String downloadUrl = result.getExtra();
            Log.e(TAG, " 获取到的图片地址为  ：" + downloadUrl);
            if (TextUtils.isEmpty(downloadUrl)) {
                return;
            }

            if (downloadUrl.contains("?")) {
                // 去掉请求参数
                downloadUrl = downloadUrl.substring(0, downloadUrl.lastIndexOf("?"));
            }
            // 获取文件名称
            String fileName = downloadUrl.substring(downloadUrl.lastIndexOf("/") + 1);
            // 获取保存地址
            String savePath = Environment
                    .getExternalStoragePublicDirectory(
                            Environment.DIRECTORY_DOWNLOADS).getAbsolutePath() + "/";
            if (TextUtils.isEmpty(savePath)) {
                return;
            }
            String fileSavePath = savePath + fileName;
            // FileDownloader.setup is called before getImpl on every save.
            FileDownloader.setup(context);
            FileDownloader.getImpl().create(downloadUrl)
                    .setPath(fileSavePath)
                    .setListener(new FileDownloadSampleListener() {
                        @Override
                        protected void progress(BaseDownloadTask task,
                                                int soFarBytes, int totalBytes) {
                            super.progress(task, soFarBytes, totalBytes);
                        }

                        @Override
                        protected void completed(BaseDownloadTask task) {
                            super.completed(task);
                            // Runs when the download finishes and shows the full target path in
                            // the Downloads directory.
                            TMToast.show("图片保存成功，已保存到：" + fileSavePath);
                        }

                        @Override
                        protected void error(BaseDownloadTask task, Throwable e) {
                            super.error(task, e);
                            TMToast.show("图片保存失败：" + e.getMessage());
                        }
                    }).start();
        }).show();
    }

    /**
     * Returns true only when both storage permissions are already held; otherwise it starts the
     * request and returns false so the caller stops.
     */
    private boolean checkExternalStoragePermission() {
        final String[] permissions = {
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
        };
        if (TMPermission.getInstance().hasPermission(context, permissions)) {
            return true;
        }
        TMPermission.getInstance().request(context, true, permissions);
        return false;
    }

    protected void onPageStartLocal(WebView view, String url) {

    }

    /**
     * Runs after each page load. It unblocks network images that shouldOverrideUrlLoadingLocal
     * blocked and updates the back and close buttons from the history. It then injects jsUrl as a
     * script element after 500 ms and, when the Typeface preference is 2, injects font-face rules.
     */
    protected void onPageFinishedLocal(WebView view, String url) {
        // 恢复加载网络图片
        view.getSettings().setBlockNetworkImage(false);

        // Once the WebView has history, the close button is shown except on bottom-navigation
        // pages.
        if (rlWebContainerClose != null && view.canGoBack()) {
            rlWebContainerClose.setVisibility(isBottomNavigation ? View.GONE : View.VISIBLE);
        }

        // On bottom-navigation pages the back button is visible only while the WebView has history
        // to go back to.
        if (context != null && isBottomNavigation) {
            TablayoutEvent event = new TablayoutEvent();

            if (view.canGoBack()) {
                if (rlWebContainerBack != null) {
                    rlWebContainerBack.setVisibility(View.VISIBLE);
                }
                event.setHide(true);
            } else {
                if (rlWebContainerBack != null) {
                    rlWebContainerBack.setVisibility(View.GONE);
                }
                Handler handler = new Handler();
                ((Activity) context).runOnUiThread(() -> {
                    handler.postDelayed(() -> {
                        event.setHide(false);
                    }, 300);
                });
            }
        }

        // The script element's src is jsUrl inserted verbatim inside double quotes, and it is
        // appended to document.body.
        if (!TextUtils.isEmpty(jsUrl)) {
            String javascript = "var newscript = document.createElement(\"script\");" +
                    "newscript.src=\"" + jsUrl + "\";";
            javascript += "newscript.\u03bfnl\u03bfad=function(){xxx();};";
            final String js = javascript + "document.body.appendChild(newscript);";
            // The 500 ms delay runs the injection after the page has finished, and any exception
            // from loadUrl is swallowed.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        wvWebContainer.loadUrl("javascript:" + js);
                    } catch (Exception ignored) {
                    }
                    TMLog.i(TAG, "onPageFinished: " + js);
                }
            }, 500);
        }

        SharedPreferences fontPreferences = context.getSharedPreferences("Typeface", Context.MODE_PRIVATE);
        // Preference value 2 in the "Typeface" file enables the font; the missing-key default 0
        // leaves pages unchanged.
        if (fontPreferences != null && fontPreferences.getInt("Typeface", 0) == 2) {
            String css =
                    "!function(){" +
                            "s=document.createElement('style');" +
                            "s.innerHTML=\"@font-face{font-family:TMFontInitial;src:url('****/fonts/myfont.ttf');}\n" +
                            "@font-face{font-family:TMFontBold;src:url('****/fonts/myfont.ttf');}\";" +
                            "document.getElementsByTagName('head')[0].appendChild(s);}()";
            // The injected rules point both font families at a URL ending in myfont.ttf, which
            // shouldInterceptRequest answers from the bundled asset.
            view.loadUrl("javascript:" + css);
        }

    }

    /**
     * Returns true when the navigation is handled here and false when the WebView should load it
     * itself. A null URL is left to the WebView. Non-http schemes that are not listed are
     * swallowed, and any exception, for example when no app accepts an intent, also returns true.
     */
    protected boolean shouldOverrideUrlLoadingLocal(WebView view, String url) {
        if (url == null)
            return false;
        try {
            // Network images stay blocked until onPageFinishedLocal unblocks them for the new
            // page.
            view.getSettings().setBlockNetworkImage(true);
            // 是否允许通过缓存（离线缓存）去获取
            if (isEnableCache) {
                // The cache mode is reapplied on every navigation with the same rule as
                // initWebSettings.
                view.getSettings().setCacheMode(cacheMode);
            } else {
                view.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
            }
            if (url.startsWith(weChatPayPrefix)) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                return true;
            }
            // The WebView's own navigation would carry no custom Referer, so the URL is reloaded
            // here with tmWebContainerFunction's referer and the navigation is consumed.
            if (url.contains(weChatCheckPrefix)) {
                Map<String, String> extraHeaders = new HashMap<>();
                extraHeaders.put("Referer", tmWebContainerFunction.getReferer());
                // url添加回跳路径
                String becomeActivePageUrl = tmWebContainerFunction.getBecomeActivePageUrl();
                if (!TextUtils.isEmpty(becomeActivePageUrl)) {
                    url += "&redirect_url=" + URLEncoder.encode(becomeActivePageUrl, StandardCharsets.UTF_8.displayName());
                }
                view.loadUrl(url, extraHeaders);
                return true;
            }
            if (url.startsWith("weixin://") //微信协议
                    || url.startsWith("alipays://") //支付宝协议
                    || url.startsWith("mailto://") //邮件协议
                    || url.startsWith("tel://") //电话协议
                    || url.startsWith("tel:") //电话协议
                    || url.startsWith("wvjbscheme://") //wvjb协议
            ) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                return true;
            }
            // http和https协议开头的执行正常的流程
            if (!url.startsWith("http")) {
                // Any other non-http scheme is consumed and not loaded.
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return true;
        }
        Log.e(TAG, "shouldOverrideUrlLoading = " + url);
        // Below O, http and https links are loaded explicitly and consumed; from O on, false lets
        // the WebView load them itself.
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.O) {
            view.loadUrl(url);
            return true;
        }
        return false;
    }

    /**
     * Posted to the UI thread because WebView methods must run there; the callers are the first
     * onResume and doubleClickRefresh.
     */
    protected void startLoadUrl() {
        ((Activity) context).runOnUiThread(() -> {
            // The log entry records only the current time, marking when the load starts.
            TMLog.i(TAG, ""+System.currentTimeMillis());
            wvWebContainer.loadUrl(loadUrl);
        });
    }

    // 标题文字、返回/关闭点击事件、导航栏显示隐藏
    protected void initTitleBar(View view) {

        if (this.tvNewJsTitle != null) {
            if (!TextUtils.isEmpty(this.title)) {
                tvNewJsTitle.setText(title);
            } else {
                tvNewJsTitle.setText("");
            }
        }

        if (rlWebContainerBack != null) {
            // The back button goes through onBackPress, so it walks the page history before it
            // finishes the Activity.
            rlWebContainerBack.setOnClickListener(v -> onBackPress());
        }

        if (rlWebContainerClose != null) {
            // Close always finishes the host Activity, whatever the page history holds.
            rlWebContainerClose.setOnClickListener(v -> {
                if (context != null && context instanceof Activity) {
                    ((Activity) context).finish();
                }
            });
        }
        if (icWebContainer != null) {
            // Only 1 hides the header; the -1 default, 0 and any other value show it.
            icWebContainer.setVisibility(tmHideNavigation == 1 ? View.GONE : View.VISIBLE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Paired with onPause: timers and the WebView are resumed here and paused there.
        if (wvWebContainer != null) {
            wvWebContainer.resumeTimers();
            wvWebContainer.onResume();

            if (tmWebContainerFunction != null) {
                // Runs on every resume with the current WebView, not only on the first one.
                tmWebContainerFunction.startLoadBecomeActivePageUrl(wvWebContainer);
            }
        }
        // Registered on each resume but unregistered only in onDestroy.
        TMLoginManager.registerLoginChangeListener(this);

        // The URL is loaded only on the first resume, so returning to the fragment later keeps the
        // current page.
        if (isFirstLoad) {
            startLoadUrl();
            isFirstLoad = false;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (wvWebContainer != null) {
            wvWebContainer.onPause();
            wvWebContainer.pauseTimers();
        }
    }

    @Override
    public boolean onBackPress() {
        // Returns true only when it moved back in the WebView history; in every other case it
        // finishes the Activity and returns false.
        if (wvWebContainer == null) {
            if (context != null && context instanceof Activity) {
                ((Activity) context).finish();
            }
            return false;
        }
        if (wvWebContainer.canGoBack()) {
            wvWebContainer.goBack();
            // On a bottom-navigation page with no history left after going back, the back and
            // close buttons are hidden and the Activity is asked to show its tab layout again.
            if (isBottomNavigation && !wvWebContainer.canGoBack()) {
                if (rlWebContainerBack != null) {
                    rlWebContainerBack.setVisibility(View.GONE);
                }
                if (rlWebContainerClose != null) {
                    rlWebContainerClose.setVisibility(View.GONE);
                }
                if (context instanceof TablayoutChange) {
                    ((TablayoutChange) context).showTablayout();
                }
            }
            return true;
        }
        if (context != null && context instanceof Activity) {
            ((Activity) context).finish();
        }
        return false;
    }

    @Override
    public void onDestroyOptionsMenu() {
        super.onDestroyOptionsMenu();
    }

    @Override
    public void onLogin() {
        Log.e(TAG, "mOnLoginListener  onLogin");
        TMUser userInfo = TMSharedPUtil.getTMUser(context);
        // The stored user and the pending gotoLogin flag are passed to the page before the flag is
        // cleared.
        this.tmWebContainerFunction.nativeLoginCallback(wvWebContainer, userInfo, isGotoLogin());
        if (isGotoLogin()) {
            setGotoLogin(false);
        }
    }

    @Override
    public void onLogout() {
        Log.e(TAG, "mOnLoginListener  onLogout");
        this.tmWebContainerFunction.nativeLogoutCallback(wvWebContainer);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Landscape switches the window to fullscreen and portrait restores the forced
        // non-fullscreen flag; this pairs with the orientation flips that fullScreen makes for
        // video.
        switch (newConfig.orientation) {
            case Configuration.ORIENTATION_LANDSCAPE:   //横屏
                ((Activity) context).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
                ((Activity) context).getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                break;
            case Configuration.ORIENTATION_PORTRAIT:    //竖屏
                ((Activity) context).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                ((Activity) context).getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Any non-OK result answers whichever upload callback is pending with null and returns
        // before the request code is looked at, so a cancelled picker never leaves the page
        // waiting.
        if (resultCode != Activity.RESULT_OK) {
            if (this.mUploadCallbackAboveL != null) {
                this.mUploadCallbackAboveL.onReceiveValue(null);
                this.mUploadCallbackAboveL = null;
            }
            if (this.mUploadCallbackBelow != null) {
                this.mUploadCallbackBelow.onReceiveValue(null);
                this.mUploadCallbackBelow = null;
            }
            return;
        }

        // Code 100 comes from the system chooser in takeVideo and takeShowFile; the legacy
        // single-Uri callback is checked first.
        if (requestCode == 100) {
            if (this.mUploadCallbackBelow != null) {
                chooseBelow(resultCode, data);
            } else if (this.mUploadCallbackAboveL != null) {
                chooseAbove(resultCode, data);
            } else {
                Toast.makeText(getContext(), "发生错误", Toast.LENGTH_SHORT)
                        .show();
            }
            // 选择文件，回传给网页的文件选择
        } else if (requestCode == REQ_CHOOSE_FILE) {
            // 旧版文件选择只接收一个文件
            if (mUploadCallbackBelow != null) {
                // The legacy callback takes one Uri, so when three items are picked only the first
                // is returned.
                List<Uri> picked = data == null ? null : Matisse.obtainResult(data);
                mUploadCallbackBelow.onReceiveValue(picked == null || picked.isEmpty() ? null : picked.get(0));
                mUploadCallbackBelow = null;
                return;
            }
            if (mUploadCallbackAboveL == null) return;
            if (resultCode != Activity.RESULT_OK || data == null) {
                mUploadCallbackAboveL.onReceiveValue(null);
                mUploadCallbackAboveL = null;
                return;
            }
            // Every picked Uri is returned in one array; the picture button allows up to nine.
            List<Uri> uriList = Matisse.obtainResult(data);
            // 所有选中的文件一次回传
            if (uriList == null || uriList.isEmpty()) {
                mUploadCallbackAboveL.onReceiveValue(null);
            } else {
                mUploadCallbackAboveL.onReceiveValue(uriList.toArray(new Uri[0]));
            }
            mUploadCallbackAboveL = null;
            // 选择本地资源执行的功能
        } else if (requestCode == REQ_CHOOSE_RESOURCE) {
            if (resultCode != Activity.RESULT_OK || data == null) {
                return;
            }
            List<Uri> uriList = Matisse.obtainResult(data);
            // 需要裁剪时先裁剪再上传
            if (!aspectRatios.isEmpty()) {
                // Only the first picked item is cropped, into a cache file named "CoverCropImage_"
                // plus the current millis and ".png", using every collected aspect ratio.
                Uri destUri = Uri.fromFile(new File(context.getCacheDir(), "CoverCropImage_" + System.currentTimeMillis() + ".png"));
                AspectRatio[] aspectRatioArr = new AspectRatio[aspectRatios.size()];
                aspectRatios.toArray(aspectRatioArr);
                startCrop(uriList.get(0), destUri, aspectRatioArr);
            } else {
                // Without cropping, each picked file is uploaded on its own and reported to the
                // page through its own callback.
                for (Uri uri : uriList) {
                    uploadFile(uri);
                }
            }
            // 处理裁剪结果
        } else if (requestCode == UCrop.REQUEST_CROP) {
            // The crop result arrives here and is uploaded through handleCropResult.
            handleCropResult(data);
        }
    }

    @Override
    public void onDestroy() {
        // After unregistering, all sticky events on the default EventBus are also removed, not
        // only those meant for this fragment.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
            EventBus.getDefault().removeAllStickyEvents();
        }
        if (wvWebContainer != null) {
            // Nulling the field after destroy makes the later null checks in callbacks skip the
            // WebView.
            wvWebContainer.destroy();
            wvWebContainer = null;
        }
        super.onDestroy();
        // Clears FLAG_SECURE on the host window when this fragment goes away.
        if (context != null) {
            ((Activity) context).getWindow()
                    .clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
        }
        getWebInterface().removeListener();
        TMLoginManager.unregisterLoginChangeListener(this);
    }

    /**
     * Page messages are dropped when the current page's host differs from loadUrl's host, e.g.
     * loadUrl on a.com and pageUrl on b.com. Before the first onPageStarted, pageUrl is null and
     * messages pass. String.valueOf turns a null loadUrl into "null", which has no host. Empty
     * messages are only logged.
     */
    @Override
    public void onPostMessage(String message) {
        // 只有容器打开的域名下的页面能调用原生方法，用户点进的其他网站不能
        if (pageUrl != null && !TextUtils.equals(Uri.parse(pageUrl).getHost(), Uri.parse(String.valueOf(loadUrl)).getHost())) {
            return;
        }
        if (!TextUtils.isEmpty(message)) {
            tmWebContainerFunction.execute(message, wvWebContainer);
        } else {
            Log.e(TAG, "answerData is null ");
        }
    }

    /**
     * js页面层级变化，控制底部导航栏的显示隐藏
     */
    @Override
    public void onWebPageLevelChanged(int level) {
        Log.i(TAG, "onWebPageLevelChanged level = " + level);
        Log.i(TAG, "onWebPageLevelChanged (getActivity() instanceof TabLayoutChange) = " + (getActivity() instanceof TablayoutChange));
        Log.i(TAG, "onWebPageLevelChanged (getActivity() instanceof TitleChange) = " + (getActivity() instanceof TitleChange));
        if (getActivity() instanceof TablayoutChange) {
            // Level 1 shows the tab layout and any other level hides it; the check uses
            // getActivity() but the cast uses context, which onViewCreated set from the same host.
            if (level == 1) {
                ((TablayoutChange) context).showTablayout();
            } else {
                ((TablayoutChange) context).hideTablayout();
            }
        }
    }

    protected @NonNull
    AnalyticsWebInterface getWebInterface() {
        // Created lazily, so onCreate and initWebView get the same instance whichever of them runs
        // first.
        if (webInterface == null) {
            webInterface = new AnalyticsWebInterface();
        }
        return webInterface;
    }

    @Override
    public void startLoadingAnimated() {

    }

    @Override
    public void stopLoadingAnimated() {

    }

    protected void fullScreen() {
        // Flips between portrait and landscape from the current orientation, so two calls (show
        // then hide a custom view) return to the starting orientation.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            ((Activity) context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            Log.i("ToVmp", "横屏");
        } else {
            ((Activity) context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            Log.i("ToVmp", "竖屏");
        }
    }

    private boolean isFirstLoad = true;

    protected void initWebSettings() {
        if (wvWebContainer == null)
            return;

        // Settings for X5 pages: JavaScript, DOM storage and a database path are enabled, and the
        // app cache is capped at 32 MB (33554432 bytes). Text zoom is fixed at 100 so system font
        // scaling does not resize pages. Zoom is allowed without visible controls, and the
        // background is a nearly transparent black with alpha 1 of 255.
        WebSettings webSettings = wvWebContainer.getSettings();
        //自动加载图片
        webSettings.setLoadsImagesAutomatically(true);
        //允许js执行弹窗
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        //开启数据库存储
        webSettings.setDatabaseEnabled(true);
        //允许打开插件
        webSettings.setPluginState(WebSettings.PluginState.ON);
        //文本缩放固定为100%
        webSettings.setTextZoom(100);
        //渲染的优先级
        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        //是否可访问Content Provider的资源
        webSettings.setAllowContentAccess(true);
        //开启DOM storage API
        webSettings.setDomStorageEnabled(true);
        //数据容器路径
        webSettings.setDatabasePath(context.getApplicationContext().getFilesDir().getAbsolutePath() + "/databases");
        //数据容器大小（32MB）
        webSettings.setAppCacheMaxSize(33554432L);
        //缓存路径
        webSettings.setAppCachePath(context.getApplicationContext().getFilesDir().getAbsolutePath() + "/cache");
        //允许缓存
        webSettings.setAppCacheEnabled(true);
        //设置webview是否可以访问文件系统
        webSettings.setAllowFileAccess(true);
        // 是否允许通过缓存（离线缓存）去获取，true使用缓存，false不使用缓存
        //  1.LOAD_DEFAULT（默认）,根据cache-control决定是否从网络上取数据。
        //  2.LOAD_NO_CACHE当使用WebView中load数据时，不使用缓存。
        //  3.LOAD_CACHE_ONLY使用本地缓存数据
        //  4.LOAD_CACHE_ELSE_NETWORK本地有缓存使用缓存，没有去请求网络数据。
        if (isEnableCache) {
            // The same cache rule as shouldOverrideUrlLoadingLocal; changing it in one place
            // without the other makes the first load and later navigations use different modes.
            webSettings.setCacheMode(cacheMode);
        } else {
            webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        }
        //是否启用 JavaScript 脚本
        webSettings.setJavaScriptEnabled(true);
        //使用当前WebView适合屏幕的布局
        webSettings.setUseWideViewPort(true);
        //加载进入概览模式
        webSettings.setLoadWithOverviewMode(true);
        //是否支持缩放
        webSettings.setSupportZoom(true);
        //设置启用内置缩放控件
        webSettings.setBuiltInZoomControls(true);
        //不显示缩放控件
        webSettings.setDisplayZoomControls(false);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        // 背景为透明
        wvWebContainer.setBackgroundColor(Color.argb(1, 0, 0, 0));
        // File URLs may not read other file URLs or other origins, even though plain file access
        // is enabled above.
        webSettings.setAllowUniversalAccessFromFileURLs(false);
        webSettings.setAllowFileAccessFromFileURLs(false);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // The android.webkit constant is passed to the X5 settings, and only from LOLLIPOP on;
            // pages in https never load http sub-resources.
            webSettings.setMixedContentMode(android.webkit.WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }
        //设置UA
        SettingUtil.getInstance().setUserAgent(getActivity(), webSettings);
        //请求焦点
        this.wvWebContainer.requestFocus(View.FOCUS_DOWN);

        // 视频播放不需要用户手势触发
        IX5WebViewExtension ext = wvWebContainer.getX5WebViewExtension();
        // The extension call is skipped when getX5WebViewExtension returns null; otherwise it lets
        // video play without a user gesture.
        if (ext != null) {
            Bundle data = new Bundle();
            data.putBoolean("require", false);
            ext.invokeMiscMethod("setVideoPlaybackRequiresUserGesture", data);
        }
    }

    /**
     * 单个Uri的文件选择回调
     */
    protected void chooseBelow(int resultCode, Intent data) {
        // Called only for request code 100 with RESULT_OK, so the else branch here is a fallback.
        if (Activity.RESULT_OK == resultCode) {
            updatePhotos();

            // An Intent from a file pick carries the chosen Uri in getData; with no Intent,
            // imageUri is returned instead.
            if (data != null) {
                // 这里是针对从文件中选图片的处理
                Uri uri = data.getData();
                mUploadCallbackBelow.onReceiveValue(uri);
            } else {
                mUploadCallbackBelow.onReceiveValue(imageUri);
            }
        } else {
            mUploadCallbackBelow.onReceiveValue(null);
        }
        mUploadCallbackBelow = null;
    }

    private void updatePhotos() {
        // 该广播即使多发（即选取照片成功时也发送）也没有关系，只是唤醒系统刷新媒体文件
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        // The scan broadcast carries imageUri and is sent on every OK result.
        intent.setData(imageUri);
        requireActivity().sendBroadcast(intent);
    }

    /**
     * Uri数组的文件选择回调
     */
    protected void chooseAbove(int resultCode, Intent intent) {
        if (Activity.RESULT_OK == resultCode) {
            updatePhotos();
            // A non-null Intent with no data Uri answers null, while a missing Intent falls back
            // to imageUri wrapped in a one-element array.
            if (intent != null) {
                // 这里是针对从文件中选图片的处理
                Uri result = intent.getData();
                if (result != null) {
                    Uri[] results = {result};
                    mUploadCallbackAboveL.onReceiveValue(results);
                } else {
                    mUploadCallbackAboveL.onReceiveValue(null);
                }
            } else {
                mUploadCallbackAboveL.onReceiveValue(imageUri == null ? null : new Uri[]{imageUri});
            }
        } else {
            mUploadCallbackAboveL.onReceiveValue(null);
        }
        mUploadCallbackAboveL = null;
    }

    public boolean isGotoLogin() {
        return gotoLogin;
    }

    @Override
    public void setGotoLogin(boolean gotoLogin) {
        this.gotoLogin = gotoLogin;
    }

    public long getQrCodeTime() {
        return qrCodeTime;
    }

    @Override
    public void setQrCodeTime(long qrCodeTime) {
        this.qrCodeTime = qrCodeTime;
    }

    @Override
    public void tmChooseResource(WebView wv, JsonObject data) {
        this.callbackWebView = wv;
        // callbackWebView is stored before the null checks, so an upload result goes to the most
        // recent calling WebView even when this call ends early.
        if (data == null)
            return;
        if (!(this.context instanceof Activity))
            return;

        // 是否需要裁剪，1-是，0-否
        int needCrop = data.has("needCrop") ? data.get("needCrop").getAsInt() : 0;
        // 是否需要拍摄，0-否，1-是
        int needCapture = data.has("needCapture") ? data.get("needCapture").getAsInt() : 1;
        // 是否只支持拍摄
        int onlyCapture = data.has("onlyCapture") ? data.get("onlyCapture").getAsInt() : 2;
        // 本地资源类型
        int mimeType = data.has("mimeType") ? data.get("mimeType").getAsInt() : 0;
        // 支持最大数量
        int maxCount = data.has("maxCount") ? data.get("maxCount").getAsInt() : 1;
        // 自定义裁剪比例
        String customCropScale = data.has("customCropScale") ? data.get("customCropScale").getAsString() : "";
        // 封面比例
        aspectRatios.clear();
        // Ratios are built only when needCrop is exactly 1; defaults are needCrop 0, needCapture
        // 1, onlyCapture 2 (only 1 counts as true), mimeType 0 and maxCount 1.
        if (needCrop == 1) {
            createAspectRatios(customCropScale, data);
        }
        // mimeType 1 picks images and 2 picks videos; 0 or any unknown value keeps all types, e.g.
        // {"mimeType":1,"maxCount":3} lets the user pick up to three images.
        Set<MimeType> mimeTypes = MimeType.ofAll();
        if (mimeType == 0) {
            mimeTypes = MimeType.ofAll();
        } else if (mimeType == 1) {
            mimeTypes = MimeType.ofImage();
        } else if (mimeType == 2) {
            mimeTypes = MimeType.ofVideo();
        }
        // Captured files go through the FileProvider authority "<package>.provider", and the
        // result returns under REQ_CHOOSE_RESOURCE.
        Matisse.from(this)
                .choose(mimeTypes)  //选择资源类型
                .capture(needCapture == 1)//使用相机
                .onlyCapture(onlyCapture == 1)//只使用摄像
                .maxSelectable(maxCount)
                .captureStrategy(new CaptureStrategy(true, context.getPackageName() + ".provider"))
                .forResult(REQ_CHOOSE_RESOURCE, TMMatisseActivity.class);
    }

    /**
     * "Photo" requests open the same bottom sheet as the legacy chooser; the media type is chosen
     * there.
     */
    protected void takePhoto() {
        showChooseFileBottomSheetDialog();
    }

    protected void takeVideo() {
        String[] permissions = {
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE
        };
        // Without storage permission the pending array callback is answered with null before the
        // request is made, so the page is not left waiting.
        if (!TMPermission.getInstance().hasPermission(context, permissions)) {
            if (mUploadCallbackAboveL != null) {
                mUploadCallbackAboveL.onReceiveValue(null);
            }
            TMPermission.getInstance().requestStoragePermission(context, true);
            return;
        }
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("video/*");
        // 选择视频，请求码为100
        startActivityForResult(Intent.createChooser(intent, "视频选择"), 100);
    }

    /**
     * 文件选择
     */
    protected void takeShowFile() {
        String[] permissions = {
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE
        };
        // Opens the system chooser for any MIME type; without permission it answers the array
        // callback with null and requests storage access.
        if (TMPermission.getInstance().hasPermission(context, permissions)) {
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            intent.setType("*/*");
            // 选择文件，请求码为100
            startActivityForResult(Intent.createChooser(intent, "文件选择"), 100);
        } else {
            if (mUploadCallbackAboveL != null) {
                mUploadCallbackAboveL.onReceiveValue(null);
            }

            TMPermission.getInstance().requestStoragePermission(context, true);
        }
    }

    /**
     * Returns dp, not px: the system dimen divided by density and truncated, e.g. 72 px at density
     * 3.0 gives 24. When the dimen is missing or zero it returns 20.
     */
    protected int getStatusBarHeight() {
        int statusBarHeight = 0;

        try {
            int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");

            if (resourceId > 0) {
                statusBarHeight = getResources().getDimensionPixelSize(resourceId);

                if (statusBarHeight > 0) {
                    // The cast to int truncates, so 73 px at density 3.0 also gives 24.
                    statusBarHeight = (int) (statusBarHeight / getResources().getDisplayMetrics().density);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (statusBarHeight == 0) {
            statusBarHeight = 20;
        }

        return statusBarHeight;
    }

    /**
     * 获取状态栏高度（px），获取不到时按20dp计算
     */
    protected int getStatusBarHeightOld() {
        int statusBarHeight = 0;
        try {

            int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
            if (resourceId > 0) {
                // Returns px; when lookup fails it falls back to 20 dp rounded up, e.g. density
                // 2.75 gives ceil(55.0) = 55 px.
                statusBarHeight = getResources().getDimensionPixelSize(resourceId);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (statusBarHeight == 0) {
            statusBarHeight = (int) Math.ceil(20 * getResources().getDisplayMetrics().density);
        }
        return statusBarHeight;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void QREvent(QREvent qrEvent) {
        Log.e(TAG, "QREvent  " + (qrEvent.getTimeStamp() == getQrCodeTime()));
        // Results whose timestamp differs from the stored qrCodeTime are ignored; after a match
        // the time is reset to 0 so the same result is not delivered twice.
        if (qrEvent.getTimeStamp() == getQrCodeTime()) {
            this.tmWebContainerFunction.nativeQRCallback(wvWebContainer, qrEvent.getResult());
            setQrCodeTime(0);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void createShareFunctionButton(CreateShareFunctionButtonEvent event) {
        JsonObject data = event.getData();
        // Both share locations are hidden first, so only the position chosen below stays visible.
        if (viewWebContainerRight != null && flWebContainerShare != null) {
            viewWebContainerRight.setVisibility(View.INVISIBLE);
            flWebContainerShare.setVisibility(View.INVISIBLE);

            if (tvWebContainerShare != null) {
                tvWebContainerShare.setSolid(Color.parseColor(TMSharedPUtil.getTMThemeColor(context)));
            }
            if (ivWebContainerShare != null) {
                ivWebContainerShare.setColorFilter(Color.parseColor(TMSharedPUtil.getTMTitleTextColor(context)));
            }
            // shareButtonImage is required; a missing key makes get() return null and this call
            // throws.
            String url = data.get("shareButtonImage").getAsString();
            RequestOptions requestOptions = new RequestOptions().placeholder(R.drawable.icon_share) //设置占位图
                    .error(R.drawable.icon_share); //设置错误图
            //默认为在右上角图标显示
            if (!data.has("showLocation") || data.get("showLocation").getAsInt() == 2) {
                viewWebContainerRight.setVisibility(View.VISIBLE);
                if (ivWebContainerRight != null) {
                    ivWebContainerRight.setVisibility(View.VISIBLE);
                    Glide.with(context).load(url).addListener(requestListener).apply(requestOptions).into(ivWebContainerRight);
                }
            } else {
                flWebContainerShare.setVisibility(View.VISIBLE);
                Glide.with(context).load(url).addListener(requestListener).apply(requestOptions).into(ivWebContainerShare);
            }
            // Both buttons share the same data, so a tap on either starts the same share request.
            viewWebContainerRight.setOnClickListener(v -> this.tmWebContainerFunction.goToShare(wvWebContainer, data));
            flWebContainerShare.setOnClickListener(v -> this.tmWebContainerFunction.goToShare(wvWebContainer, data));
        }
    }

    /**
     * A customCropScale such as "4:5" produces a single 4:5 ratio and wins over cropScale. "4:"
     * splits into one part and falls back to the original ratio, while non-numeric parts throw
     * NumberFormatException. cropScale indices 0 to 7 each add one ratio, -1 adds all eight, and
     * unknown indices add nothing.
     */
    private void createAspectRatios(String customCropScale, JsonObject data) {
        // 自定义裁剪比例，优先级高
        if (!TextUtils.isEmpty(customCropScale)) {
            String[] scales = customCropScale.split(":");
            if (scales.length < 2
                    || TextUtils.isEmpty(scales[0])
                    || TextUtils.isEmpty(scales[1])) {
                aspectRatios.add(new AspectRatio("原始", 0, 0));
            } else {
                AspectRatio aspectRatio = new AspectRatio(customCropScale, Integer.parseInt(scales[0]), Integer.parseInt(scales[1]));
                aspectRatios.add(aspectRatio);
            }
        } else {
            // 裁剪比例
            if (data.has("cropScale")) {
                JsonArray cropScale = data.getAsJsonArray("cropScale");
                for (int i = 0; i < cropScale.size(); i++) {
                    int cropScaleIndex = cropScale.get(i).getAsInt();
                    if (cropScaleIndex == 0) {
                        aspectRatios.add(new AspectRatio("原始", 0, 0));
                    } else if (cropScaleIndex == 1) {
                        aspectRatios.add(new AspectRatio("2:3", 2, 3));
                    } else if (cropScaleIndex == 2) {
                        aspectRatios.add(new AspectRatio("3:4", 3, 4));
                    } else if (cropScaleIndex == 3) {
                        aspectRatios.add(new AspectRatio("16:9", 16, 9));
                    } else if (cropScaleIndex == 4) {
                        aspectRatios.add(new AspectRatio("1:1", 1, 1));
                    } else if (cropScaleIndex == 5) {
                        aspectRatios.add(new AspectRatio("3:2", 3, 2));
                    } else if (cropScaleIndex == 6) {
                        aspectRatios.add(new AspectRatio("4:3", 4, 3));
                    } else if (cropScaleIndex == 7) {
                        aspectRatios.add(new AspectRatio("9:16", 9, 16));
                    } else if (cropScaleIndex == -1) {
                        aspectRatios.add(new AspectRatio("原始", 0, 0));
                        aspectRatios.add(new AspectRatio("2:3", 2, 3));
                        aspectRatios.add(new AspectRatio("3:4", 3, 4));
                        aspectRatios.add(new AspectRatio("16:9", 16, 9));
                        aspectRatios.add(new AspectRatio("1:1", 1, 1));
                        aspectRatios.add(new AspectRatio("3:2", 3, 2));
                        aspectRatios.add(new AspectRatio("4:3", 4, 3));
                        aspectRatios.add(new AspectRatio("9:16", 9, 16));
                    }
                }
            }
        }
        // Guarantees at least one ratio, so onActivityResult, which has needCrop set, always has
        // something to crop with.
        if (aspectRatios.isEmpty()) {
            aspectRatios.add(new AspectRatio("原始", 0, 0));
        }
    }

    private void startCrop(Uri source, Uri destination, AspectRatio... aspectRatios) {
        TMUCrop tmuCrop = TMUCrop.of(source, destination);
        UCrop.Options options = new UCrop.Options();
        options.setShowCropFrame(true); //设置是否显示裁剪边框
        options.setShowCropGrid(false);
        // Output is PNG at quality 100, matching the .png cache file that onActivityResult
        // creates.
        options.setCompressionQuality(100);
        options.setCompressionFormat(Bitmap.CompressFormat.PNG);
        options.setCropFrameStrokeDash(true);
        options.setHideBottomControls(true); //隐藏底部控制栏
        // Index 0 selects the first ratio in the list as the initial one.
        options.setAspectRatioOptions(0, aspectRatios);
        // 最大输出尺寸
        options.withMaxResultSize(8000, 8000);
        // The options also cap the result at 8000 by 8000 px and hide the bottom controls.
        tmuCrop.withOptions(options);
        tmuCrop.start(context, this);
    }

    private void handleCropResult(Intent result) {
        // UCrop.getOutput reads the cropped file's Uri from the result Intent.
        final Uri resultUri = UCrop.getOutput(result);
        uploadFile(resultUri);
    }

    private void uploadFile(Uri uri) {
        // The Uri is resolved to a file path by UriUtil.getRealFilePath before a File is built
        // from it.
        String filePath = UriUtil.getRealFilePath(context, uri);
        File file = new File(filePath);
        // A file that does not exist is skipped silently, so the page gets no callback for it.
        if (!file.exists()) {
            return;
        }
        showLoadingDialog();
        String fileName = file.getName();
        TMUploadUnify tmUploadUnify = new TMUploadUnify();
        tmUploadUnify.upload(context, filePath, fileName, new TMUploadUnify.OnListener() {
            @Override
            public void onSuccess(String url) {
                hideLoadingDialog();
                // Success reports code 200 with the uploaded URL to callbackWebView; failure
                // reports 201 with the exception message and an empty URL.
                tmWebContainerFunction.tmChooseResourceCallback(callbackWebView, 200, "成功", url);
            }

            @Override
            public void onFailure(Exception e) {
                hideLoadingDialog();
                tmWebContainerFunction.tmChooseResourceCallback(callbackWebView, 201, e.getMessage(), "");
            }

            @Override
            public void onProgress(Long fileSize, Long uploadedFileSize) {

            }
        });
    }

    /**
     * Runs after Glide loads a custom share image. It removes the theme fill, which "#00000000"
     * makes transparent, and both tints so the image shows its own colours. It also makes the
     * in-page image fill its frame, centred.
     */
    protected void createShareButtonCallback() {

        if (tvWebContainerShare != null) {
            tvWebContainerShare.setSolid(Color.parseColor("#00000000"));
        }

        if (ivWebContainerRight != null) {
            ivWebContainerRight.clearColorFilter();
        }

        if (ivWebContainerShare != null) {
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            params.gravity = Gravity.CENTER;
            ivWebContainerShare.setLayoutParams(params);
            ivWebContainerShare.clearColorFilter();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void setPageTitle(SetPageTitleEvent event) {
        if (tvNewJsTitle == null)
            return;
        JsonObject data = event.getData();
        // pageTitle is required; an empty value restores the title from the launch parameters.
        String pageTitle = data.get("pageTitle").getAsString();

        if (TextUtils.isEmpty(pageTitle)) {
            tvNewJsTitle.setText(title);
            this.tmWebContainerFunction.setTitle(title);
        } else {
            tvNewJsTitle.setText(pageTitle);
            this.tmWebContainerFunction.setTitle(pageTitle);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void setTitleBar(SetTitleBarEvent event) {
        if (icWebContainer == null)
            return;

        JsonObject data = event.getData();
        // 导航显示与隐藏：0显示，其他隐藏
        int tmHideNavgation = data.get("tmHideNavgation").getAsInt();
        // Here 0 shows the header and any other value hides it, unlike initTitleBar where only 1
        // hides; so a value of 2 shows it at launch but hides it here.
        icWebContainer.setVisibility(tmHideNavgation == 0 ? View.VISIBLE : View.GONE);
    }

    /**
     * 选择文件的底部弹框：拍摄、图片、视频、取消
     */
    protected void showChooseFileBottomSheetDialog() {
        // isCancelChooseFile is reset to true each time the sheet opens, so the back key, a tap
        // outside or Cancel all answer the pending callback with null on dismissal.
        final BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(context);
        // 每次弹出时重置，返回键或点击外部关闭也算取消
        isCancelChooseFile = true;
        View sheetView = LayoutInflater.from(getContext())
                .inflate(R.layout.dialog_choose_file_bottom_sheet_dialog, null);
        Button btnTakePhoto = sheetView.findViewById(R.id.btn_take_photo);
        Button btnPicture = sheetView.findViewById(R.id.btn_picture);
        Button btnVideo = sheetView.findViewById(R.id.btn_video);
        Button btnCancel = sheetView.findViewById(R.id.btn_cancel);
        // Each button that goes on to a picker sets isCancelChooseFile to false, so its dismissal
        // leaves the callback pending for onActivityResult.
        bottomSheetDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (mUploadCallbackAboveL != null && isCancelChooseFile) {
                    mUploadCallbackAboveL.onReceiveValue(null);
                    mUploadCallbackAboveL = null;
                }
                if (mUploadCallbackBelow != null && isCancelChooseFile) {
                    mUploadCallbackBelow.onReceiveValue(null);
                    mUploadCallbackBelow = null;
                }
            }
        });
        btnTakePhoto.setOnClickListener(v -> {
            String[] permissions = {
                    Manifest.permission.CAMERA,
            };
            // Without camera permission the sheet stays open while permission is requested; only a
            // grant dismisses it and opens the capture picker.
            if (!TMPermission.getInstance().hasPermission(context, permissions)) {
                TMPermission.getInstance().requestCameraPermission(context, new OnRequestPermissionListener() {
                    @Override
                    public void onGranted(List<String> granted) {
                        bottomSheetDialog.dismiss();
                        isCancelChooseFile = false;
                        chooseFile(1);
                    }

                    @Override
                    public void onDenied(List<String> denied) {
                    }

                    @Override
                    public void onRequested(List<String> notRequested) {
                    }
                }, true);
                return;
            }

            bottomSheetDialog.dismiss();
            isCancelChooseFile = false;
            chooseFile(1);
        });
        btnPicture.setOnClickListener(v -> {
            String[] permissions = {
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE
            };
            // Same flow for storage permission before the image picker; a denial leaves the sheet
            // open and the callback pending.
            if (!TMPermission.getInstance().hasPermission(context, permissions)) {
                TMPermission.getInstance().requestStoragePermission(context, new OnRequestPermissionListener() {
                    @Override
                    public void onGranted(List<String> granted) {
                        bottomSheetDialog.dismiss();
                        isCancelChooseFile = false;
                        chooseFile(2);
                    }

                    @Override
                    public void onDenied(List<String> denied) {
                    }

                    @Override
                    public void onRequested(List<String> notRequested) {
                    }
                }, true);
                return;
            }
            bottomSheetDialog.dismiss();
            isCancelChooseFile = false;
            chooseFile(2);
        });
        // Video needs no permission check here; the flag is set before dismiss so the callback is
        // kept.
        btnVideo.setOnClickListener(v -> {
            isCancelChooseFile = false;
            bottomSheetDialog.dismiss();
            chooseFile(3);
        });
        btnCancel.setOnClickListener(v -> {
            isCancelChooseFile = true;
            bottomSheetDialog.dismiss();
        });
        bottomSheetDialog.setContentView(sheetView);
        bottomSheetDialog.show();
    }

    private void chooseFile(int type) {
        Set<MimeType> mimeTypes = MimeType.ofAll();
        int maxSize = 1;
        boolean onlyCapture = false;
        // Type 1 opens capture only with one item, type 2 allows up to nine images, type 3 allows
        // one video; any other type keeps all types with one item.
        if (type == 1) {
            mimeTypes = MimeType.ofAll();
            onlyCapture = true;
        } else if (type == 2) {
            maxSize = 9;
            mimeTypes = MimeType.ofImage();
        } else if (type == 3) {
            mimeTypes = MimeType.ofVideo();
        }
        // The result arrives under REQ_CHOOSE_FILE, where onActivityResult passes the picked Uris
        // to the pending file-input callback.
        Matisse.from(this)
                .choose(mimeTypes)
                .countable(true)
                .maxSelectable(maxSize)
                .showSingleMediaType(true)
                .capture(true)
                .onlyCapture(onlyCapture)
                .captureStrategy(new CaptureStrategy(true, context.getPackageName() + ".provider"))
                .thumbnailScale(0.85f)
                .imageEngine(new Glide4Engine())
                .forResult(REQ_CHOOSE_FILE);
    }

    /**
     * Empty hooks for subclasses; only main-frame errors reach the request-based one, and the
     * legacy one is reached only below M.
     */
    public void onReceivedErrorLocal(WebView view, WebResourceRequest request, WebResourceError error) {}
    public void onReceivedErrorLocal(WebView view, int errorCode, String description, String failingUrl) {}
    /**
     * Both methods return false so Glide still sets the loaded image or the error drawable itself;
     * a successful load also clears the theme styling through createShareButtonCallback.
     */
    private final RequestListener<Drawable> requestListener = new RequestListener<Drawable>() {
        @Override
        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
            return false;
        }

        @Override
        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
            createShareButtonCallback();

            return false;
        }
    };
}
