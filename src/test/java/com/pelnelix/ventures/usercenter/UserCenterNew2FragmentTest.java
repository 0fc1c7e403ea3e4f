package com.pelnelix.ventures.usercenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.pelnelix.ventures.FragmentHost;
import com.pelnelix.ventures.Sessions;
import com.pelnelix.ventures.Waits;
import com.pelnelix.ventures.app.BottomNavigationActivity;
import com.pelnelix.ventures.bean.utils.TMSharedPUtil;
import com.pelnelix.ventures.tools.TMSharedP;
import com.pelnelix.ventures.usercenter.config.TMUCConstant;
import com.pelnelix.ventures.usercenter.view.setting.SystemSettingsV2Activity;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class UserCenterNew2FragmentTest {

    private static final String CACHED_STYLE1 = "{\"code\":200,\"data\":{\"value\":\"[{\\\"type\\\":\\\"header\\\","
            + "\\\"style_type\\\":\\\"style1\\\",\\\"title\\\":\\\"缓存\\\"}]\"}}";

    @BeforeClass
    public static void server() throws Exception {
        StubServer.start();
    }

    @Before
    public void reset() {
        TMUCConstant.MEMBER_PAGE_ONE = "";
    }

    private static Fragment shown(UserCenterNew2Fragment page) {
        List<Fragment> children = page.getChildFragmentManager().getFragments();
        return children.get(children.size() - 1);
    }

    private static String text(Fragment style, int index) {
        ViewGroup sections = (ViewGroup) ((ViewGroup) style.getView()).getChildAt(0);
        return ((TextView) sections.getChildAt(index)).getText().toString();
    }

    @Test
    public void meTabShowsLoginEntryWhenLoggedOut() {
        TMSharedPUtil.saveTMAgreeAgreement(RuntimeEnvironment.getApplication(), true);
        BottomNavigationActivity activity = Robolectric.setupActivity(BottomNavigationActivity.class);
        ((BottomNavigationView) activity.findViewById(com.pelnelix.ventures.R.id.bottom_navigation))
                .setSelectedItemId(com.pelnelix.ventures.R.id.tab_me);
        UserCenterNew2Fragment page = (UserCenterNew2Fragment) activity.getSupportFragmentManager().findFragmentByTag("tab2");
        Waits.until(() -> !page.getChildFragmentManager().getFragments().isEmpty());
        Fragment style = shown(page);
        assertTrue(style instanceof UserCenterStyleNotLoginFragment);
        assertEquals("点击登录", text(style, 0));
        ((ViewGroup) ((ViewGroup) style.getView()).getChildAt(0)).getChildAt(0).performClick();
        assertEquals("com.pelnelix.ventures.usercenter.login", shadowOf(activity).getNextStartedActivity().getAction());
    }

    @Test
    public void cachedPageFirstThenServerPageByHeaderStyle() {
        Sessions.login(RuntimeEnvironment.getApplication());
        TMSharedP.putString(RuntimeEnvironment.getApplication(), TMUCConstant.SpKey.SP_NAME,
                TMUCConstant.SpKey.SP_KEY_MEMBER_PAGE, CACHED_STYLE1);
        UserCenterNew2Fragment page = FragmentHost.show(new UserCenterNew2Fragment(), new Bundle());
        assertTrue(page.getChildFragmentManager().getFragments().get(0) instanceof UserCenterStyle1Fragment);
        Waits.until(() -> shown(page) instanceof UserCenterStyle2Fragment);
        assertEquals("测试用户", text(shown(page), 0));
        assertTrue(TMSharedP.getString(page.requireContext(), TMUCConstant.SpKey.SP_NAME, TMUCConstant.SpKey.SP_KEY_MEMBER_PAGE).contains("style2"));

        TextView settings = (TextView) ((ViewGroup) ((ViewGroup) shown(page).getView()).getChildAt(0)).getChildAt(3);
        assertEquals("设置", settings.getText().toString());
        settings.performClick();
        Intent next = shadowOf(page.requireActivity()).getNextStartedActivity();
        assertEquals(SystemSettingsV2Activity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void unusableCacheFallsBackToDefaultPage() {
        Sessions.login(RuntimeEnvironment.getApplication());
        TMSharedP.putString(RuntimeEnvironment.getApplication(), TMUCConstant.SpKey.SP_NAME,
                TMUCConstant.SpKey.SP_KEY_MEMBER_PAGE, "{\"code\":200,\"data\":null}");
        UserCenterNew2Fragment page = FragmentHost.show(new UserCenterNew2Fragment(), new Bundle());
        assertTrue(page.getChildFragmentManager().getFragments().get(0) instanceof UserCenterStyle1Fragment);
    }
}
