/*
 * Builds a scrolling list of channel rows, reporting the outcome to the calling fragment through
 * the activity result. Channels come from ChannelUtils for the optional build type. A tap on
 * another channel moves it into my channels, saves that list and redraws every row from the
 * changed lists. The edited flag is shared between the add handler and the my-channel handler.
 * This lets a later tap on one of my channels still report that my channels changed.
 */
package com.pelnelix.ventures.tm_qing_news.ui;

import android.content.Intent;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.pelnelix.ventures.base.TMActivity;
import com.pelnelix.ventures.tm_qing_news.R;
import com.pelnelix.ventures.tm_qing_news.common.AppConfiger;
import com.pelnelix.ventures.tm_qing_news.common.ChannelUtils;
import com.pelnelix.ventures.tm_qing_news.pojo.ChannelWarp;
import com.pelnelix.ventures.tm_qing_news.pojo.PCategory;

/**
 * Channel editing: a tap on one of my channels returns to it (click_position); a tap on another
 * channel adds it to mine. The result tells whether mine changed (is_edited).
 */
public class TMNewsManage2Activity extends TMActivity {

    private static final String BUILD_TYPE = "build_type";
    private Integer buildType;
    private ChannelWarp warp;
    private LinearLayout rows;
    private boolean edited;

    /**
     * The build type goes into the intent only when non-null, so onCreate can tell "no build type"
     * apart from any number, zero included.
     */
    public static void start(Fragment fragment, Integer buildType, int requestCode) {
        Intent intent = new Intent(fragment.getContext(), TMNewsManage2Activity.class);
        if (buildType != null) {
            intent.putExtra(BUILD_TYPE, buildType);
        }
        fragment.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.news_manage);
        // An absent extra gives null rather than 0, and that null goes to ChannelUtils just as the
        // caller passed it.
        buildType = getIntent().hasExtra(BUILD_TYPE) ? getIntent().getIntExtra(BUILD_TYPE, 0) : null;
        warp = ChannelUtils.getChannelWarp(this, buildType, AppConfiger.getInstance().getConfig(this).fixedCount);
        ScrollView scrollView = new ScrollView(this);
        rows = new LinearLayout(this);
        rows.setOrientation(LinearLayout.VERTICAL);
        scrollView.addView(rows);
        setContentView(scrollView);
        showRows();
        // This default result makes a plain back press return RESULT_OK with is_edited false; each
        // later tap replaces it.
        setResult(RESULT_OK, new Intent().putExtra("is_edited", false));
    }

    private void showRows() {
        // Every row is rebuilt on each call, so positions and labels always match the current
        // lists after a channel moves.
        rows.removeAllViews();
        for (int i = 0; i < warp.myChannel.size(); i++) {
            // The position indexes my channels in their current order; an added channel is
            // appended, so with three channels it becomes position 3.
            int position = i;
            addRow(warp.myChannel.get(i).plateName, v -> {
                setResult(RESULT_OK, new Intent().putExtra("is_edited", edited).putExtra("click_position", position));
                finish();
            });
        }
        // The heading row gets a null listener, so it reacts to no tap.
        addRow(getString(R.string.news_more_channels), null);
        for (PCategory.Category category : warp.otherChannel) {
            addRow("+ " + category.plateName, v -> {
                // Removing inside the click handler is fine because the loop has already finished;
                // showRows then builds fresh rows from the changed lists.
                warp.otherChannel.remove(category);
                warp.myChannel.add(category);
                ChannelUtils.saveMyChannel(this, buildType, warp.myChannel);
                edited = true;
                // The result is set at once, so a back press after an add still reports is_edited
                // true even without a later channel tap.
                setResult(RESULT_OK, new Intent().putExtra("is_edited", true));
                showRows();
            });
        }
    }

    private void addRow(String text, android.view.View.OnClickListener listener) {
        TextView row = new TextView(this);
        row.setText(text);
        row.setPadding(40, 28, 40, 28);
        row.setOnClickListener(listener);
        rows.addView(row);
    }
}
