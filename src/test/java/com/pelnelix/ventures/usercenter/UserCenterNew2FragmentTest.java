/*
 * Tests UserCenterNew2Fragment, which picks a child style fragment from the member-page JSON
 * stored in TMSharedP under SP_NAME and SP_KEY_MEMBER_PAGE. The page first shows a child built
 * from that stored JSON, or the default UserCenterStyle1Fragment when the JSON can't be used. It
 * then replaces that child with the style the stub server's header names and stores the new JSON.
 * Tests host the page alone in a TMActivity through hosted, or as tab "tab2" of
 * BottomNavigationActivity through meTab. Entries are read as TextViews inside the first child of
 * the shown style's root view.
 */
package com.pelnelix.ventures.usercenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.pelnelix.ventures.Sessions;
import com.pelnelix.ventures.Waits;
import com.pelnelix.ventures.app.BottomNavigationActivity;
import com.pelnelix.ventures.base.TMActivity;
import com.pelnelix.ventures.bean.utils.TMSharedPUtil;
import com.pelnelix.ventures.share.login.LoginActivity;
import com.pelnelix.ventures.tools.TMSharedP;
import com.pelnelix.ventures.usercenter.config.TMUCConstant;
import com.pelnelix.ventures.usercenter.view.setting.SystemSettingsActivity;
import com.pelnelix.ventures.usercenter.view.setting.SystemSettingsV2Activity;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.List;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class UserCenterNew2FragmentTest {

    /**
     * A stored response with code 200 whose data.value is itself a JSON string: one header item
     * with style_type "style1". The inner quotes are escaped twice because the array sits inside a
     * string inside the outer JSON.
     */
    private static final String CACHED_STYLE1 = "{\"code\":200,\"data\":{\"value\":\"[{\\\"type\\\":\\\"header\\\","
            + "\\\"style_type\\\":\\\"style1\\\",\\\"title\\\":\\\"缓存\\\"}]\"}}";

    @BeforeClass
    public static void server() throws Exception {
        StubServer.start();
    }

    @Before
    public void reset() {
        // Runs before each test so a value one test leaves in this static field does not carry
        // into the next.
        TMUCConstant.MEMBER_PAGE_ONE = "";
    }

    /** The page in an activity of the app, before the server's answer is handled. */
    private static UserCenterNew2Fragment hosted() {
        UserCenterNew2Fragment page = new UserCenterNew2Fragment();
        // commitNow attaches the page and builds its view before returning, so the first child can
        // be inspected at once.
        Robolectric.setupActivity(TMActivity.class).getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, page).commitNow();
        return page;
    }

    /**
     * The newest child is the last in the list, which after a replacement is the server-chosen
     * style. It throws when there are no children.
     */
    private static Fragment shown(UserCenterNew2Fragment page) {
        List<Fragment> children = page.getChildFragmentManager().getFragments();
        return children.get(children.size() - 1);
    }

    private static String text(Fragment style, int index) {
        // Entries are the children of the style root's first child, counted by index.
        ViewGroup sections = (ViewGroup) ((ViewGroup) style.getView()).getChildAt(0);
        return ((TextView) sections.getChildAt(index)).getText().toString();
    }

    /**
     * Finds the entry whose text matches exactly, scanning in order and failing the test with an
     * AssertionError if none does. Every child is cast to TextView.
     */
    private static TextView entry(Fragment style, String text) {
        ViewGroup sections = (ViewGroup) ((ViewGroup) style.getView()).getChildAt(0);
        for (int i = 0; i < sections.getChildCount(); i++) {
            if (text.equals(((TextView) sections.getChildAt(i)).getText().toString())) {
                return (TextView) sections.getChildAt(i);
            }
        }
        throw new AssertionError("no entry " + text);
    }

    private static void select(BottomNavigationActivity activity, int tab) {
        ((BottomNavigationView) activity.findViewById(com.pelnelix.ventures.R.id.bottom_navigation)).setSelectedItemId(tab);
    }

    /** The launcher on its "me" tab, once the page has loaded the server's member page. */
    private static UserCenterNew2Fragment meTab(BottomNavigationActivity activity) {
        select(activity, com.pelnelix.ventures.R.id.tab_me);
        UserCenterNew2Fragment page = (UserCenterNew2Fragment) activity.getSupportFragmentManager().findFragmentByTag("tab2");
        // Both conditions must hold: the page has a child, and a non-empty member page has been
        // stored, which shows the server's answer was kept.
        Waits.until(() -> !page.getChildFragmentManager().getFragments().isEmpty()
                && !TMSharedP.getString(page.requireContext(), TMUCConstant.SpKey.SP_NAME, TMUCConstant.SpKey.SP_KEY_MEMBER_PAGE).isEmpty());
        return page;
    }

    private static void loginOnScreen() {
        // Logs in through the real login screen with the mobile and password fields filled in, and
        // returns once that activity finishes.
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        ((EditText) login.findViewById(com.pelnelix.ventures.R.id.et_mobile)).setText("13800000000");
        ((EditText) login.findViewById(com.pelnelix.ventures.R.id.et_password)).setText("123456");
        login.findViewById(com.pelnelix.ventures.R.id.btn_login).performClick();
        Waits.until(login::isFinishing);
    }

    @Test
    public void meTabShowsLoginEntryWhenLoggedOut() {
        TMSharedPUtil.saveTMAgreeAgreement(RuntimeEnvironment.getApplication(), true);
        BottomNavigationActivity activity = Robolectric.setupActivity(BottomNavigationActivity.class);
        UserCenterNew2Fragment page = meTab(activity);
        Fragment style = shown(page);
        // With no session the page shows the not-logged-in style, and its first entry must start
        // the login action.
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
        UserCenterNew2Fragment page = hosted();
        // The cached style1 child exists right after hosting, before any server answer is handled.
        assertTrue(page.getChildFragmentManager().getFragments().get(0) instanceof UserCenterStyle1Fragment);
        // The server answer then swaps in UserCenterStyle2Fragment, leaves exactly one child, and
        // rewrites the stored JSON with "style2".
        Waits.until(() -> shown(page) instanceof UserCenterStyle2Fragment);
        assertEquals("测试用户", text(shown(page), 0));
        assertEquals("the server page replaces the cached one", 1, page.getChildFragmentManager().getFragments().size());
        assertTrue(TMSharedP.getString(page.requireContext(), TMUCConstant.SpKey.SP_NAME, TMUCConstant.SpKey.SP_KEY_MEMBER_PAGE).contains("style2"));

        // The fourth entry of the server page is the settings entry, which must open
        // SystemSettingsV2Activity.
        TextView settings = (TextView) ((ViewGroup) ((ViewGroup) shown(page).getView()).getChildAt(0)).getChildAt(3);
        assertEquals("设置", settings.getText().toString());
        settings.performClick();
        Intent next = shadowOf(page.requireActivity()).getNextStartedActivity();
        assertEquals(SystemSettingsV2Activity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void answerAfterLeavingThePageIsStillKept() {
        Sessions.login(RuntimeEnvironment.getApplication());
        UserCenterNew2Fragment page = hosted();
        // The page is removed before the answer arrives; the stored member page must still become
        // the server's style2 JSON.
        page.getParentFragmentManager().beginTransaction().remove(page).commitNow();
        Waits.until(() -> TMSharedP.getString(RuntimeEnvironment.getApplication(), TMUCConstant.SpKey.SP_NAME,
                TMUCConstant.SpKey.SP_KEY_MEMBER_PAGE).contains("style2"));
    }

    @Test
    public void unusableCacheFallsBackToDefaultPage() {
        Sessions.login(RuntimeEnvironment.getApplication());
        TMSharedP.putString(RuntimeEnvironment.getApplication(), TMUCConstant.SpKey.SP_NAME,
                TMUCConstant.SpKey.SP_KEY_MEMBER_PAGE, "{\"code\":200,\"data\":null}");
        UserCenterNew2Fragment page = hosted();
        assertTrue(page.getChildFragmentManager().getFragments().get(0) instanceof UserCenterStyle1Fragment);
    }

    @Test
    public void loginFromMeTabShowsMemberPageAndTabsTellTheirPages() {
        TMSharedPUtil.saveTMAgreeAgreement(RuntimeEnvironment.getApplication(), true);
        BottomNavigationActivity activity = Robolectric.setupActivity(BottomNavigationActivity.class);
        UserCenterNew2Fragment page = meTab(activity);
        // Logging in while the "me" tab is open must switch the page to the server's style2
        // without selecting the tab again.
        loginOnScreen();
        assertTrue(shown(page) instanceof UserCenterStyle2Fragment);
        assertEquals("测试用户", text(shown(page), 0));

        // Leaving and returning to the tab must flip the user-visible hint off and on without
        // adding child fragments.
        int pages = page.getChildFragmentManager().getFragments().size();
        select(activity, com.pelnelix.ventures.R.id.tab_news);
        assertFalse(page.getUserVisibleHint());
        select(activity, com.pelnelix.ventures.R.id.tab_me);
        assertTrue(page.getUserVisibleHint());
        assertEquals(pages, page.getChildFragmentManager().getFragments().size());
    }

    @Test
    public void memberPageWithoutKnownHeaderStyleShowsDefaultPage() {
        TMSharedPUtil.saveTMAgreeAgreement(RuntimeEnvironment.getApplication(), true);
        BottomNavigationActivity activity = Robolectric.setupActivity(BottomNavigationActivity.class);
        UserCenterNew2Fragment page = meTab(activity);
        TMSharedP.putString(page.requireContext(), TMUCConstant.SpKey.SP_NAME, TMUCConstant.SpKey.SP_KEY_MEMBER_PAGE,
                CACHED_STYLE1.replace("style1", "style9"));
        loginOnScreen();
        // After login the page falls back to the default style, which must offer the notice entry.
        assertTrue(shown(page) instanceof UserCenterStyle1Fragment);
        entry(shown(page), "消息通知");
    }

    @Test
    public void defaultPageOpensNoticeSettingsAndClearsCache() throws Exception {
        Sessions.login(RuntimeEnvironment.getApplication());
        TMSharedP.putString(RuntimeEnvironment.getApplication(), TMUCConstant.SpKey.SP_NAME,
                TMUCConstant.SpKey.SP_KEY_MEMBER_PAGE, "{\"code\":200,\"data\":null}");
        BottomNavigationActivity activity = Robolectric.setupActivity(BottomNavigationActivity.class);
        select(activity, com.pelnelix.ventures.R.id.tab_me);
        // The cache holds no usable page, so the default child is present as soon as the tab is
        // selected, and no wait is needed.
        Fragment defaultPage = activity.getSupportFragmentManager().findFragmentByTag("tab2").getChildFragmentManager().getFragments().get(0);

        entry(defaultPage, "消息通知").performClick();
        // The notice entry opens the older SystemSettingsActivity, not the V2 one.
        assertEquals(SystemSettingsActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // A file made in the cache directory shows that clearing the cache deletes files there.
        File cached = new File(activity.getCacheDir(), "page.tmp");
        assertTrue(cached.createNewFile());
        entry(defaultPage, "清除缓存").performClick();
        assertFalse(cached.exists());
        assertEquals("清除成功", ShadowToast.getTextOfLatestToast());
    }
}
