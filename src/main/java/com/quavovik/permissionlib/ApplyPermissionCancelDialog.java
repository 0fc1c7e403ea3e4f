/*
 * Fills a dialog layout with a fixed title and the message given at construction. Cancel only
 * closes the dialog. go_setting closes it and opens this package's app-details page in system
 * settings.
 */
package com.quavovik.permissionlib;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.widget.TextView;

/**
 * Shown after the user cancelled a permission prompt: says what the app cannot do without the
 * permission and offers this app's page in system settings.
 */
public class ApplyPermissionCancelDialog extends android.app.Dialog {

    private final String message;

    public ApplyPermissionCancelDialog(Context context, String message) {
        // Themed with the library's DialogPermission style.
        super(context, R.style.DialogPermission);
        this.message = message;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_apply_permission);
        ((TextView) findViewById(R.id.tv_permission_title)).setText("权限申请");
        ((TextView) findViewById(R.id.tv_permission_content)).setText(message);
        findViewById(R.id.cancel).setOnClickListener(v -> dismiss());
        // Dismissed first so the dialog is not still showing when the user returns from settings.
        findViewById(R.id.go_setting).setOnClickListener(v -> {
            dismiss();
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                    Uri.fromParts("package", getContext().getPackageName(), null));
            // NEW_TASK lets the start succeed even when the dialog's context is not an activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            getContext().startActivity(intent);
        });
    }
}
