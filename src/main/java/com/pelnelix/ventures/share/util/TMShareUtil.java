/*
 * Builds ShareSDK share requests from a TMLinkShare. getInstance returns a new object on each
 * call, so report settings made through the chained setters apply only to that object. shareLink
 * fills a bottom sheet with one row per platform, plus an optional report row, and each tap closes
 * the sheet before it acts. The direct methods skip the panel and send the same kind of parameter
 * map to one platform.
 */
package com.pelnelix.ventures.share.util;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.pelnelix.ventures.R;
import com.pelnelix.ventures.share.bean.TMLinkShare;

import java.util.HashMap;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.QQ;
import cn.sharesdk.framework.QZone;
import cn.sharesdk.framework.ShortMessage;
import cn.sharesdk.framework.WeChat;
import cn.sharesdk.framework.WechatMoments;
import cn.sharesdk.framework.Weibo;

/**
 * Shares a link through ShareSDK: a panel lists the platforms and the chosen one shares it; the
 * result reaches the listener. With reporting enabled the panel also offers the report page.
 */
public class TMShareUtil {

    private final Context context;
    private boolean enableReport;
    /**
     * Empty by default, which hides the report row even when reporting is enabled.
     */
    private String reportUrl = "";

    private TMShareUtil(Context context) {
        this.context = context;
    }

    public static TMShareUtil getInstance(Context context) {
        return new TMShareUtil(context);
    }

    public TMShareUtil setEnableReport(boolean enableReport) {
        this.enableReport = enableReport;
        return this;
    }

    public TMShareUtil setReportUrl(String reportUrl) {
        this.reportUrl = reportUrl;
        return this;
    }

    public void shareLink(TMLinkShare share, PlatformActionListener listener) {
        BottomSheetDialog panel = new BottomSheetDialog(context);
        LinearLayout rows = new LinearLayout(context);
        rows.setOrientation(LinearLayout.VERTICAL);
        // platforms and labels are matched by index, so both arrays must keep the same length and
        // order.
        Platform[] platforms = {new WeChat(), new WechatMoments(), new QQ(), new QZone(), new Weibo(), new ShortMessage()};
        int[] labels = {R.string.share_wechat, R.string.share_moments, R.string.share_qq, R.string.share_qzone,
                R.string.share_weibo, R.string.share_sms};
        for (int i = 0; i < platforms.length; i++) {
            // The lambda needs an effectively final value. This per-row local gives each row its
            // own platform instead of the loop index.
            Platform platform = platforms[i];
            addRow(rows, labels[i], () -> {
                // The panel is dismissed before the share starts, so it closes whatever the
                // platform then does.
                panel.dismiss();
                // params runs when the row is tapped, so it reads the share's fields at that
                // moment.
                platform.share(params(share), listener);
            });
        }
        // Both conditions are needed: setEnableReport(true) without a report url adds no row.
        if (enableReport && !TextUtils.isEmpty(reportUrl)) {
            addRow(rows, R.string.share_report, () -> {
                panel.dismiss();
                // Opens the app's web container by the action name formed from the package name
                // plus ".web.container", passing type 2 and the report url as extras.
                Intent intent = new Intent(context.getPackageName() + ".web.container");
                intent.putExtra("type", 2);
                intent.putExtra("url", reportUrl);
                context.startActivity(intent);
            });
        }
        panel.setContentView(rows);
        panel.show();
    }

    private void addRow(LinearLayout rows, int label, Runnable action) {
        TextView row = new TextView(context);
        row.setText(label);
        // setPadding takes pixels, not dp, so the row size changes with screen density.
        row.setPadding(48, 32, 48, 32);
        row.setOnClickListener(v -> action.run());
        rows.addView(row);
    }

    /** Shares straight to WeChat; imagePath, when given, replaces the share's picture. */
    public void shareWechatOnlyLink(TMLinkShare share, String imagePath, PlatformActionListener listener) {
        HashMap<String, Object> params = params(share);
        if (!TextUtils.isEmpty(imagePath)) {
            // The imageUrl already in params stays in the map; imagePath is added next to it.
            params.put("imagePath", imagePath);
        }
        new WeChat().share(params, listener);
    }

    public void shareQQOnlyLink(TMLinkShare share, PlatformActionListener listener) {
        new QQ().share(params(share), listener);
    }

    /** Opens a WeChat mini program (type 0 release, 1 test, 2 preview) at the path. */
    public void goWXApp(String username, String path, int type, PlatformActionListener listener) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("wxUserName", username);
        params.put("wxPath", path);
        params.put("wxMiniProgramType", type);
        new WeChat().share(params, listener);
    }

    private HashMap<String, Object> params(TMLinkShare share) {
        // Each call builds a new map, so adding imagePath in shareWechatOnlyLink never changes the
        // parameters of a later share.
        HashMap<String, Object> params = new HashMap<>();
        params.put("title", share.getTitle());
        params.put("text", share.getDescription());
        params.put("url", share.getUrl());
        params.put("imageUrl", share.getSharePicture(context));
        return params;
    }
}
