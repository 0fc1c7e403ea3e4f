/*
 * Checks how the discover entrance fragment picks a child screen from the answer for its pageID:
 * level one, level two or an error screen, each added to its child fragment manager. Tests host
 * the fragment in one of two ways: alone through FragmentHost, with a JSON param argument, or
 * inside BottomNavigationActivity under tag tab1. They then wait for a child to appear. Retry and
 * pull-to-refresh paths must leave exactly one child, and a refresh of the same page must keep the
 * existing child instance.
 */
package com.quavovik.tm_own_find.view.advanced;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.pelnelix.ventures.Calls;
import com.pelnelix.ventures.FragmentHost;
import com.pelnelix.ventures.Waits;
import com.pelnelix.ventures.app.BottomNavigationActivity;
import com.pelnelix.ventures.bean.utils.TMSharedPUtil;
import com.quavovik.tm_own_find.R;
import com.quavovik.tm_own_find.utils.FindUtil;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class DiscoverAdvancedEntranceFragmentTest {

    @BeforeClass
    public static void server() throws Exception {
        StubServer.start();
    }

    private static DiscoverAdvancedEntranceFragment open(String pageID) {
        Bundle arguments = new Bundle();
        // The pageID is wrapped in the JSON string the fragment reads from its param argument.
        arguments.putString("param", "{\"pageID\":\"" + pageID + "\"}");
        DiscoverAdvancedEntranceFragment page = FragmentHost.show(new DiscoverAdvancedEntranceFragment(), arguments);
        // Loading is asynchronous; returning before any child exists would make child() fail on an
        // empty list.
        Waits.until(() -> !page.getChildFragmentManager().getFragments().isEmpty());
        return page;
    }

    private static Fragment child(DiscoverAdvancedEntranceFragment page) {
        List<Fragment> children = page.getChildFragmentManager().getFragments();
        // The newest child is taken as the one on screen; an empty list makes this throw.
        return children.get(children.size() - 1);
    }

    /**
     * Joins every row's text with a trailing ';', so rows A and B give A;B;. The child's root view
     * must be a LinearLayout of TextViews, or the casts fail.
     */
    private static String styles(Fragment child) {
        LinearLayout list = (LinearLayout) child.getView();
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < list.getChildCount(); i++) {
            text.append(((TextView) list.getChildAt(i)).getText()).append(';');
        }
        return text.toString();
    }

    @Test
    public void launcherDiscoverTabShowsSeededPage() {
        TMSharedPUtil.saveTMAgreeAgreement(RuntimeEnvironment.getApplication(), true);
        BottomNavigationActivity activity = Robolectric.setupActivity(BottomNavigationActivity.class);
        ((BottomNavigationView) activity.findViewById(com.pelnelix.ventures.R.id.bottom_navigation))
                .setSelectedItemId(com.pelnelix.ventures.R.id.tab_discover);
        // The discover tab's fragment is found by its tag, tab1.
        DiscoverAdvancedEntranceFragment page =
                (DiscoverAdvancedEntranceFragment) activity.getSupportFragmentManager().findFragmentByTag("tab1");
        Waits.until(() -> !page.getChildFragmentManager().getFragments().isEmpty());
        Fragment child = child(page);
        assertTrue(child instanceof DiscoverAdvancedLevel1Fragment);
        assertEquals("城市服务;便民缴费;", styles(child));
    }

    @Test
    public void typeTwoShowsLevelTwoAndSamePageRefreshesInPlace() {
        DiscoverAdvancedEntranceFragment page = open("2");
        Fragment child = child(page);
        assertTrue(child instanceof DiscoverAdvancedLevel2Fragment);
        assertEquals("政务;生活;", styles(child));
        assertEquals("2", ((DiscoverAdvancedBaseFragment) child).getPageID());

        // A double-click refresh on the same pageID must reload without replacing the child: one
        // fragment, and the same instance as before.
        page.doubleClickRefresh();
        Waits.until(() -> true);
        Waits.until(() -> page.getChildFragmentManager().getFragments().size() == 1);
        assertSame(child, child(page));
    }

    @Test
    public void failedAnswersShowErrorPageThatRetries() {
        // Page IDs 404, 3 and 4 must each end on the error screen, with the refresh layout padded
        // at the top by the status bar height.
        for (String pageID : new String[]{"404", "3", "4"}) {
            DiscoverAdvancedEntranceFragment page = open(pageID);
            assertTrue(pageID, child(page) instanceof DiscoverAdvancedErrorFragment);
            SmartRefreshLayout refresh = page.getView().findViewById(R.id.srlDiscoverParent);
            assertEquals(FindUtil.getStatusHeight(page.requireActivity()), refresh.getPaddingTop());
        }
        DiscoverAdvancedEntranceFragment page = open("404");
        Fragment firstError = child(page);
        View retry = firstError.getView().findViewById(R.id.tv_discover_retry);
        assertNotNull(retry);
        retry.performClick();
        // A retry builds a new error screen, and the old one must be removed, leaving a single
        // child.
        Waits.until(() -> child(page) != firstError);
        assertTrue(child(page) instanceof DiscoverAdvancedErrorFragment);
        assertEquals(1, page.getChildFragmentManager().getFragments().size());

        Fragment secondError = child(page);
        SmartRefreshLayout refresh = page.getView().findViewById(R.id.srlDiscoverParent);
        // A drag from y 10 to y 300 (290 pixels over 20 ms of event time) triggers
        // pull-to-refresh, which must again swap in a new single child.
        refresh.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        refresh.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 10, 300, 0));
        refresh.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 10, 300, 0));
        Waits.until(() -> child(page) != secondError);
        assertEquals(1, page.getChildFragmentManager().getFragments().size());
    }

    @Test
    public void retryAfterDroppedConnectionUncoversReloadedPage() {
        TMSharedPUtil.saveTMAgreeAgreement(RuntimeEnvironment.getApplication(), true);
        BottomNavigationActivity activity = Robolectric.setupActivity(BottomNavigationActivity.class);
        BottomNavigationView tabs = activity.findViewById(com.pelnelix.ventures.R.id.bottom_navigation);
        tabs.setSelectedItemId(com.pelnelix.ventures.R.id.tab_discover);
        DiscoverAdvancedEntranceFragment page =
                (DiscoverAdvancedEntranceFragment) activity.getSupportFragmentManager().findFragmentByTag("tab1");
        Waits.until(() -> child(page) instanceof DiscoverAdvancedLevel1Fragment);
        Fragment level1 = child(page);

        // The connection drops for the call a tab re-select makes.
        Calls.dropped(() -> tabs.setSelectedItemId(com.pelnelix.ventures.R.id.tab_discover));
        // The failed reload must cover level one with the error screen.
        Waits.until(() -> child(page) instanceof DiscoverAdvancedErrorFragment);

        ((TextView) ((LinearLayout) level1.getView()).getChildAt(0)).setText("");
        // The first row was blanked just before this, so the final check passes only if the reload
        // writes the rows again, not if the old view is merely shown again.
        child(page).getView().findViewById(R.id.tv_discover_retry).performClick();
        // Retry must bring back the same level-one instance, not a new one, with the error child
        // gone.
        Waits.until(() -> child(page) == level1);
        assertEquals(1, page.getChildFragmentManager().getFragments().size());
        assertEquals("城市服务;便民缴费;", styles(level1));
    }
}
