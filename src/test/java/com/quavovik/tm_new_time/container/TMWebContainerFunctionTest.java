/*
 * Drives the container's bridge through WebPage.call, the way a page does. It checks the
 * javascript: callback each call answers with and the native effect behind it. The calls cover
 * session state, page and title UI, encryption round trips, routing, native news pages and
 * statistics. Only statisticsCallsPostEvents subscribes this instance to EventBus, collecting
 * operate and statistics events into events. The After hook unregisters it so later tests receive
 * nothing.
 */
package com.quavovik.tm_new_time.container;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.WindowManager;

import com.google.gson.JsonObject;
import com.pelnelix.ventures.Sessions;
import com.pelnelix.ventures.Waits;
import com.pelnelix.ventures.bean.utils.TMSharedPUtil;
import com.pelnelix.ventures.config.TMServerConfig;
import com.pelnelix.ventures.event.TMDataStatisticsEvent;
import com.pelnelix.ventures.event.TMOperateEvent;
import com.pelnelix.ventures.tm_qing_news.ui.NewsSubMainFragment;
import com.pelnelix.ventures.tm_qing_news.widget.DisPatchViewPager;
import com.pelnelix.ventures.tools.TMLoginManager;
import com.pelnelix.ventures.tools.TMSharedP;
import com.quavovik.tm_new_time.R;
import com.quavovik.tm_new_time.WebPage;

import static com.quavovik.tm_new_time.WebPage.arg;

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

