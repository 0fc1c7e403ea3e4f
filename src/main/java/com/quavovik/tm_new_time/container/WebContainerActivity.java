/*
 * Builds the hosted page once, in onCreate, and keeps it in page so that back presses can reach it
 * first. On a fresh start the page is created, given the intent's extras and added over the
 * content view with commitNow. After recreation the fragment manager has already restored the
 * page, so it is only looked up again.
 */
package com.quavovik.tm_new_time.container;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.pelnelix.ventures.base.TMActivity;
import com.pelnelix.ventures.tools.change_activity.BackPressListener;

/**
 * The receiver of action <package>.web.container: type 2 opens url in the web container page,
 * type 1 shows the page class named by url; the extras are the page's arguments.
 */
public class WebContainerActivity extends TMActivity {

    private Fragment page;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }
        if (savedInstanceState == null) {
            Bundle extras = getIntent().getExtras() == null ? new Bundle() : getIntent().getExtras();
            // Any type other than 1, or no type at all, gets the web container page.
            if (extras.getInt("type", 2) == 1) {
                // url must then be a fragment class name that this class loader can find, or
                // instantiate throws.
                page = getSupportFragmentManager().getFragmentFactory().instantiate(getClassLoader(), extras.getString("url"));
            } else {
                page = new TMWebContainerFragment();
            }
            page.setArguments(extras);
            getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        } else {
            page = getSupportFragmentManager().findFragmentById(android.R.id.content);
        }
    }

    @Override
    public void onBackPressed() {
        // The page decides first: if it reports the press as handled, the activity stays open;
        // otherwise it goes back as usual.
        if (page instanceof BackPressListener && ((BackPressListener) page).onBackPress()) {
            return;
        }
        super.onBackPressed();
    }
}
