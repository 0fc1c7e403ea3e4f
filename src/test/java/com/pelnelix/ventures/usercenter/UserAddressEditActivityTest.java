/*
 * Exercises UserAddressEditActivity against the stub server: the consent dialog, the order of
 * field checks, adding an address and then editing it from UserAddressSettingActivity, and an
 * expired login. consent sets the privacy flag in the "tm_sp" preferences to true before each
 * test, and only refusedConsentClosesEditor turns it off. fill, pickRegion and save drive the form
 * as a user would. save reports the newest toast text, and rowsOf reaches the address rows through
 * content, ScrollView and LinearLayout, so it depends on that nesting.
 */
package com.pelnelix.ventures.usercenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.pelnelix.ventures.Sessions;
import com.pelnelix.ventures.Waits;
import com.pelnelix.ventures.bean.utils.TMSharedPUtil;
import com.pelnelix.ventures.tools.TMSharedP;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class UserAddressEditActivityTest {

    @BeforeClass
    public static void server() throws Exception {
        StubServer.start();
    }

    @Before
    public void consent() {
        // Runs before every test. refusedConsentClosesEditor sets the same key to false to make
        // the activity show its consent dialog.
        TMSharedP.putBoolean(RuntimeEnvironment.getApplication(), "tm_sp", "isShowPrivacyComplianceDialog", true);
    }

    /**
     * Sets all three fields on every call, so each call replaces earlier values, including with
     * empty text.
     */
    private static void fill(UserAddressEditActivity activity, String name, String mobile, String details) {
        ((TextView) activity.findViewById(R.id.name)).setText(name);
        ((TextView) activity.findViewById(R.id.mobile)).setText(mobile);
        ((TextView) activity.findViewById(R.id.details)).setText(details);
    }

    private static void pickRegion(UserAddressEditActivity activity) {
        // Tapping the district field opens an AlertDialog. Confirming its positive button keeps
        // the dialog's first selection, whose joined text checksEachFieldInTurn checks.
        activity.findViewById(R.id.district).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Waits.until(() -> true);
    }

    /**
     * Returns the newest toast text, which is left over from an earlier toast if this click shows
     * none.
     */
    private static String save(UserAddressEditActivity activity) {
        activity.findViewById(R.id.save_tv).performClick();
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void refusedConsentClosesEditor() {
        TMSharedP.putBoolean(RuntimeEnvironment.getApplication(), "tm_sp", "isShowPrivacyComplianceDialog", false);
        UserAddressEditActivity activity = Robolectric.setupActivity(UserAddressEditActivity.class);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Tapping the dialog's cancel view must finish the editor.
        dialog.findViewById(com.pelnelix.ventures.R.id.tv_cancel).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void checksEachFieldInTurn() {
        UserAddressEditActivity activity = Robolectric.setupActivity(UserAddressEditActivity.class);
        // Without extras the editor opens in create mode, as its title shows.
        assertEquals("新建地址", activity.getTitle().toString());
        // The checks run name, mobile, region, then details, and each save reports only the first
        // one that fails.
        fill(activity, "", "13800000000", "1号");
        assertEquals("请输入姓名", save(activity));
        // "1380000000" has ten digits, one short of the eleven the mobile check asks for.
        fill(activity, "张三", "1380000000", "1号");
        assertEquals("请输入11位手机号", save(activity));
        fill(activity, "张三", "13800000000", "1号");
        assertEquals("请选择地区", save(activity));
        pickRegion(activity);
        assertEquals("北京市北京市东城区", ((TextView) activity.findViewById(R.id.district)).getText().toString());
        // With a region picked, empty details is now the first failing field.
        fill(activity, "张三", "13800000000", "");
        assertEquals("请输入详细地址", save(activity));
    }

    @Test
    public void addsThenEditsOnServer() {
        // The save goes to the server, so a logged-in session is set up first.
        Sessions.login(RuntimeEnvironment.getApplication());
        UserAddressEditActivity add = Robolectric.setupActivity(UserAddressEditActivity.class);
        fill(add, "张三", "13800000000", "长安街1号");
        pickRegion(add);
        add.findViewById(R.id.save_tv).performClick();
        // The toast is read only once the editor finishes, which happens after the server accepts
        // the add.
        Waits.until(add::isFinishing);
        assertEquals("添加成功", ShadowToast.getTextOfLatestToast());

        UserAddressSettingActivity list = Robolectric.setupActivity(UserAddressSettingActivity.class);
        // The list is taken as loaded once it shows two rows, and the new address is expected in
        // the first.
        Waits.until(() -> rowsOf(list).getChildCount() == 2);
        assertTrue(((TextView) rowsOf(list).getChildAt(0)).getText().toString().contains("长安街1号"));
        rowsOf(list).getChildAt(0).performClick();
        // Tapping a row starts the editor, and replaying that intent opens it in edit mode with
        // the modify title.
        Intent edit = Shadows.shadowOf(list).getNextStartedActivity();

        UserAddressEditActivity editor = Robolectric.buildActivity(UserAddressEditActivity.class, edit).setup().get();
        assertEquals("修改地址", editor.getTitle().toString());
        ((TextView) editor.findViewById(R.id.details)).setText("长安街2号");
        editor.findViewById(R.id.save_tv).performClick();
        Waits.until(editor::isFinishing);
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        // The list activity stays open and must refresh its first row to show the edited details.
        Waits.until(() -> ((TextView) rowsOf(list).getChildAt(0)).getText().toString().contains("长安街2号"));
    }

    @Test
    public void expiredLoginCodeClearsUser() {
        // Stores a user whose token is "expired", so the server's answer to the save is a
        // login-expired one.
        TMSharedPUtil.saveTMUser(RuntimeEnvironment.getApplication(), "{\"member_id\":\"1001\",\"token\":\"expired\"}");
        UserAddressEditActivity activity = Robolectric.setupActivity(UserAddressEditActivity.class);
        fill(activity, "张三", "13800000000", "长安街1号");
        pickRegion(activity);
        activity.findViewById(R.id.save_tv).performClick();
        // Passes once the stored token is empty, that is, once the expired answer has cleared the
        // saved user.
        Waits.until(() -> TMSharedPUtil.getTMToken(activity).isEmpty());
        assertEquals("登录已失效，请重新登录", ShadowToast.getTextOfLatestToast());
    }

    private static LinearLayout rowsOf(UserAddressSettingActivity list) {
        android.view.ViewGroup content = list.findViewById(android.R.id.content);
        return (LinearLayout) ((ScrollView) content.getChildAt(0)).getChildAt(0);
    }
}
