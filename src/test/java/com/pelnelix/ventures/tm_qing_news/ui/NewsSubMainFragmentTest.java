/*
 * Hosts NewsSubMainFragment with tabs read from the news_sub preferences. It checks how hidden and
 * special tabs are filtered out and that the title strip spreads over the width. It also checks
 * the automatic slide: it advances every SLIDE_TIME seconds and wraps round, pauses while a finger
 * is down, goes on after the finger lifts, and stops once the fragment is removed. With no stored
 * tabs, the pager gets no adapter.
 */
package com.pelnelix.ventures.tm_qing_news.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.ViewGroup;

import com.pelnelix.ventures.FragmentHost;
import com.pelnelix.ventures.tm_qing_news.R;
import com.pelnelix.ventures.tm_qing_news.widget.DisPatchViewPager;
import com.pelnelix.ventures.tools.TMSharedP;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class NewsSubMainFragmentTest {

    /**
     * Four tabs are stored, but the one with isShow 2 and the live one with isOther 1 are both
     * left out, so the pager ends up with two pages.
     */
    private static final String TABS = "[{\"plateId\":31,\"plateName\":\"要闻\",\"typeName\":\"list\"},"
            + "{\"plateId\":32,\"plateName\":\"民生\",\"typeName\":\"list\"},"
            + "{\"plateId\":33,\"plateName\":\"隐藏\",\"typeName\":\"list\",\"isShow\":2},"
            + "{\"plateId\":34,\"plateName\":\"直播\",\"typeName\":\"live\",\"isOther\":1}]";

    @BeforeClass
    public static void server() throws Exception {
        StubServer.start();
    }

    private static NewsSubMainFragment open() {
        // Stored under news_sub_3 to match plate_id 3 below. The other test uses plate 9, for
        // which nothing is stored.
        TMSharedP.putString(RuntimeEnvironment.getApplication(), "news_sub", "news_sub_3", TABS);
        Bundle arguments = new Bundle();
        arguments.putInt("plate_id", 3);
        arguments.putBoolean(NewsSubMainFragment.IS_SLIDE, true);
        arguments.putInt(NewsSubMainFragment.SLIDE_TIME, 3);
        return FragmentHost.show(new NewsSubMainFragment(), arguments);
    }

    @Test
    public void tabsFromPrefsSpreadAndAutoSlide() {
        NewsSubMainFragment page = open();
        DisPatchViewPager pager = page.getView().findViewById(R.id.news_view_pager);
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals("民生", pager.getAdapter().getPageTitle(1).toString());
        // The title views sit two levels inside the magic indicator's first child.
        ViewGroup titles = (ViewGroup) ((ViewGroup) ((ViewGroup) page.getView().findViewById(R.id.magic_indicator)).getChildAt(0)).getChildAt(0);
        assertEquals(2, titles.getChildCount());
        // The first title having more padding on its left than on its right is how the spread
        // layout is detected.
        assertTrue("tabs spread over the width", titles.getChildAt(0).getPaddingLeft() > titles.getChildAt(0).getPaddingRight());

        // The slide starts only once the page has been marked visible to the user.
        page.setUserVisibleHint(true);
        // With SLIDE_TIME 3, each three seconds moves one page: first from 0 to 1, then from the
        // last page back to 0.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(1, pager.getCurrentItem());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(0, pager.getCurrentItem());

        // An ACTION_DOWN with no matching ACTION_UP holds the slide, so the page stays at 0
        // through the seven-second wait.
        pager.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(7));
        assertEquals("a finger on the pager stops the slide", 0, pager.getCurrentItem());

        pager.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 5, 5, 0));
        // After ACTION_UP, the next three-second step moves the pager on from 0 to 1.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals("lifting the finger lets the slide go on", 1, pager.getCurrentItem());
        page.getParentFragmentManager().beginTransaction().remove(page).commitNow();
        // A running slide would have moved the pager from 1 back to 0 within this wait.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals("the slide stops with the page", 1, pager.getCurrentItem());
    }

    @Test
    public void slideWithoutStoredTabsDoesNothing() {
        Bundle arguments = new Bundle();
        arguments.putInt("plate_id", 9);
        arguments.putBoolean(NewsSubMainFragment.IS_SLIDE, true);
        arguments.putInt(NewsSubMainFragment.SLIDE_TIME, 3);
        NewsSubMainFragment page = FragmentHost.show(new NewsSubMainFragment(), arguments);
        page.setUserVisibleHint(true);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(7));
        // For plate 9 nothing is stored, so the pager never gets an adapter, and making the page
        // visible starts no slide.
        assertEquals(null, ((DisPatchViewPager) page.getView().findViewById(R.id.news_view_pager)).getAdapter());
    }
}
