/*
 * Puts the news adapters into a real RecyclerView and checks the rows they bind.
 * MarqueeViewAdapter2 shows a long headline in a TmMarqueeView that runs only while its row is
 * attached, and a click opens the headline's page. HotCommentListAdapter colours the like count by
 * like state and shows the original title and nested replies. A click opens a pictures page built
 * from the id for type 2, or the row's own h5Url for type 1.
 */
package com.pelnelix.ventures.tm_qing_news.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pelnelix.ventures.tm_qing_news.R;
import com.pelnelix.ventures.tm_qing_news.pojo.HotComment;
import com.pelnelix.ventures.tm_qing_news.pojo.Information;
import com.pelnelix.ventures.tm_qing_news.ui.SmoothScrollLayoutManager;
import com.pelnelix.ventures.tm_qing_news.widget.TmMarqueeView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class NewsListAdaptersTest {

    /**
     * Measuring and laying out by hand at 1080 by 1920 creates the visible rows at once. Tests can
     * then look up view holders right away.
     */
    private static RecyclerView host(Activity activity, RecyclerView.Adapter<?> adapter, RecyclerView.LayoutManager manager) {
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(manager);
        list.setAdapter(adapter);
        activity.setContentView(list);
        list.measure(1080, 1920);
        list.layout(0, 0, 1080, 1920);
        return list;
    }

    @Test
    public void marqueeShowsHeadlinesAndOpensThem() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        MarqueeViewAdapter2 adapter = new MarqueeViewAdapter2("");
        Information headline = new Information();
        // A 200-character headline gives the marquee text to scroll. Sixty copies make the list
        // taller than the screen, so the first row can be scrolled away.
        headline.informationTitle = new String(new char[200]).replace('\0', '长');
        headline.h5Url = "http://example.invalid/h5/headline.html";
        adapter.addList(Collections.nCopies(60, headline));
        RecyclerView list = host(activity, adapter, new SmoothScrollLayoutManager(activity));
        RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(0);
        TmMarqueeView marquee = row.itemView.findViewById(R.id.marqueeView);
        assertEquals(headline.informationTitle, marquee.getText().toString());
        // The marquee is already running once its row has been bound and shown.
        assertTrue(marquee.isStarting);
        // The row scrolls off and comes back from the view cache without being bound again.
        list.scrollBy(0, row.itemView.getHeight() + 1);
        // Scrolling one pixel more than the row's height takes it off screen, and the marquee
        // stops with it.
        assertFalse(marquee.isStarting);
        list.scrollBy(0, -row.itemView.getHeight() - 1);
        // The same holder is still at position 0. So the restart checked below comes from the view
        // being attached again, with no new binding.
        assertSame(row, list.findViewHolderForAdapterPosition(0));
        assertTrue(marquee.isStarting);
        row.itemView.performClick();
        // The click starts an activity carrying the headline's h5Url in the url extra. The shadow
        // records the intent instead of launching anything.
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(headline.h5Url, opened.getStringExtra("url"));
    }

    @Test
    public void hotCommentsShowLikeStateAndOpenTheirInformation() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        HotComment liked = new HotComment();
        // Type 2 makes the click build the pictures page address from informationId (7 here)
        // rather than use an h5Url.
        liked.type = 2;
        liked.informationId = 7;
        liked.informationTitle = "图集";
        // With likeId set, the count of 5 is drawn in red. The plain row has no likeId and is
        // drawn in grey.
        liked.likeId = 3;
        liked.likeCount = 5;
        HotComment reply = new HotComment();
        reply.memberNickname = "乙";
        reply.commentContent = "同意";
        // One reply gives the nested sub_rv list exactly one item.
        liked.children = Arrays.asList(reply);
        HotComment plain = new HotComment();
        plain.type = 1;
        plain.h5Url = "http://example.invalid/h5/a.html";
        HotCommentListAdapter adapter = new HotCommentListAdapter();
        adapter.setData(Arrays.asList(liked, plain));
        RecyclerView list = host(activity, adapter, new LinearLayoutManager(activity));

        RecyclerView.ViewHolder first = list.findViewHolderForAdapterPosition(0);
        TextView likes = first.itemView.findViewById(R.id.tv_like_num);
        assertEquals("5", likes.getText().toString());
        assertEquals(Color.parseColor("#d81e06"), likes.getCurrentTextColor());
        assertEquals("原文：图集", ((TextView) first.itemView.findViewById(R.id.original)).getText().toString());
        assertEquals(1, ((RecyclerView) first.itemView.findViewById(R.id.sub_rv)).getAdapter().getItemCount());
        RecyclerView.ViewHolder second = list.findViewHolderForAdapterPosition(1);
        assertEquals(Color.parseColor("#999999"), ((TextView) second.itemView.findViewById(R.id.tv_like_num)).getCurrentTextColor());

        first.itemView.performClick();
        // For the type 2 row only the ending, the pictures page with id 7, is checked. The type 1
        // row opens its h5Url unchanged.
        assertTrue(shadowOf(activity).getNextStartedActivity().getStringExtra("url").endsWith("/news/pictures.html?id=7"));
        second.itemView.performClick();
        assertEquals(plain.h5Url, shadowOf(activity).getNextStartedActivity().getStringExtra("url"));
    }
}
