/*
 * Drives the news home tab through Robolectric, with the stub server started once for the class.
 * openHome registers the test on the default EventBus, stores agreement consent, builds
 * BottomNavigationActivity and returns its "tab0" fragment once the news ViewPager has an adapter.
 * unregister undoes that registration after each test, and every test calls openHome, so each
 * registration is matched. Each TMAppPlasterEvent the home posts adds its saturation to
 * saturations, so tests read the newest value after changing page. The float-window tests save a
 * FloatShow through FloatManager before openHome, so the config is already stored when the home is
 * created.
 */
package com.pelnelix.ventures.tm_qing_news.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.pelnelix.ventures.Waits;
import com.pelnelix.ventures.app.BottomNavigationActivity;
import com.pelnelix.ventures.bean.utils.TMSharedPUtil;
import com.pelnelix.ventures.event.TMAppPlasterEvent;
import com.pelnelix.ventures.tm_qing_news.R;
import com.pelnelix.ventures.tm_qing_news.common.FloatManager;
import com.pelnelix.ventures.tm_qing_news.common.UIUtils;
import com.pelnelix.ventures.tm_qing_news.pojo.FloatShow;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class TMNewTabMainFragmentTest {

    /**
     * Saturations in the order the events arrive. JUnit makes a new test instance for each method,
     * so the list starts empty in every test.
     */
    private final List<Float> saturations = new ArrayList<>();

    @BeforeClass
    public static void server() throws Exception {
        StubServer.start();
    }

    /**
     * EventBus calls this only while the instance is registered, which openHome arranges and
     * unregister ends.
     */
    @Subscribe
    public void onPlaster(TMAppPlasterEvent event) {
        saturations.add(event.getSaturation());
    }

    @After
    public void unregister() {
        EventBus.getDefault().unregister(this);
    }

    private TMNewTabMainFragment openHome() {
        EventBus.getDefault().register(this);
        // Consent is stored before setupActivity so it is already present while the activity is
        // being created.
        TMSharedPUtil.saveTMAgreeAgreement(RuntimeEnvironment.getApplication(), true);
        BottomNavigationActivity activity = Robolectric.setupActivity(BottomNavigationActivity.class);
        // The home is found by its fragment tag; the cast throws if "tab0" holds another fragment
        // type.
        TMNewTabMainFragment home = (TMNewTabMainFragment) activity.getSupportFragmentManager().findFragmentByTag("tab0");
        ViewPager pager = home.getView().findViewById(R.id.news_view_pager);
        // Returns only once the pager has an adapter, so callers can read the page count and tab
        // views straight away.
        Waits.until(() -> pager.getAdapter() != null);
        return home;
    }

    /**
     * Measures and lays out the tab list at 1080x200 first, because
     * findViewHolderForAdapterPosition returns null for positions that have no laid-out holder,
     * and the cast would then throw. The index must therefore fall among the tabs that fit in that
     * width.
     */
    private static String tabText(RecyclerView tabs, int index) {
        tabs.measure(1080, 200);
        tabs.layout(0, 0, 1080, 200);
        return ((TextView) tabs.findViewHolderForAdapterPosition(index).itemView).getText().toString();
    }

    @Test
    public void homeShowsKeptCategoriesAndSelectsTabs() {
        TMNewTabMainFragment home = openHome();
        ViewPager pager = home.getView().findViewById(R.id.news_view_pager);
        RecyclerView tabs = home.getView().findViewById(R.id.recycler_tab);
        // Four pages are expected. The first and fourth tab labels are checked by text, and the
        // pager starts on page 0.
        assertEquals(4, pager.getAdapter().getCount());
        assertEquals("推荐", tabText(tabs, 0));
        assertEquals("电视", tabText(tabs, 3));
        assertEquals(0, pager.getCurrentItem());
        assertTrue(home.getView().findViewById(R.id.search) != null);
        assertTrue(home.getView().findViewById(R.id.hot) != null);

        // Tapping the second tab must move the pager to page 1 and post a saturation of 0.
        tabs.findViewHolderForAdapterPosition(1).itemView.performClick();
        Waits.until(() -> true);
        assertEquals(1, pager.getCurrentItem());
        assertEquals(Float.valueOf(0f), saturations.get(saturations.size() - 1));
        // Selecting page 2 on the pager itself posts saturation 1, so the posted value follows the
        // selected page and not only tab taps.
        pager.setCurrentItem(2);
        assertEquals(Float.valueOf(1f), saturations.get(saturations.size() - 1));
        // No float config is saved in this test, and the float window still shows.
        assertEquals(View.VISIBLE, home.getView().findViewById(R.id.frame_floatwindow).getVisibility());
    }

    @Test
    public void channelEditorReturnsToTheChosenChannel() {
        TMNewTabMainFragment home = openHome();
        // The manage button must start the channel editor for a result. The recorded intent is
        // replayed so the editor gets the same extras.
        home.getView().findViewById(R.id.manage).performClick();
        android.content.Intent edit = org.robolectric.Shadows.shadowOf(home.requireActivity()).getNextStartedActivityForResult().intent;
        TMNewsManage2Activity manage = Robolectric.buildActivity(TMNewsManage2Activity.class, edit).setup().get();
        android.view.ViewGroup content = manage.findViewById(android.R.id.content);
        // The channel list is the first child of the content view's first child, so this depends
        // on the editor's layout nesting.
        android.view.ViewGroup list = (android.view.ViewGroup) ((android.view.ViewGroup) content.getChildAt(0)).getChildAt(0);
        assertEquals("电视", ((TextView) list.getChildAt(3)).getText().toString());
        // Picking the fourth channel sets the editor's result. That result is passed back to the
        // home by hand with request code 1, and the pager must land on index 3.
        list.getChildAt(3).performClick();
        org.robolectric.shadows.ShadowActivity result = org.robolectric.Shadows.shadowOf(manage);
        home.onActivityResult(1, result.getResultCode(), result.getResultIntent());
        ViewPager pager = home.getView().findViewById(R.id.news_view_pager);
        assertEquals(3, pager.getCurrentItem());
    }

    @Test
    public void dailyShortcutStopsAtItsCap() {
        FloatShow shown = new FloatShow();
        shown.showWay = 2;
        shown.showTimes = 2;
        // Formats the current time, so the last show counts as today.
        shown.lastShowDatas = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
        FloatManager.getInstance().saveFloatConfig(RuntimeEnvironment.getApplication(), shown);
        TMNewTabMainFragment home = openHome();
        // showWay 2 with two shows already made today keeps the float window GONE.
        assertEquals(View.GONE, home.getView().findViewById(R.id.frame_floatwindow).getVisibility());
    }

    @Test
    public void shortcutCountsOnFromTodaysShowAndRestartsOnAnotherDay() {
        FloatShow shown = new FloatShow();
        shown.showWay = 2;
        shown.showTimes = 1;
        // A last show on an earlier day, with showTimes 1.
        shown.lastShowDatas = "2020-01-01 08:00:00";
        FloatManager.getInstance().saveFloatConfig(RuntimeEnvironment.getApplication(), shown);
        TMNewTabMainFragment home = openHome();
        // Opening the home on a new day shows the window and saves showTimes 1 with today's date.
        // The count starts again at 1 rather than rising from the old day's 1 to 2, and showWay
        // stays 2.
        assertEquals(View.VISIBLE, home.getView().findViewById(R.id.frame_floatwindow).getVisibility());
        FloatShow saved = FloatManager.getInstance().getFloatConfig(home.requireContext());
        assertEquals(1, saved.showTimes);
        assertTrue(UIUtils.isToDay(saved.lastShowDatas));
        assertEquals(2, saved.showWay);
    }
}
