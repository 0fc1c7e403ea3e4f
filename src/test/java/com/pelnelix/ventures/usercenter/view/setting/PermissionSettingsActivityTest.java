/*
 * Checks PermissionSettingsActivity. With only CAMERA granted through Robolectric's application
 * shadow, the camera row shows its granted text while the location row shows its go-to-settings
 * text, and the screen title is set. Tapping the storage row must start
 * ACTION_APPLICATION_DETAILS_SETTINGS for the app itself.
 */
package com.pelnelix.ventures.usercenter.view.setting;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.provider.Settings;
import android.widget.TextView;

import com.pelnelix.ventures.usercenter.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PermissionSettingsActivityTest {

    @Test
    public void showsStateAndOpensDetails() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        PermissionSettingsActivity activity = Robolectric.setupActivity(PermissionSettingsActivity.class);
        assertEquals("已开启", ((TextView) activity.findViewById(R.id.tv_camera)).getText().toString());
        assertEquals("去设置", ((TextView) activity.findViewById(R.id.tv_location)).getText().toString());
        assertEquals("隐私权限设置", activity.getTitle().toString());
        activity.findViewById(R.id.ll_storage).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, intent.getAction());
        // The data URI is the "package:" scheme followed by the application id, so this string
        // changes if the id does.
        assertEquals("package:com.pelnelix.ventures", intent.getDataString());
    }
}
