/*
 * Wraps a pager title view to draw a tab for the indicator. The constructor sets the horizontal
 * padding from the margin list at this tab's index, or a default. setInnerTitleView supplies the
 * view that is shown and receives the selection callbacks. These callbacks also paint its
 * background with the colour from setThemeColor, or clear it.
 */
package com.pelnelix.ventures.tm_qing_news.widget;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.pelnelix.ventures.tm_qing_news.pojo.IndicatorMarginResp;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;

import java.util.List;

/**
 * A sub-plate tab: the title on a rounded tag that takes the theme colour while selected, with
 * the tab's margins when the list has an entry for it.
 */
public class NewsTagTitleView extends FrameLayout implements IPagerTitleView {

    private IPagerTitleView innerTitleView;
    private int themeColor;

    public NewsTagTitleView(Context context, List<IndicatorMarginResp> margins, int index) {
        super(context);
        // Default padding is 10 dp in pixels, for example 30 px at density 3, used when the list
        // has no entry for this index.
        int padding = (int) (10 * context.getResources().getDisplayMetrics().density);
        if (index < margins.size()) {
            // Entries are taken as pixels as they stand, and only left and right are used; margins
            // must not be null.
            setPadding(margins.get(index).leftMargin, 0, margins.get(index).rightMargin, 0);
        } else {
            setPadding(padding, 0, padding, 0);
        }
    }

    public void setThemeColor(int themeColor) {
        this.themeColor = themeColor;
    }

    /**
     * Must be called with a TextView before any selection callback, since both callbacks cast it
     * and call through it.
     */
    public void setInnerTitleView(IPagerTitleView titleView) {
        innerTitleView = titleView;
        removeAllViews();
        // Removing first keeps a single child when the title view is replaced.
        addView((View) titleView);
    }

    @Override
    public void onSelected(int index, int totalCount) {
        ((TextView) innerTitleView).setBackgroundColor(themeColor);
        innerTitleView.onSelected(index, totalCount);
    }

    @Override
    public void onDeselected(int index, int totalCount) {
        ((TextView) innerTitleView).setBackgroundColor(0);
        innerTitleView.onDeselected(index, totalCount);
    }
}
