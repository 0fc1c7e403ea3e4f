/*
 * Shows whether location, storage, microphone and camera access are granted, as an "enabled" or
 * "go to settings" label on each row, and sends any row tap to the system's app-details screen,
 * where the user can change them. The labels are recomputed in onResume rather than onCreate, so
 * coming back from the system screen shows the new state.
 */
package com.pelnelix.ventures.usercenter.view.setting;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelnelix.ventures.usercenter.R;
import com.pelnelix.ventures.usercenter.base.UCBaseActivity;
import com.quavovik.permissionlib.TMPermission;
import com.yanzhenjie.permission.Permission;

public class PermissionSettingsActivity extends UCBaseActivity implements View.OnClickListener {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_permission_settings);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, not just once, so the labels reflect permission changes made in
        // system settings while this activity was in the background. The click listeners are
        // simply reattached each time.
        initView();
    }

    private void initView() {
        this.setPageTitle("隐私权限设置");

        LinearLayout llLocation = findViewById(R.id.ll_location);
        LinearLayout llStorage = findViewById(R.id.ll_storage);
        LinearLayout llAudio = findViewById(R.id.ll_microphone);
        LinearLayout llCamera = findViewById(R.id.ll_camera);

        TextView tvLocation = findViewById(R.id.tv_location);
        TextView tvStorage = findViewById(R.id.tv_storage);
        TextView tvMicroPhone = findViewById(R.id.tv_microphone);
        TextView tvCamera = findViewById(R.id.tv_camera);

        // Each label is a two-way choice from the permission check: granted shows the enabled
        // text, and anything else shows the go-to-settings text.
        tvLocation.setText(TMPermission.getInstance().hasPermission(mContext, Permission.LOCATION) ? "已开启" : "去设置");
        tvStorage.setText(TMPermission.getInstance().hasPermission(mContext, Permission.STORAGE) ? "已开启" : "去设置");
        tvMicroPhone.setText(TMPermission.getInstance().hasPermission(mContext, Permission.MICROPHONE) ? "已开启" : "去设置");
        tvCamera.setText(TMPermission.getInstance().hasPermission(mContext, Permission.CAMERA) ? "已开启" : "去设置");

        llLocation.setOnClickListener(this);
        llStorage.setOnClickListener(this);
        llAudio.setOnClickListener(this);
        llCamera.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // All four rows share this handler and open the same screen. It does not check which row
        // was tapped.
        super.onClick(v);
        Intent intent = new Intent();
        // Starts the settings page in its own task rather than on top of this activity's stack.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // The "package" URI carrying this app's package name picks which app's detail page the
        // settings screen opens.
        intent.setData(Uri.fromParts("package", getApplicationContext().getPackageName(), null));
        startActivity(intent);
    }
}
