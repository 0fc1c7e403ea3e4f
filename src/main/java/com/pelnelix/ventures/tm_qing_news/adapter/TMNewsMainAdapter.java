/*
 * Feeds a ViewPager with one fragment per category. getItem creates each page by reflection from
 * the category's fragmentName and hands it the plate id, name, H5 url and slide settings as
 * arguments. The page count and titles are read straight from the list, which is held by
 * reference.
 */
package com.pelnelix.ventures.tm_qing_news.adapter;

import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.pelnelix.ventures.tm_qing_news.pojo.PCategory;
import com.pelnelix.ventures.tm_qing_news.ui.NewsSubMainFragment;

import java.util.List;

/** One page per category, of the class its fragmentName names, with the category as arguments. */
public class TMNewsMainAdapter extends FragmentStatePagerAdapter {

    private final Context context;
    private final List<PCategory.Category> categoryList;

    public TMNewsMainAdapter(Context context, FragmentManager fm, List<PCategory.Category> categoryList) {
        // Passes "sub" as from.
        this(context, fm, categoryList, "sub");
    }

    /** from names the host ("main" for the news home). */
    public TMNewsMainAdapter(Context context, FragmentManager fm, List<PCategory.Category> categoryList, String from) {
        // BEHAVIOR_SET_USER_VISIBLE_HINT keeps the setUserVisibleHint calls, so pages learn their
        // visibility that way. The from argument is not stored.
        super(fm, BEHAVIOR_SET_USER_VISIBLE_HINT);
        this.context = context;
        this.categoryList = categoryList;
    }

    public List<PCategory.Category> getCategoryList() {
        return categoryList;
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        PCategory.Category category = categoryList.get(position);
        Bundle arguments = new Bundle();
        arguments.putInt("plate_id", category.plateId);
        arguments.putString("plate_name", category.plateName);
        arguments.putString("url", category.h5Url);
        arguments.putBoolean(NewsSubMainFragment.IS_SLIDE, category.isSlide);
        arguments.putInt(NewsSubMainFragment.SLIDE_TIME, category.slideTime);
        // A null fragmentName, or one naming no Fragment class, makes Fragment.instantiate throw.
        // The arguments are set before the pager attaches the page.
        Fragment page = Fragment.instantiate(context, category.fragmentName);
        page.setArguments(arguments);
        return page;
    }

    @Override
    public int getCount() {
        return categoryList.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return categoryList.get(position).plateName;
    }
}
