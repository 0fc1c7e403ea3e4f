/*
 * Tests SystemSettingsV2Activity and PersonalDataV2Activity against the stub server. The test
 * instance subscribes to ClearCacheEvent and ModifyMemberSuccessEvent and keeps them in events in
 * arrival order. Only the tests that check events register, so unregister checks first. Login
 * state comes either from Sessions.login or from saving a user whose token is "expired". Logout
 * results are read from the stored token, posted events, a TMLoginManager listener and whether the
 * activity finishes.
 */
package com.pelnelix.ventures.usercenter.view.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.pelnelix.ventures.Sessions;
import com.pelnelix.ventures.Waits;
import com.pelnelix.ventures.bean.utils.TMSharedPUtil;
import com.pelnelix.ventures.usercenter.R;
import com.pelnelix.ventures.usercenter.databinding.ActivityPersonalDataV2Binding;
import com.pelnelix.ventures.usercenter.event.ClearCacheEvent;
import com.pelnelix.ventures.usercenter.event.ModifyMemberSuccessEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class SystemSettingsV2ActivityTest {

    /**
     * Events from both subscriptions in arrival order. There is a new list per test, so index 0 is
     * the first event that test received.
     */
    private final List<Object> events = new ArrayList<>();

    @BeforeClass
    public static void server() throws Exception {
        StubServer.start();
    }

    @Subscribe
    public void onClear(ClearCacheEvent event) {
        events.add(event);
    }

    @Subscribe
    public void onMember(ModifyMemberSuccessEvent event) {
        events.add(event);
    }

    @After
    public void unregister() {
        // Three of the five tests never register, so registration is checked before unregistering.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Test
    public void loggedOutHidesLogoutAndAsksLogin() {
        SystemSettingsV2Activity activity = Robolectric.setupActivity(SystemSettingsV2Activity.class);
        // Without a session the logout row is hidden from the start, while the address settings
        // row turns visible only later.
        assertEquals(View.GONE, activity.findViewById(R.id.llLogout).getVisibility());
        Waits.until(() -> activity.findViewById(R.id.llAddressSettings).getVisibility() == View.VISIBLE);
        // Editing personal data while logged out must start the login action instead.
        activity.findViewById(R.id.llEditPersonalData).performClick();
        assertEquals("com.pelnelix.ventures.usercenter.login",
                org.robolectric.Shadows.shadowOf(activity).getNextStartedActivity().getAction());
    }

    @Test
    public void clearCacheToastsAndPosts() {
        // Registers before setup so events posted while the activity starts are recorded too. The
        // first recorded event must be ClearCacheEvent.
        EventBus.getDefault().register(this);
        SystemSettingsV2Activity activity = Robolectric.setupActivity(SystemSettingsV2Activity.class);
        activity.findViewById(R.id.llClearCache).performClick();
        assertEquals("清除成功", ShadowToast.getTextOfLatestToast());
        assertTrue(events.get(0) instanceof ClearCacheEvent);
    }

    @Test
    public void logoutOnServerOkClearsUser() {
        Sessions.login(RuntimeEnvironment.getApplication());
        EventBus.getDefault().register(this);
        java.util.concurrent.atomic.AtomicInteger logouts = new java.util.concurrent.atomic.AtomicInteger();
        com.pelnelix.ventures.tools.TMLoginManager.OnLoginListener listener = new com.pelnelix.ventures.tools.TMLoginManager.OnLoginListener() {
            @Override
            public void onLogin() {
            }

            @Override
            public void onLogout() {
                logouts.incrementAndGet();
            }
        };
        // The listener is registered before the activity starts, and each onLogout call adds one
        // to logouts.
        com.pelnelix.ventures.tools.TMLoginManager.registerLoginChangeListener(listener);
        SystemSettingsV2Activity activity = Robolectric.setupActivity(SystemSettingsV2Activity.class);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.llLogout).getVisibility());
        activity.findViewById(R.id.llLogout).performClick();
        // The activity finishes once the server accepts the logout. After that the token is empty,
        // ModifyMemberSuccessEvent is the first event, and onLogout has run exactly once.
        Waits.until(activity::isFinishing);
        assertEquals("", TMSharedPUtil.getTMToken(activity));
        assertTrue(events.get(0) instanceof ModifyMemberSuccessEvent);
        assertEquals(1, logouts.get());
        com.pelnelix.ventures.tools.TMLoginManager.unregisterLoginChangeListener(listener);
    }

    @Test
    public void logoutRefusedKeepsUser() {
        TMSharedPUtil.saveTMUser(RuntimeEnvironment.getApplication(), "{\"member_id\":\"1001\",\"token\":\"expired\"}");
        SystemSettingsV2Activity activity = Robolectric.setupActivity(SystemSettingsV2Activity.class);
        activity.findViewById(R.id.llLogout).performClick();
        // The refused logout changes nothing visible that can be waited on, so the test waits one
        // second of wall time. For example, with the clock at t, it waits until the clock passes
        // t+1000 ms.
        long answered = System.currentTimeMillis() + 1000;
        Waits.until(() -> System.currentTimeMillis() > answered);
        // The "expired" token is still stored and the activity stays open.
        assertEquals("expired", TMSharedPUtil.getTMToken(activity));
        assertTrue(!activity.isFinishing());
    }

    @Test
    public void personalDataBindsEveryView() throws Exception {
        Sessions.login(RuntimeEnvironment.getApplication());
        PersonalDataV2Activity activity = Robolectric.setupActivity(PersonalDataV2Activity.class);
        // getBinding returns a binding only for the root view of a bound layout, so basics_ll must
        // be that root.
        ActivityPersonalDataV2Binding binding = androidx.databinding.DataBindingUtil.getBinding(
                activity.findViewById(R.id.basics_ll));
        // Every public field of the generated binding, views and included layouts such as icHeader
        // alike, must be bound. The field's name is the failure message.
        for (Field field : ActivityPersonalDataV2Binding.class.getFields()) {
            assertTrue(field.getName(), field.get(binding) != null);
        }
        assertEquals("测试用户", binding.nickNameTv.getText().toString());
        assertEquals("个人资料", binding.icHeader.tvHeaderTitle.getText().toString());
    }
}
