package com.quavovik.tm_own_find.view.advanced;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

/**
 * A level-2 discover page: its style blocks side by side as a row of entries.
 */
public class DiscoverAdvancedLevel2Fragment extends DiscoverAdvancedLevel1Fragment {

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        styleList.setOrientation(LinearLayout.HORIZONTAL);
        return view;
    }

    /** Removes the pages nested in this one before it is replaced. */
    public void destroyFragments() {
        for (Fragment fragment : getChildFragmentManager().getFragments()) {
            getChildFragmentManager().beginTransaction().remove(fragment).commitAllowingStateLoss();
        }
    }
}
