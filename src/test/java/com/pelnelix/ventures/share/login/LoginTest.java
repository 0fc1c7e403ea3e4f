/*
 * Drives LoginActivity against StubServer by filling in mobile and password and pressing login. A
 * wrong password shows the server's message, stores no token and keeps the screen open. The right
 * password saves the user and token, closes the screen and notifies a registered login listener
 * once. Empty fields are refused with a prompt.
 */
package com.pelnelix.ventures.share.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.pelnelix.ventures.R;
import com.pelnelix.ventures.Waits;
import com.pelnelix.ventures.bean.TMUser;
import com.pelnelix.ventures.bean.utils.TMSharedPUtil;
import com.pelnelix.ventures.tools.TMLoginManager;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.atomic.AtomicInteger;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    @BeforeClass
    public static void server() throws Exception {
        StubServer.start();
    }

    /**
     * Only presses the button. Any answer arrives later, so callers that expect one wait with
     * Waits.until before checking.
     */
    private LoginActivity login(String mobile, String password) {
        LoginActivity activity = Robolectric.setupActivity(LoginActivity.class);
        ((EditText) activity.findViewById(R.id.et_mobile)).setText(mobile);
        ((EditText) activity.findViewById(R.id.et_password)).setText(password);
        activity.findViewById(R.id.btn_login).performClick();
        return activity;
    }

    @Test
    public void wrongPasswordIsRefused() {
        LoginActivity activity = login("13800000000", "wrong");
        // The toast appears only once the answer has been handled, so the test first waits for any
        // toast to exist.
        Waits.until(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("手机号或密码错误", ShadowToast.getTextOfLatestToast());
        // An empty token shows that the refusal stored nothing.
        assertEquals("", TMSharedPUtil.getTMToken(activity));
        assertFalse(activity.isFinishing());
    }

    @Test
    public void rightPasswordStoresUserAndTellsListeners() {
        AtomicInteger logins = new AtomicInteger();
        TMLoginManager.OnLoginListener listener = new TMLoginManager.OnLoginListener() {
            @Override
            public void onLogin() {
                logins.incrementAndGet();
            }

            @Override
            public void onLogout() {
            }
        };
        // The listener registry is static, so the listener is removed in finally to keep it from
        // counting logins made by other tests.
        TMLoginManager.registerLoginChangeListener(listener);
        try {
            LoginActivity activity = login("13800000000", "123456");
            Waits.until(activity::isFinishing);
            TMUser user = TMSharedPUtil.getTMUser(activity);
            assertEquals(1001, user.getMember_id());
            assertFalse(TMSharedPUtil.getTMToken(activity).isEmpty());
            // One successful login fires onLogin exactly once.
            assertEquals(1, logins.get());
        } finally {
            TMLoginManager.unregisterLoginChangeListener(listener);
        }
    }

    @Test
    public void emptyInputAsksNothing() {
        LoginActivity activity = login("", "");
        // Checked right after the click without waiting, so the prompt has to come from the click
        // itself.
        assertEquals("请输入手机号和密码", ShadowToast.getTextOfLatestToast());
        assertTrue(!activity.isFinishing());
    }
}
