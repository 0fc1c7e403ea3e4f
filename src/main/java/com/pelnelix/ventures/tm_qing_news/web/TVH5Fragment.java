/*
 * Hosts a web page in the SDK WebView as one H5 fragment. The factory stores the page address in
 * the arguments, onViewCreated finds and configures the WebView, and onActivityCreated reads the
 * address back and loads it. When SSLHelper.needSSL is set, GET requests go through the app's own
 * HTTPS connection, using its socket factory, hostname verifier, the page's headers and stored
 * cookies. When that path gives no response, the WebView loads the request itself. The single
 * WebView is shared across the lifecycle callbacks: it is resumed in onResume, destroyed in
 * onDestroyView and steps back through history in onKeyBack.
 */
package com.pelnelix.ventures.tm_qing_news.web;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.CookieManager;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.pelnelix.ventures.devkit.network.TmHostNameVerifier;
import com.pelnelix.ventures.inf.SSLHelper;
import com.pelnelix.ventures.tm_qing_news.R;

import java.io.InputStream;
import java.net.URL;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;

public class TVH5Fragment extends BaseH5Fragment {
    private WebView mWebView;
    private String mUrl;
    /**
     * Stores the address under the key "url", which onActivityCreated reads back, and returns the
     * fragment as the base type.
     */
    public static BaseH5Fragment newInstance(String url) {
        BaseH5Fragment tvH5Fragment = new TVH5Fragment();
        Bundle bundle = new Bundle();
        bundle.putString("url",url);
        tvH5Fragment.setArguments(bundle);
        return tvH5Fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.tm_qing_news_fragment_h5_tv,container,false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The layout must hold a WebView with id webview; every later method uses mWebView without
        // a null check, so each relies on onViewCreated having run first.
        mWebView = view.findViewById(R.id.webview);
        initSetting(view.getContext());
        initFullScreen();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The arguments are read here, after onViewCreated has set up mWebView; a null or empty
        // address leaves the page blank.
        if(getArguments()!=null){
            mUrl = getArguments().getString("url");
        }
        if (!TextUtils.isEmpty(mUrl)){
            mWebView.loadUrl(mUrl);
        }
    }

