/*
 * Starts BottomNavigationActivity against StubServer and answers the agreement dialog shown on
 * first start. Refusing keeps the third-party login keys as they were and saves no base config.
 * Accepting records the agreement, fills the WeChat, QQ and Weibo keys and shows three tabs. When
 * every call fails, a saved config whose Weibo block has no redirect address still gets read.
 */
package com.pelnelix.ventures.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.pelnelix.ventures.Calls;
import com.pelnelix.ventures.R;
import com.pelnelix.ventures.bean.utils.TMSharedPUtil;
import com.pelnelix.ventures.share.login.LoginConstant;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @BeforeClass
    public static void server() throws Exception {
        // Started once for the whole class. The keys the accepting test expects are read only
        // after the agreement is given.
        StubServer.start();
    }

    @Before
    public void clearKeys() {
        // These LoginConstant fields are static and keep their values from one test to the next.
        // Resetting them here lets each test see only what its own start wrote.
        LoginConstant.WX_APP_ID = "";
        LoginConstant.QQ_APP_ID = "";
        LoginConstant.WB_APP_ID = "";
    }

    /**
     * Presses one button of the dialog the activity shows on first start. Either button must close
     * the dialog after a single click.
     */
    private BottomNavigationActivity startAndAnswer(int button) {
        BottomNavigationActivity activity = Robolectric.setupActivity(BottomNavigationActivity.class);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull("agreement asked on first start", dialog);
        dialog.findViewById(button).performClick();
        assertFalse(dialog.isShowing());
        return activity;
    }

    @Test
    public void refusedAgreementLeavesKeysOut() {
        BottomNavigationActivity activity = startAndAnswer(R.id.tv_cancel);
        // After a refusal no agreement is stored, the WeChat key stays as clearKeys left it, and
        // no base config has been saved.
        assertFalse(TMSharedPUtil.getTMAgreeAgreement(activity));
        assertEquals("", LoginConstant.WX_APP_ID);
        assertEquals("", TMSharedPUtil.getTMBaseConfigString(activity));
    }

    @Test
    public void allowedAgreementReadsKeysAndShowsTabs() {
        BottomNavigationActivity activity = startAndAnswer(R.id.tv_sure);
        assertTrue(TMSharedPUtil.getTMAgreeAgreement(activity));
        // Each key and the Weibo redirect address are filled only once the agreement has been
        // accepted.
        assertEquals("wx-app-id", LoginConstant.WX_APP_ID);
        assertEquals("wx-secret", LoginConstant.WX_APP_SECRET);
        assertEquals("qq-app-id", LoginConstant.QQ_APP_ID);
        assertEquals("wb-app-key", LoginConstant.WB_APP_ID);
        assertEquals("https://weibo.invalid/callback", LoginConstant.WB_APP_URL);
        BottomNavigationView tabs = activity.findViewById(R.id.bottom_navigation);
        assertEquals(View.VISIBLE, tabs.getVisibility());
        // The tab bar holds three items; only the titles of the first and last items are checked.
        assertEquals(3, tabs.getMenu().size());
        assertEquals("新闻", tabs.getMenu().getItem(0).getTitle().toString());
        assertEquals("我的", tabs.getMenu().getItem(2).getTitle().toString());
    }

    @Test
    public void weiboBlockWithoutRedirectUrlStillStarts() {
        // Cleared here because the earlier test can leave this static field filled, and the last
        // assertion needs it to still be empty after the start.
        LoginConstant.WB_APP_URL = "";
        // A config saved at an earlier start. Its Weibo block has a key and a secret but no
        // redirect address.
        TMSharedPUtil.saveTMBaseConfigString(RuntimeEnvironment.getApplication(),
                "{\"thirdPlatform\":{\"Android\":{\"SinaWeibo\":{\"AppKey\":\"wb-app-key\",\"AppSecret\":\"wb-secret\"}}}}");
        BottomNavigationActivity activity = Robolectric.setupActivity(BottomNavigationActivity.class);
        // The server is out of reach, so the config saved at an earlier start is read.
        Calls.dropped(() -> ShadowDialog.getLatestDialog().findViewById(R.id.tv_sure).performClick());
        // Even with every call failing inside Calls.dropped, the agreement is recorded and the
        // Weibo key is taken from the saved block. The absent redirect leaves WB_APP_URL empty
        // instead of stopping the start.
        assertTrue(TMSharedPUtil.getTMAgreeAgreement(activity));
        assertEquals("wb-app-key", LoginConstant.WB_APP_ID);
        assertEquals("", LoginConstant.WB_APP_URL);
    }
}
