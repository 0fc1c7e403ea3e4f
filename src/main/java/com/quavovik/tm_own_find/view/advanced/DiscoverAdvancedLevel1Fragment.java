package com.quavovik.tm_own_find.view.advanced;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

/**
 * A level-1 discover page: its style blocks one under another. A new answer for the same page
 * shows again in place.
 */
public class DiscoverAdvancedLevel1Fragment extends DiscoverAdvancedBaseFragment {

    protected LinearLayout styleList;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        styleList = newList();
        return styleList;
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        showStyles(styleList, requireArguments().getString("advanced_style_data"));
    }

    @Override
    protected void onLayoutInfoNext(Object tag, String response) {
        showStyles(styleList, response);
    }
}
