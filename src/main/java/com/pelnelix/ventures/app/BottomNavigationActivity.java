/*
 * Hosts the three tab pages in one container and switches between them by hiding and showing
 * fragments tagged by their tab index. A tab selection maps the menu item to its index, a
 * re-selection asks the visible page to refresh, and a back press is offered to the visible page
 * first. Without a stored agreement a dialog asks for it, and agreeing starts the SDKs. While the
 * screen exists it listens on EventBus for events that turn the whole window grey or back to
 * colour.
 */
package com.pelnelix.ventures.app;

import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.pelnelix.ventures.R;
import com.pelnelix.ventures.base.TMActivity;
import com.pelnelix.ventures.base.TMFragment;
import com.pelnelix.ventures.bean.utils.TMSharedPUtil;
import com.pelnelix.ventures.event.TMAppPlasterEvent;
import com.pelnelix.ventures.tm_qing_news.ui.TMNewTabMainFragment;
import com.pelnelix.ventures.usercenter.UserCenterNew2Fragment;
import com.quavovik.tm_own_find.view.advanced.DiscoverAdvancedEntranceFragment;
import com.pelnelix.ventures.tools.change_activity.TablayoutChange;
import com.pelnelix.ventures.tools.change_activity.TitleChange;
import com.pelnelix.ventures.widget.TMPrivacyComplianceDialog;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The main screen: bottom tabs for news, discover and me, each hosting its module's page. On the
 * first start it asks for the agreement; the SDKs start only once it is given.
 */
public class BottomNavigationActivity extends TMActivity implements TablayoutChange, TitleChange {

    /** The page of each tab, in the order of the tab menu. */
    private static final Class<?>[] TAB_PAGES = {
            TMNewTabMainFragment.class, DiscoverAdvancedEntranceFragment.class, UserCenterNew2Fragment.class};
    /**
     * Parallel to TAB_PAGES: the tab at index i shows the page class at index i.
     */
    private static final int[] TAB_IDS = {R.id.tab_news, R.id.tab_discover, R.id.tab_me};

    private BottomNavigationView bottomNavigation;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bottom_navigation);
        bottomNavigation = findViewById(R.id.bottom_navigation);
        // The item id is looked up in TAB_IDS to get the page index; returning true keeps the item
        // shown as selected.
        bottomNavigation.setOnNavigationItemSelectedListener(item -> {
            for (int i = 0; i < TAB_IDS.length; i++) {
                if (TAB_IDS[i] == item.getItemId()) {
                    showPage(i);
                }
            }
            return true;
        });
        bottomNavigation.setOnNavigationItemReselectedListener(item -> {
            // Tapping the selected tab again reaches the visible page as a double-click refresh.
            if (currentPage() instanceof TMFragment) {
                ((TMFragment) currentPage()).doubleClickRefresh();
            }
        });
        // Only on a fresh start; after a restore the fragment manager brings back the pages with
        // their tags.
        if (savedInstanceState == null) {
            showPage(0);
        }
        if (!TMSharedPUtil.getTMAgreeAgreement(this)) {
            showAgreement();
        }
        // Registered in onCreate and unregistered in onDestroy, so events arrive only while the
        // screen exists.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /** Shows the whole screen grey (saturation 0) or in colour, as the shown page asks. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPlasterEvent(TMAppPlasterEvent event) {
        ColorMatrix matrix = new ColorMatrix();
        matrix.setSaturation(event.getSaturation());
        Paint paint = new Paint();
        paint.setColorFilter(new ColorMatrixColorFilter(matrix));
        // Below saturation 1 the decor view is drawn through a hardware layer painted with the
        // colour matrix, so 0 gives a grey screen; at 1 or above the layer is dropped and normal
        // colour returns.
        getWindow().getDecorView().setLayerType(event.getSaturation() < 1f ? View.LAYER_TYPE_HARDWARE : View.LAYER_TYPE_NONE, paint);
    }

    private void showPage(int index) {
        // The tag ties the index to its page, for example index 2 becomes "tab2", so each page is
        // created once and then reused.
        String tag = "tab" + index;
        androidx.fragment.app.FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            // Every page is hidden first, so after the commit only the chosen page is visible;
            // currentPage depends on this.
            transaction.hide(fragment);
        }
        Fragment page = getSupportFragmentManager().findFragmentByTag(tag);
        if (page == null) {
            page = getSupportFragmentManager().getFragmentFactory().instantiate(getClassLoader(), TAB_PAGES[index].getName());
            // The discover page, at index 1, gets its androidParam from a string resource when it
            // is created.
            if (index == 1) {
                Bundle arguments = new Bundle();
                arguments.putString("androidParam", getString(R.string.discover_page_param));
                page.setArguments(arguments);
            }
            transaction.add(R.id.main_container, page, tag);
        } else {
            transaction.show(page);
        }
        // commitNow applies the change at once, so the list below already contains a newly added
        // page.
        transaction.commitNow();
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            // Only the shown page gets a true visibility hint.
            fragment.setUserVisibleHint(fragment == page);
        }
    }

    private Fragment currentPage() {
        // Returns the first page that is not hidden, which showPage keeps to one; returns null
        // before any page is shown.
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            if (!fragment.isHidden()) {
                return fragment;
            }
        }
        return null;
    }

    @Override
    public void onBackPressed() {
        // If the visible page handles the back press, the activity does not finish.
        if (currentPage() instanceof TMFragment && ((TMFragment) currentPage()).onBackPress()) {
            return;
        }
        super.onBackPressed();
    }

    private void showAgreement() {
        TMPrivacyComplianceDialog dialog = new TMPrivacyComplianceDialog(this,
                getString(R.string.privacy_title), getString(R.string.privacy_message));
        dialog.setOnPrivacyComplianceListener(new TMPrivacyComplianceDialog.OnPrivacyComplianceListener() {
            @Override
            public void allow() {
                // The agreement is stored before the SDKs start, so the next launch skips the
                // dialog.
                TMSharedPUtil.saveTMAgreeAgreement(BottomNavigationActivity.this, true);
                TMApplication.getInstance().initThirdSdk();
            }

            @Override
            public void notAllow() {
                // Refused: nothing is stored and the SDKs stay off.
            }
        });
        dialog.show();
    }

    @Override
    public void showTablayout() {
        // GONE also frees the bar's space for the page.
        bottomNavigation.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideTablayout() {
        bottomNavigation.setVisibility(View.GONE);
    }

    @Override
    public void hideTitle() {
        // The screen may have no action bar, in which case nothing happens.
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }
    }
}
