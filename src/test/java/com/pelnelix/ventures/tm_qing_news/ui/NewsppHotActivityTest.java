/*
 * Opens NewsppHotActivity with hotPlateId 10 saved in the app config and checks it against
 * StubServer. The first load fills ten rows and the cover picture. Pulling up at the bottom loads
 * two more rows, after which the footer reports no more data. Clicking a row opens the web
 * container with that row's h5 page.
 */
package com.pelnelix.ventures.tm_qing_news.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pelnelix.ventures.Waits;
import com.pelnelix.ventures.devkit.pojo.AppConfig;
import com.pelnelix.ventures.tm_qing_news.R;
import com.pelnelix.ventures.tm_qing_news.common.AppConfiger;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class NewsppHotActivityTest {

    @BeforeClass
    public static void server() throws Exception {
        StubServer.start();
    }

    /**
     * A down, move and up dragging from y 300 to y 10 is read by SmartRefreshLayout as a pull-up,
     * which asks for the next page.
     */
    private static void pullUp(SmartRefreshLayout layout) {
        layout.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 300, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 10, 10, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 10, 10, 0));
    }

    @Test
    public void refreshesThenLoadsUntilLastPage() {
        AppConfig.Config config = new AppConfig.Config();
        config.hotPlateId = "10";
        // Saved before the activity is set up, so that its first request already uses plate 10.
        AppConfiger.getInstance().saveConfig(RuntimeEnvironment.getApplication(), config);
        NewsppHotActivity activity = Robolectric.setupActivity(NewsppHotActivity.class);
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        Waits.until(() -> list.getAdapter().getItemCount() == 10);
        // Native graphics decode only a real picture, so the cover shows only when it is served.
        ImageView cover = activity.findViewById(R.id.ivCover);
        Waits.until(() -> cover.getDrawable() != null);

        SmartRefreshLayout refresh = activity.findViewById(R.id.refreshLayout);
        list.scrollToPosition(9);
        // The pull-up is sent only after the list has reached its end and can scroll no further
        // down.
        Waits.until(() -> !list.canScrollVertically(1));
        pullUp(refresh);
        // The second page adds two rows, making 12, and the footer checked below then marks it as
        // the last page.
        Waits.until(() -> list.getAdapter().getItemCount() == 12);
        list.scrollToPosition(11);
        Waits.until(() -> list.findViewHolderForAdapterPosition(11) != null);
        assertEquals("热榜新闻12", ((TextView) list.findViewHolderForAdapterPosition(11).itemView.findViewById(R.id.tvContent)).getText().toString());
        // Row 9, the former last row, still shows its divider now that rows follow it.
        assertEquals("the row that was last shows its divider", View.VISIBLE,
                list.findViewHolderForAdapterPosition(9).itemView.findViewById(R.id.viewLine).getVisibility());
        ViewGroup layout = refresh;
        // The footer is taken as the refresh layout's last child.
        TextView footer = (TextView) layout.getChildAt(layout.getChildCount() - 1);
        assertEquals("没有更多数据了", footer.getText().toString());
        assertEquals(View.VISIBLE, footer.getVisibility());

        list.scrollToPosition(0);
        Waits.until(() -> list.findViewHolderForAdapterPosition(0) != null);
        RecyclerView.ViewHolder first = list.findViewHolderForAdapterPosition(0);
        assertEquals("热榜新闻1", ((TextView) first.itemView.findViewById(R.id.tvContent)).getText().toString());
        first.itemView.performClick();
        Intent opened = shadowOf(activity).getNextStartedActivity();
        // The row click sends an intent with the web container action, carrying the row's h5 page
        // in the url extra.
        assertEquals("com.pelnelix.ventures.web.container", opened.getAction());
        assertTrue(opened.getStringExtra("url").endsWith("/h5/news1.html"));
    }
}
