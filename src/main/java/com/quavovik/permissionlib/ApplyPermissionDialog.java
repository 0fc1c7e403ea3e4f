/*
 * Shows a two-button dialog with a caller-supplied title and message, and reports the user's
 * choice through ApplyCallBack. The constructor only stores the texts and the callback. Dialog
 * runs onCreate on the first show(), and onCreate looks up and fills the views. show() then
 * resizes the window.
 */
package com.quavovik.permissionlib;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.pelnelix.ventures.tools.TMDensity;

public class ApplyPermissionDialog extends Dialog {

    private final Context mContext;
    private final String title;
    private final String message;


    private final ApplyCallBack applyCallBack;

    public ApplyPermissionDialog(Context context, String message, ApplyCallBack applyCallBack) {
        // When no title is given, the fixed string 权限申请 is used as the title.
        this(context, "权限申请", message, applyCallBack);
    }

    public ApplyPermissionDialog(Context context, String title, String message, ApplyCallBack applyCallBack) {
        super(context, R.style.DialogPermission);
        mContext = context;
        this.title = title;
        this.message = message;
        this.applyCallBack = applyCallBack;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_apply_permission);
        setCancelable(true);

        TextView tvPermissionTitle = findViewById(R.id.tv_permission_title);
        TextView tvPermissionContent = findViewById(R.id.tv_permission_content);

        tvPermissionTitle.setText(title);
        tvPermissionContent.setText(message);

        // Both buttons dismiss the dialog before calling back, so it is already closed when the
        // callback opens a prompt or another screen. The back key or a touch outside, both enabled
        // here, also close it but call neither callback method.
        findViewById(R.id.cancel).setOnClickListener(v -> {
            dismiss();
            applyCallBack.onCancel();
        });

        findViewById(R.id.go_setting).setOnClickListener(v -> {
            dismiss();
            applyCallBack.onSure();
        });
        setCanceledOnTouchOutside(true);
    }

    @Override
    public void show() {
        // Resizing runs after super.show(), once onCreate has built the content. The width comes
        // from TMDensity.dipToPx(mContext, 280) and the height follows the content.
        super.show();
        // 变更dialog长宽
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = TMDensity.dipToPx(mContext, 280);
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(params);
    }

    /**
     * onSure is wired to the go_setting button and onCancel to the cancel button.
     */
    public interface ApplyCallBack {

        void onSure();

        void onCancel();
    }
}
