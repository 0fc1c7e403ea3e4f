/*
 * Opens the coupon fragment as a type 1 page and checks its load-error panel. An error shows the
 * panel and disables the refresh button. The button is enabled again only after roughly five
 * seconds, and a click on it hides the panel.
 */
package com.quavovik.tm_new_time.container;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.pelnelix.ventures.Waits;
import com.quavovik.tm_new_time.R;
import com.quavovik.tm_new_time.WebPage;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class ConsumerCouponWebContainerFragmentTest {

    @BeforeClass
    public static void server() throws Exception {
        StubServer.start();
    }

    @Test
    public void failedLoadShowsErrorAndRefreshWaitsFiveSeconds() {
        WebPage page = new WebPage(new Intent("com.pelnelix.ventures.web.container").putExtra("type", 1)
                .putExtra("url", ConsumerCouponWebContainerFragment.class.getName()));
        ConsumerCouponWebContainerFragment coupon = (ConsumerCouponWebContainerFragment)
                page.activity.getSupportFragmentManager().findFragmentById(android.R.id.content);
        View panel = page.activity.findViewById(R.id.ll_loading_error);
        View refresh = page.activity.findViewById(R.id.stv_refresh);
        assertEquals(View.GONE, panel.getVisibility());
        // Calls the error hook directly with a null view, so the panel is driven without a real
        // failing load.
        coupon.onReceivedErrorLocal(null, -2, "net::ERR", "http://example.invalid/");
        assertEquals(View.VISIBLE, panel.getVisibility());
        assertFalse(refresh.isEnabled());
        long started = System.currentTimeMillis();
        Waits.until(refresh::isEnabled);
        // The 4500 ms bound leaves room for timer and clock granularity while still proving a wait
        // of several seconds.
        assertTrue(System.currentTimeMillis() - started >= 4500);
        refresh.performClick();
        assertEquals(View.GONE, panel.getVisibility());
    }
}
