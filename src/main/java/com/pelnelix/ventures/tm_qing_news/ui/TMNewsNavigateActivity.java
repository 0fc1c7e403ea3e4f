/*
 * Hosts one fragment named by class in the "fragment" extra, so an optional module's page can open
 * without a compile-time link to it. hasMatrixa checks by reflection whether the matrix module's
 * class is present. Callers should check it before navigate2Matrixa, which puts that class name
 * into the extra.
 */
package com.pelnelix.ventures.tm_qing_news.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.pelnelix.ventures.base.TMActivity;

/** Shows one page of an optional news module, named by class in the extra "fragment". */
public class TMNewsNavigateActivity extends TMActivity {

    private static final String MATRIXA_PAGE = "com.sobey.matrixnum.ui.MatrixFragment";

    /** Whether the matrix module is in the app. */
    public static boolean hasMatrixa() {
        try {
            // Loading by name succeeds only when the module is part of the app;
            // ClassNotFoundException means it is not.
            Class.forName(MATRIXA_PAGE);
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }

    public static void navigate2Matrixa(Activity activity) {
        activity.startActivity(new Intent(activity, TMNewsNavigateActivity.class).putExtra("fragment", MATRIXA_PAGE));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // After recreation the fragment manager restores the page by itself, so adding it again
        // here would stack a second copy.
        if (savedInstanceState == null) {
            // The named class must be a Fragment with a public no-argument constructor, as
            // FragmentFactory.instantiate requires.
            Fragment page = getSupportFragmentManager().getFragmentFactory()
                    .instantiate(getClassLoader(), getIntent().getStringExtra("fragment"));
            getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commit();
        }
    }
}
