package com.pelnelix.ventures.tm_qing_news.web;

import androidx.fragment.app.Fragment;

import com.pelnelix.ventures.base.TMFragment;

/** Passes a back press to the shown child pages of a fragment, the first that uses it wins. */
public class FragmentBackHelper {

    public static boolean handleBackPress(Fragment fragment) {
        for (Fragment child : fragment.getChildFragmentManager().getFragments()) {
            if (child instanceof TMFragment && child.isResumed() && child.getUserVisibleHint()
                    && ((TMFragment) child).onBackPress()) {
                return true;
            }
        }
        return false;
    }
}
