/*
 * A web container page that shows an error panel with a refresh button whenever a page load fails.
 * The button is disabled and greyed, then re-enabled after five seconds. A Timer task fires after
 * that delay and posts to a main-looper Handler, which restores the button on the UI thread.
 * Tapping refresh hides the panel and reloads through startLoadUrl. The timer is created in
 * initView and cancelled in onDestroy.
 */
package com.quavovik.tm_new_time.container;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;

import com.tencent.smtt.export.external.interfaces.WebResourceError;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.sdk.WebView;
import com.pelnelix.ventures.tools.TMColorUtil;
import com.pelnelix.ventures.tools.TMFontUtil;
import com.pelnelix.ventures.widget.textview.TMSuperTextView;
import com.quavovik.tm_new_time.R;

import java.util.Timer;
import java.util.TimerTask;

public class ConsumerCouponWebContainerFragment extends TMWebContainerFragment {

    private LinearLayout llLoadingError;
    private TMSuperTextView stvRefresh;

    private Timer timer;

    @Override
    protected int getContentViewId() {
        return R.layout.fragment_consumer_coupon_web_container;
    }

    @Override
    public void initView(View rootView) {
        super.initView(rootView);

        // One Timer serves every error; each failure schedules another five-second task on it.
        timer = new Timer();
        llLoadingError = rootView.findViewById(R.id.ll_loading_error);
        stvRefresh = rootView.findViewById(R.id.stv_refresh);

        llLoadingError.setVisibility(View.GONE);
        stvRefresh.setSolid(TMColorUtil.getInstance().getThemeColor());

        // The panel is hidden before reloading, and a new failure reaches loadingError and shows
        // it again.
        stvRefresh.setOnClickListener(v -> {
            llLoadingError.setVisibility(View.GONE);
            startLoadUrl();
        });
    }

    /**
     * Both error callback forms, the older code and description form and the request and error
     * form, lead to the same panel.
     */
    @Override
    public void onReceivedErrorLocal(WebView webView, int errorCode, String description, String failingUrl) {
        super.onReceivedErrorLocal(webView, errorCode, description, failingUrl);
        loadingError();
    }

    @Override
    public void onReceivedErrorLocal(WebView webView, WebResourceRequest webResourceRequest, WebResourceError webResourceError) {
        super.onReceivedErrorLocal(webView, webResourceRequest, webResourceError);
        loadingError();
    }

    private void loadingError() {
        llLoadingError.setVisibility(View.VISIBLE);
        stvRefresh.setEnabled(false);
        stvRefresh.setSolid(TMFontUtil.getInstance().getColorN3());

        // 5 秒后重新启用刷新按钮
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // The Timer thread is not the main thread, so the view change is passed to the
                // handler instead of done here.
                handler.sendEmptyMessage(0);
            }
        }, 5 * 1000);
    }

    /**
     * Bound to the main looper; it ignores the message contents and simply restores the refresh
     * button's enabled state and theme colour.
     */
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            stvRefresh.setEnabled(true);
            stvRefresh.setSolid(TMColorUtil.getInstance().getThemeColor());
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (timer != null) {
            timer.cancel();
        }
    }
}