    private void initSetting(Context context){
        WebSettings settings  = mWebView.getSettings();
        settings.setLoadsImagesAutomatically(true); // support auto load image
        settings.setJavaScriptCanOpenWindowsAutomatically(true); // support window.open
        settings.setDatabaseEnabled(true); // support web database
        settings.setPluginState(WebSettings.PluginState.ON); // open flash plugin

        // 100 keeps page text at its own size instead of scaling it with the system font setting.
        settings.setTextZoom(100); // set webview font size
        settings.setRenderPriority(WebSettings.RenderPriority.HIGH); // set page load priority
        settings.setAllowContentAccess(true);
        settings.setDomStorageEnabled(true);
        settings.setDatabasePath(context.getFilesDir().getAbsolutePath() + "/databases");
        // 32 * 1024 * 1024 = 33,554,432 bytes for the application cache.
        settings.setAppCacheMaxSize(32 * 1024 * 1024);
        settings.setAppCachePath(context.getFilesDir().getAbsolutePath()+"/cache");
        settings.setAppCacheEnabled(true);
        // Further down, after the other settings, file access is switched back off, and that later
        // call is the one that stays in effect.
        settings.setAllowFileAccess(true);
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        // support WebView js
        settings.setJavaScriptEnabled(true);
        // auto adjust screen size
        settings.setUseWideViewPort(true);
        // zoom
        settings.setLoadWithOverviewMode(true);
        settings.setSupportZoom(true);
        // set webview background nearly transparent
        mWebView.setBackgroundColor(Color.argb(0x01, 0x00, 0x00, 0x00));
        settings.setAllowUniversalAccessFromFileURLs(false);
        settings.setAllowFileAccessFromFileURLs(false);
        settings.setAllowFileAccess(false);
        // Mixed content mode exists only from API 21; the platform's constant is passed to the SDK
        // settings.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            settings.setMixedContentMode(android.webkit.WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }
        mWebView.requestFocus(View.FOCUS_DOWN);
        mWebView.setWebViewClient(new WebViewClient(){
            @Override
            public WebResourceResponse shouldInterceptRequest(com.tencent.smtt.sdk.WebView webView, WebResourceRequest webResourceRequest) {
                // Load GET requests through the app's own SSL configuration, with the page's headers
                // and cookies. Other methods carry a body that is not handed here, so the WebView
                // sends them itself.
                if (SSLHelper.needSSL && "GET".equals(webResourceRequest.getMethod())){
                    try {
                        URL url = new URL(webResourceRequest.getUrl().toString());
                        // The cast throws ClassCastException for a plain http address; the catch
                        // then hands the request to the default WebView load.
                        HttpsURLConnection connection = (HttpsURLConnection)url.openConnection();
                        // This connection uses the app's socket factory and hostname verifier in
                        // place of the defaults.
                        connection.setSSLSocketFactory(SSLHelper.getSSLSocketFactory(webView.getContext()));
                        connection.setHostnameVerifier(new TmHostNameVerifier());
                        for (Map.Entry<String, String> header : webResourceRequest.getRequestHeaders().entrySet()) {
                            connection.setRequestProperty(header.getKey(), header.getValue());
                        }
                        // Adds the cookies stored in the SDK cookie store for this address; when
                        // none are stored, no Cookie header is set.
                        String cookie = CookieManager.getInstance().getCookie(url.toString());
                        if (cookie != null) {
                            connection.setRequestProperty("Cookie", cookie);
                        }
                        // getInputStream sends the request; a network failure or an HTTP error
                        // status throws, and the request then falls back to the default load.
                        InputStream inputStream = connection.getInputStream();
                        String mimeType = connection.getContentType();
                        String encoding = connection.getContentEncoding();
                        if (mimeType != null){
                            // WebResourceResponse needs a bare MIME type, so the parameters are
                            // cut: "text/html; charset=utf-8" becomes "text/html". With no
                            // Content-Type header, nothing is returned here and the WebView
                            // fetches the address again itself.
                            if (mimeType.contains(";")){
                                mimeType = mimeType.split(";")[0].trim();
                            }
                            return new WebResourceResponse(mimeType,encoding,inputStream);
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
                // Reached when SSL handling is off, the method is not GET, the content type is
                // missing, or any step above threw.
                return super.shouldInterceptRequest(webView, webResourceRequest);
            }
        });
    }

    private void initFullScreen(){
        // Runs only when the SDK extension is present; otherwise the video settings keep their
        // defaults.
        if (mWebView.getX5WebViewExtension() != null) {
            Bundle data = new Bundle();
            data.putBoolean("standardFullScreen", false);
            data.putBoolean("supportLiteWnd", false);
            data.putInt("DefaultVideoScreen", 1);
            mWebView.getX5WebViewExtension().invokeMiscMethod("setVideoParams", data);
        }
    }
    @Override
    public void handleShareCallback() {

    }
    @Override
    public void handleStar() {

    }

    @Override
    public String getShareLoadUrl() {
        // Null until onActivityCreated has read the arguments.
        return mUrl;
    }

    @Override
    public void trackShareStatistics(int share_media, String title, String url) {

    }

    @Override
    public void onReStart() {

    }
    @Override
    public void onResume() {
        // Restarts the WebView's timers and then the page itself before the fragment's own resume.
        mWebView.resumeTimers();
        mWebView.onResume();
        super.onResume();
    }

    @Override
    public float getPercent() {
        // No reading progress is tracked, so this is always 0.
        return 0;
    }

    @Override
    public void onDestroyView() {
        // The WebView is destroyed along with the view. A re-created view gets a fresh WebView
        // from onViewCreated, so nothing may call this one afterwards.
        mWebView.destroy();
        super.onDestroyView();
    }

    @Override
    public boolean onKeyBack() {
        // Returns true when the back press was used to step back in page history, and false so the
        // caller handles it.
        if(mWebView.canGoBack()){
            mWebView.goBack();
            return true;
        }
        return false;
    }
    @Override
    public boolean webCanBack() {
        // Reports false whatever the history holds; onKeyBack asks the WebView directly.
        return false;
    }
    @Override
    public boolean canReprint() {
        return true;
    }
}
