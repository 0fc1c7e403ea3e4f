/*
 * Shows a two-button dialog whose message comes from its layout, with one fixed phrase swapped for
 * the app name, and reports the choice through RequestCallBack. TMPermission.openPermissionSetting
 * uses it. The views are filled in onCreate on the first show(), and show() then resizes the
 * window.
 */
package com.quavovik.permissionlib;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.pelnelix.ventures.tools.TMDensity;

public class RequestPermissionDialog extends Dialog {

    private final Context mContext;

    private final RequestCallBack requestCallBack;

    public RequestPermissionDialog(Context context, RequestCallBack requestCallBack) {
        super(context, R.style.DialogPermission);
        this.mContext = context;
        this.requestCallBack = requestCallBack;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_request_permission);
        setCancelable(true);

        TextView tvPermissionContent = findViewById(R.id.tv_permission_content);
        // String.replace swaps every occurrence of 当前应用 in the layout text for the result of
        // AndroidUtil.getAppName(mContext). If the phrase is absent, the text stays as laid out.
        String text = tvPermissionContent.getText().toString()
                .replace("当前应用", AndroidUtil.getAppName(mContext));
        tvPermissionContent.setText(text);

        // Each button dismisses the dialog first and then calls back. Closing by the back key or
        // an outside touch calls neither method.
        findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                requestCallBack.onCancel();
            }
        });

        findViewById(R.id.go_setting).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                requestCallBack.onSure();
            }
        });
        setCanceledOnTouchOutside(true);
    }

    @Override
    public void show() {
        // Runs after super.show() so the views built in onCreate exist. The width comes from
        // TMDensity.dipToPx(mContext, 280) and the height wraps the content.
        super.show();
        // 变更dialog长宽
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = TMDensity.dipToPx(mContext, 280);
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(params);
    }

    public interface RequestCallBack {

        void onSure();

        void onCancel();
    }
}
