/*
 * Drives TMPermission under Robolectric and checks three things: which listener callbacks fire,
 * whether the system prompt is started, and what is stamped in shared preferences. Each callback
 * is recorded as a string in calls, so one assertion compares the whole ordered sequence.
 * answerPrompt plays the user: it takes the next started activity and, if that is the permission
 * activity, builds it and gives every asked permission the same result. A denial or a dialog
 * cancel stores a timestamp under the permission name in the tm_sp store. Later requests are
 * measured against that stamp for a two-day quiet period.
 */
package com.quavovik.permissionlib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.widget.TextView;

import com.pelnelix.ventures.tools.TMSharedP;
import com.yanzhenjie.permission.PermissionActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TMPermissionTest {

    private static final String CAMERA = Manifest.permission.CAMERA;
    private Activity activity;
    /**
     * Each callback appends its name followed by the permission list's toString. For example, one
     * grant of CAMERA adds granted[android.permission.CAMERA], and calls.toString() wraps all
     * entries in an outer pair of brackets.
     */
    private final List<String> calls = new ArrayList<>();
    private final OnRequestPermissionListener listener = new OnRequestPermissionListener() {
        @Override
        public void onRequested(List<String> permissions) {
            calls.add("requested" + permissions);
        }

        @Override
        public void onGranted(List<String> permissions) {
            calls.add("granted" + permissions);
        }

        @Override
        public void onDenied(List<String> permissions) {
            calls.add("denied" + permissions);
        }
    };

    @Before
    public void setUp() {
        activity = Robolectric.setupActivity(Activity.class);
    }

    /** Answers the system prompt that AndPermission opened, if it opened one. */
    private boolean answerPrompt(int result) {
        // Only the next started activity is examined. The queue is then cleared so that a later
        // call cannot see a stale prompt.
        Intent prompt = shadowOf(activity.getApplication()).getNextStartedActivity();
        shadowOf(activity.getApplication()).clearNextStartedActivities();
        // A missing intent, or one aimed at another activity, means no prompt was opened. Tests
        // use the false result to prove that a request stayed quiet.
        if (prompt == null || !PermissionActivity.class.getName().equals(prompt.getComponent().getClassName())) {
            return false;
        }
        PermissionActivity permissionActivity = Robolectric.buildActivity(PermissionActivity.class, prompt).setup().get();
        // Reads back the permissions the prompt was asked for under the library activity's extra
        // key. It then answers all of them with one result, so two asked permissions and
        // PERMISSION_DENIED give {DENIED, DENIED}.
        String[] asked = prompt.getStringArrayExtra("KEY_INPUT_PERMISSIONS");
        int[] results = new int[asked.length];
        java.util.Arrays.fill(results, result);
        permissionActivity.onRequestPermissionsResult(1, asked, results);
        // Clears anything started while the result was handled, so the next answerPrompt begins
        // from an empty queue.
        shadowOf(activity.getApplication()).clearNextStartedActivities();
        return true;
    }

    @Test
    public void deniedRequestStartsQuietPeriod() {
        // A denied system prompt must report denied with the permission list. It must also leave a
        // positive timestamp under the permission name.
        TMPermission.getInstance().request(activity, listener, CAMERA);
        assertTrue("system prompt shown", answerPrompt(PackageManager.PERMISSION_DENIED));
        assertEquals("[denied[" + CAMERA + "]]", calls.toString());
        assertTrue(TMSharedP.getLong(activity, "tm_sp", CAMERA, 0L) > 0);

        calls.clear();
        // Inside the quiet period, the same request only reports requested and opens no prompt.
        TMPermission.getInstance().request(activity, listener, CAMERA);
        assertEquals("[requested[" + CAMERA + "]]", calls.toString());
        assertTrue("nothing asked within two days", !answerPrompt(PackageManager.PERMISSION_DENIED));

        calls.clear();
        // The boolean overload forces the prompt despite the fresh stamp. It takes no listener, so
        // calls is not checked afterwards.
        TMPermission.getInstance().request(activity, true, CAMERA);
        assertTrue("isForce asks anyway", answerPrompt(PackageManager.PERMISSION_GRANTED));
    }

    @Test
    public void quietPeriodEndsAfterTwoDays() {
        // Stamps the permission two days and one second in the past, that is now minus 172,801,000
        // ms, so the quiet period has just ended and the prompt opens again.
        TMSharedP.putLong(activity, "tm_sp", CAMERA, System.currentTimeMillis() - 2L * 24 * 3600 * 1000 - 1000);
        TMPermission.getInstance().request(activity, listener, CAMERA);
        assertTrue(answerPrompt(PackageManager.PERMISSION_GRANTED));
        assertEquals("[granted[" + CAMERA + "]]", calls.toString());
    }

    @Test
    public void grantedPermissionsAskNothing() {
        // With both permissions already granted, the request must report granted at once, listing
        // them in the order they were passed, and must show no dialog.
        shadowOf(activity.getApplication()).grantPermissions(CAMERA, Manifest.permission.RECORD_AUDIO);
        TMPermission.getInstance().requestByDialog(activity, "msg", listener, CAMERA, Manifest.permission.RECORD_AUDIO);
        assertEquals("[granted[" + CAMERA + ", " + Manifest.permission.RECORD_AUDIO + "]]", calls.toString());
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void dialogConfirmAsksSystem() {
        // The message passed to requestByDialog must appear in the dialog's content view.
        // Confirming with go_setting must then open the system prompt.
        TMPermission.getInstance().requestByDialog(activity, "需要相机", listener, CAMERA);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof ApplyPermissionDialog);
        assertEquals("需要相机", ((TextView) dialog.findViewById(R.id.tv_permission_content)).getText().toString());
        dialog.findViewById(R.id.go_setting).performClick();
        assertTrue(answerPrompt(PackageManager.PERMISSION_GRANTED));
        assertEquals("[granted[" + CAMERA + "]]", calls.toString());
    }

    @Test
    public void dialogCancelStampsAndReportsOrExplains() {
        TMPermission.getInstance().requestByDialog(activity, "需要相机", listener, CAMERA);
        // Cancelling the dialog counts as a denial: denied is reported, and the timestamp is
        // stored just as for a system denial.
        ShadowDialog.getLatestDialog().findViewById(R.id.cancel).performClick();
        assertEquals("[denied[" + CAMERA + "]]", calls.toString());
        assertTrue(TMSharedP.getLong(activity, "tm_sp", CAMERA, 0L) > 0);

        calls.clear();
        String location = Manifest.permission.ACCESS_FINE_LOCATION;
        // For the location request, cancel instead opens an ApplyPermissionCancelDialog with its
        // own explanation and reports nothing. It still stamps ACCESS_FINE_LOCATION.
        TMPermission.getInstance().requestLocationPermission(activity, listener);
        ShadowDialog.getLatestDialog().findViewById(R.id.cancel).performClick();
        Dialog explained = ShadowDialog.getLatestDialog();
        assertTrue(explained instanceof ApplyPermissionCancelDialog);
        assertTrue(explained.isShowing());
        assertTrue(((TextView) explained.findViewById(R.id.tv_permission_content)).getText().toString().startsWith("位置访问权限被关闭"));
        assertEquals("[]", calls.toString());
        assertTrue(TMSharedP.getLong(activity, "tm_sp", location, 0L) > 0);
    }

    @Test
    public void settingDialogNamesAppAndOpensDetails() {
        // The settings dialog's text must begin with the app name. Its go_setting button must
        // start the app-details settings screen with this package's URI.
        TMPermission.getInstance().openPermissionSetting(activity);
        Dialog dialog = ShadowDialog.getLatestDialog();
        String text = ((TextView) dialog.findViewById(R.id.tv_permission_content)).getText().toString();
        assertTrue(text, text.startsWith("Ventures缺少必要权限"));
        dialog.findViewById(R.id.go_setting).performClick();
        Intent intent = shadowOf(activity.getApplication()).getNextStartedActivity();
        assertNotNull(intent);
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, intent.getAction());
        assertEquals("package:com.pelnelix.ventures", intent.getDataString());
    }
}
