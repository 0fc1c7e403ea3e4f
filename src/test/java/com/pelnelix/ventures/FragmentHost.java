package com.pelnelix.ventures;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.pelnelix.ventures.base.TMActivity;

import org.robolectric.Robolectric;

/** Shows a page in a plain activity of the app, as a screen of the app would host it. */
public final class FragmentHost {

    public static <T extends Fragment> T show(T fragment, Bundle arguments) {
        fragment.setArguments(arguments);
        TMActivity activity = Robolectric.setupActivity(TMActivity.class);
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        Waits.until(() -> true);
        return fragment;
    }
}