import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class TMWebContainerFunctionTest {

    /**
     * Filled in EventBus delivery order; the statistics test reads it by index.
     */
    private final List<Object> events = new ArrayList<>();

    @BeforeClass
    public static void server() throws Exception {
        StubServer.start();
    }

    @Subscribe
    public void onOperate(TMOperateEvent event) {
        events.add(event);
    }

    @Subscribe
    public void onStatistics(TMDataStatisticsEvent event) {
        events.add(event);
    }

    @After
    public void unregister() {
        // Only one test registers, so the check skips unregistering in all the others.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Test
    public void containerOpensServerPage() {
        WebPage page = WebPage.open("/h5/page.html");
        assertEquals(TMServerConfig.BASE_URL + "/h5/page.html", page.shadow().getLastLoadedUrl());
    }

    @Test
    public void sessionCalls() {
        WebPage page = WebPage.open("/h5/page.html");
        // Logged out, user info answers an empty string and the login check answers false.
        // goToLogin answers nothing at once and starts the login screen.
        assertEquals("javascript:getTMUserInfoCallback('')", page.call("getTMUserInfo", null));
        assertEquals("javascript:checkTMLoginCallback(false)", page.call("checkTMLogin", null));
        assertNull(page.call("goToLogin", null));
        assertEquals("com.pelnelix.ventures.usercenter.login", shadowOf(page.activity).getNextStartedActivity().getAction());

        // Logging in and notifying the login manager makes the container answer the earlier
        // goToLogin with the member's info. That answer arrives later, so the test waits with
        // awaitCallback.
        Sessions.login(RuntimeEnvironment.getApplication());
        TMLoginManager.notifyLogin();
        String login = page.awaitCallback("goToLoginCallback");
        assertTrue(login, login.contains("\"member_id\":1001"));
        String token = TMSharedPUtil.getTMToken(page.activity);
        // The token callback passes the stored token verbatim. clearTMUserInfo then answers tmCode
        // 200 and leaves the stored token empty.
        assertEquals("javascript:getTMTokenCallback('" + token + "')", page.call("getTMToken", null));
        assertEquals("javascript:checkTMLoginCallback(true)", page.call("checkTMLogin", null));
        assertEquals(200, arg(page.call("clearTMUserInfo", null)).get("tmCode").getAsInt());
        assertEquals("", TMSharedPUtil.getTMToken(page.activity));
    }

    @Test
    public void pageAndUiCalls() {
        WebPage page = WebPage.open("/h5/page.html");
        JsonObject head = arg(page.call("getHeadInfo", null));
        // The theme color is reported without its first character, as substring(1) shows, and
        // domain is BASE_URL.
        assertEquals(TMSharedPUtil.getTMThemeColor(page.activity).substring(1), head.get("themeColor").getAsString());
        assertEquals(TMServerConfig.BASE_URL, head.get("domain").getAsString());
        assertEquals(2, arg(page.call("getHomePageLevel", null)).get("level").getAsInt());

        // setPageTitle sets the title bar's center text, and setTitleBar with tmHideNavgation 1
        // hides the bar. createShareFunctionButton shows the share icon even with an empty image.
        page.call("setPageTitle", "{\"pageTitle\":\"新标题\"}");
        assertEquals("新标题", ((com.pelnelix.ventures.widget.TMTitleBar) page.activity.findViewById(R.id.title_bar))
                .getCenterTextView().getText().toString());
        page.call("setTitleBar", "{\"tmHideNavgation\":1}");
        assertEquals(View.GONE, page.activity.findViewById(R.id.icWebContainer).getVisibility());
        page.call("createShareFunctionButton", "{\"shareButtonImage\":\"\",\"title\":\"t\"}");
        assertEquals(View.VISIBLE, page.activity.findViewById(R.id.iv_share_button).getVisibility());

        // A toast whose first two characters are colored FF0000; exactly one toast must be shown.
        page.call("showBottomToast", "{\"text\":\"已收藏\",\"textAttributed\":[{\"location\":0,\"length\":2,\"color\":\"FF0000\"}]}");
        assertEquals(1, ShadowToast.shownToastCount());

        // screenSecure 1 must set FLAG_SECURE, which is checked by masking the window flags.
        assertEquals(200, arg(page.call("tmScreenSecure", "{\"screenSecure\":1}")).get("tmCode").getAsInt());
        assertTrue((page.activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_SECURE) != 0);
        assertEquals(200, arg(page.call("tmInterceptScroll", "{\"interceptScroll\":1}")).get("tmCode").getAsInt());
        assertEquals(200, arg(page.call("tmPageScrollPercent", "{\"percent\":0.5}")).get("tmCode").getAsInt());
        assertNull("an unknown call answers nothing", page.call("noSuchCall", "{}"));

        // tmBecomeActiveShowPage stores a URL that loads when the activity resumes, so pause then
        // resume triggers it. This works with or without androidReferer.
        page.call("tmBecomeActiveShowPage", "{\"pageUrl\":\"http://example.invalid/h5/back.html\",\"androidReferer\":\"r\"}");
        page.controller.pause().resume();
        assertEquals("http://example.invalid/h5/back.html", page.shadow().getLastLoadedUrl());
        page.call("tmBecomeActiveShowPage", "{\"pageUrl\":\"http://example.invalid/h5/again.html\"}");
        page.controller.pause().resume();
        assertEquals("no referer is needed", "http://example.invalid/h5/again.html", page.shadow().getLastLoadedUrl());
        // homeBackClicked finishes the container activity.
        page.call("homeBackClicked", null);
        assertTrue(page.activity.isFinishing());
    }

    @Test
    public void encryptedDataDecryptsWithItsHeader() {
        WebPage page = WebPage.open("/h5/page.html");
        // encryptionData returns ciphertext plus a header. Passing both back to decryptData
        // restores the original text, non-ASCII characters included.
        JsonObject sealed = arg(page.call("encryptionData", "{\"data\":\"你好 secret\"}"));
        assertEquals(200, sealed.get("code").getAsInt());
        JsonObject request = new JsonObject();
        request.addProperty("data", sealed.get("data").getAsString());
        // The header goes back as a JSON string rather than a nested object.
        request.addProperty("header", sealed.get("header").toString());
        JsonObject opened = arg(page.call("decryptData", request.toString()));
        assertEquals("你好 secret", opened.get("data").getAsString());

        // Overwriting tmrandomnum in the header makes decryption fail, which is answered with code
        // 999.
        sealed.getAsJsonObject("header").addProperty("tmrandomnum", "0000000000000000");
        request.addProperty("header", sealed.get("header").toString());
        assertEquals(999, arg(page.call("decryptData", request.toString())).get("code").getAsInt());
    }

    @Test
    public void routingCalls() {
        WebPage page = WebPage.open("/h5/page.html");
        // targetType 2 opens a new container with the path joined to BASE_URL. targetType 1 opens
        // an ACTION_VIEW intent. A missing url answers code 202.
        assertEquals(200, arg(page.call("openBrowser", "{\"url\":\"/h5/next.html\",\"targetType\":2}")).get("code").getAsInt());
        Intent next = shadowOf(page.activity).getNextStartedActivity();
        assertEquals("com.pelnelix.ventures.web.container", next.getAction());
        assertEquals(TMServerConfig.BASE_URL + "/h5/next.html", next.getStringExtra("url"));
        assertEquals(200, arg(page.call("openBrowser", "{\"url\":\"https://example.invalid/\",\"targetType\":1}")).get("code").getAsInt());
        assertEquals(Intent.ACTION_VIEW, shadowOf(page.activity).getNextStartedActivity().getAction());
        assertEquals(202, arg(page.call("openBrowser", "{\"targetType\":1}")).get("code").getAsInt());

        // A non-native component opens as a type 2 container. Its param arrives as a JSON string,
        // and each param key is also copied as its own extra, such as pageID.
        page.call("goToNativeComponents", "{\"androidInfo\":{\"src\":\"/h5/native.html\",\"native\":false,\"param\":{\"pageID\":\"1\"}}}");
        Intent component = shadowOf(page.activity).getNextStartedActivity();
        assertEquals(2, component.getIntExtra("type", 0));
        assertEquals("{\"pageID\":\"1\"}", component.getStringExtra("param"));
        assertEquals("1", component.getStringExtra("pageID"));
    }

    @Test
    public void nativePageGetsTypedArguments() {
        // Seeds two cached plates under news_sub_803, the key matching plate_id 803 below. The
        // pager count asserted later is one page per entry.
        TMSharedP.putString(RuntimeEnvironment.getApplication(), "news_sub", "news_sub_803",
                "[{\"plateId\":31,\"plateName\":\"要闻\",\"typeName\":\"list\"},{\"plateId\":32,\"plateName\":\"民生\",\"typeName\":\"list\"}]");
        WebPage page = WebPage.open("/h5/page.html");
        // native true makes src a fragment class name. Typed param values arrive as typed extras,
        // so is_slide true becomes a boolean under IS_SLIDE.
        page.call("goToNativeComponents", "{\"androidInfo\":{\"src\":\"" + NewsSubMainFragment.class.getName()
                + "\",\"native\":true,\"param\":{\"plate_id\":803,\"is_slide\":true}}}");
        Intent component = shadowOf(page.activity).getNextStartedActivity();
        assertTrue(component.getBooleanExtra(NewsSubMainFragment.IS_SLIDE, false));
        // Opening the returned intent shows the news fragment, whose pager holds the two cached
        // plates.
        WebContainerActivity subPlate = Robolectric.buildActivity(WebContainerActivity.class, component).setup().get();
        DisPatchViewPager pager = subPlate.findViewById(com.pelnelix.ventures.tm_qing_news.R.id.news_view_pager);
        assertEquals(2, pager.getAdapter().getCount());
    }

    @Test
    public void statisticsCallsPostEvents() {
        EventBus.getDefault().register(this);
        WebPage page = WebPage.open("/h5/page.html");
        // Three calls give three events in order: two operate events, then one statistics event.
        page.call("completeOperationalTasks", "{\"taskType\":1}");
        page.call("tmNewsUserBehaviorStatistics", "{\"behaviorType\":2,\"params\":{\"articleId\":\"9\"}}");
        page.call("tmReportStatistics", "{\"eventList\":[{\"platform\":\"gtStatistics\",\"event\":{\"eventId\":\"e\",\"eventType\":1,\"eventData\":{}}}]}");
        assertEquals(3, events.size());
        // taskType 1 arrives as operate type 2, and behaviorType 2 arrives as data containing
        // to_behavior 6.
        assertEquals(2, ((TMOperateEvent) events.get(0)).type);
        assertTrue(((TMOperateEvent) events.get(1)).data.contains("\"to_behavior\":6"));
        assertTrue(events.get(2) instanceof TMDataStatisticsEvent);
    }
}
