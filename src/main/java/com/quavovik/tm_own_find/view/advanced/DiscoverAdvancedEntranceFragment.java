/*
 * Parent fragment of the discover page that reads a pageID from its arguments, asks
 * getAdvancedLayoutInfo for that page's layout, and shows the answer in one child fragment inside
 * flDiscoverAdvanced. Lazy loading, a double-click, a pull-to-refresh and a
 * RefreshDiscoverAdvancedLayoutEvent all start the same request with the stored pageID. A good
 * answer in onLayoutInfoNext either forwards the response to the current child, when that child
 * already shows the same page id, or replaces it with a level-1 or level-2 child picked by the
 * answer's type. A failure in onLayoutInfoError stacks an error page over the content and turns
 * pull-to-refresh on. A later good answer takes the error page away and turns pull-to-refresh off
 * again.
 */
package com.quavovik.tm_own_find.view.advanced;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.pelnelix.ventures.log.TMLog;
import com.quavovik.tm_own_find.R;
import com.quavovik.tm_own_find.event.RefreshDiscoverAdvancedLayoutEvent;
import com.quavovik.tm_own_find.server.bean.AdvancedStyleData;
import com.quavovik.tm_own_find.utils.FindUtil;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**发现模块父容器
 * */
public class DiscoverAdvancedEntranceFragment extends DiscoverAdvancedBaseFragment {

    private static final String TAG = "DiscoverAdvancedEntranceFragment";
    private SmartRefreshLayout srlDiscoverParent;
    /**
     * The content child now shown, either level 1 or level 2; null before the first good answer.
     */
    private Fragment currentFragment;
    /**
     * Stays "" when the arguments carry no pageID, and that empty id is still requested.
     */
    private String pageID = "";

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_discover_advanced_entrance, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Paired with the unregister in onDestroyView, so each created view is registered exactly
        // once.
        EventBus.getDefault().register(this);
        initView(view);
        Bundle arguments = getArguments();
        if (arguments != null) {
            // "androidParam" is preferred; "param" is read only when it is missing or empty.
            // Either holds a JSON object such as {"pageID":"42"}, which sets pageID to "42".
            String paramJson = arguments.getString("androidParam", "");
            if (TextUtils.isEmpty(paramJson)) {
                paramJson = arguments.getString("param", "");
            }
            if (!TextUtils.isEmpty(paramJson)) {
                // Malformed JSON makes Gson throw here.
                JsonObject jsonObject = new Gson().fromJson(paramJson, JsonObject.class);
                if (jsonObject != null) {
                    if (jsonObject.has("pageID")) {
                        pageID = jsonObject.get("pageID").getAsString();
                    }
                }
            }
        }
    }

    @Override
    protected void loadLazyData() {
        getAdvancedLayoutInfo(pageID);
    }

    @Override
    public void doubleClickRefresh() {
        super.doubleClickRefresh();
        loadLazyData();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshDiscoverAdvancedLayout(RefreshDiscoverAdvancedLayoutEvent event) {
        getAdvancedLayoutInfo(pageID);
    }

    private void initView(@NonNull View view) {
        srlDiscoverParent = view.findViewById(R.id.srlDiscoverParent);
        // Both gestures start off; onLayoutInfoError is what turns refresh on, so the user can
        // pull to retry only after a failure.
        srlDiscoverParent.setEnableLoadMore(false);
        srlDiscoverParent.setEnableRefresh(false);
        srlDiscoverParent.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                getAdvancedLayoutInfo(pageID);
            }
        });
    }

    /**数据拉取成功
     * */
    @Override
    protected void onLayoutInfoNext(Object tag, String response) {
        super.onLayoutInfoNext(tag, response);
        srlDiscoverParent.finishLoadMore();
        srlDiscoverParent.finishRefresh();
        srlDiscoverParent.setEnableRefresh(false);
        // Undoes the status-bar padding that onLayoutInfoError adds.
        srlDiscoverParent.setPadding(0, 0, 0, 0);
        // An empty body or an empty JSON array ends handling with an exception before anything is
        // parsed or any child is touched.
        if (response.equals("[]") || response.equals("[ ]") || TextUtils.isEmpty(response)) {
            throw new RuntimeException("load failed");
        }
        TMLog.i(TAG, "getAdvancedLayoutInfo = " + response);
        JsonObject root = new Gson().fromJson(response, JsonObject.class);
        if(root != null) {
            if (root.has("data") && !root.get("data").isJsonNull()) {
                JsonObject data = root.getAsJsonObject("data");
                if (data != null && data.has("param") && !data.get("param").isJsonNull()) {
                    String param = data.get("param").getAsString();
                    // The "param" field is itself a JSON string holding an array. It is parsed
                    // here only to check that it is not empty; the child gets the whole response,
                    // not this list.
                    List<AdvancedStyleData> advancedStyleDataList = new Gson().fromJson(param, new TypeToken<List<AdvancedStyleData>>(){}.getType());
                    if (advancedStyleDataList == null || advancedStyleDataList.isEmpty()) {
                        throw new RuntimeException("加载失败");
                    }
                    String pageId = data.get("id").getAsString();
                    removeErrorPage();
                    // A child showing the same page id gets the new response and is kept, so a
                    // refresh of one page does not rebuild it.
                    if (currentFragment != null) {
                        if (pageId.equals(((DiscoverAdvancedBaseFragment) currentFragment).getPageID())) {
                            ((DiscoverAdvancedBaseFragment) currentFragment).onLayoutInfoNext(tag, response);
                            return;
                        }
                        if (currentFragment instanceof DiscoverAdvancedLevel2Fragment) {
                            ((DiscoverAdvancedLevel2Fragment) currentFragment).destroyFragments();
                        }
                        // The old child is removed before createLayout adds the new one, so
                        // flDiscoverAdvanced holds a single content child.
                        getChildFragmentManager().beginTransaction().remove(currentFragment).commitAllowingStateLoss();
                        currentFragment = null;
                    }
                    createLayout(response, data);
                } else {
                    throw new RuntimeException("加载失败");
                }
            }
        }
    }

    private void createLayout(String response, JsonObject data) {
        // When arguments exist, the same Bundle is filled and shared with the child, not a copy.
        Bundle bundle = getArguments();
        if (bundle == null)
            bundle = new Bundle();
        bundle.putString("advanced_style_data", response);
        // For example "type":2 builds a level-2 child. Any type other than 1 or 2 throws, and by
        // then the old child and the error page are already gone.
        if (data.get("type").getAsInt() == 1) {
            currentFragment = new DiscoverAdvancedLevel1Fragment();
            currentFragment.setArguments(bundle);
            getChildFragmentManager().beginTransaction().add(R.id.flDiscoverAdvanced, currentFragment).commitAllowingStateLoss();
        } else if (data.get("type").getAsInt() == 2) {
            currentFragment = new DiscoverAdvancedLevel2Fragment();
            currentFragment.setArguments(bundle);
            getChildFragmentManager().beginTransaction().add(R.id.flDiscoverAdvanced, currentFragment).commitAllowingStateLoss();
        } else {
            throw new RuntimeException("加载失败");
        }
    }

    /**数据拉取失败
     * */
    @Override
    protected void onLayoutInfoError(Object tag, Throwable e) {
        super.onLayoutInfoError(tag, e);
        // Offsets the layout by the status bar height; the next good answer resets it to zero.
        int statusBarHeight = FindUtil.getStatusHeight(getActivity());
        srlDiscoverParent.setPadding(0, statusBarHeight, 0, 0);
        srlDiscoverParent.finishLoadMore();
        srlDiscoverParent.finishRefresh();
        srlDiscoverParent.setEnableRefresh(true);
        // Run before the add, so repeated failures show one error page.
        removeErrorPage();
        DiscoverAdvancedErrorFragment errorFragment = new DiscoverAdvancedErrorFragment();
        Bundle arguments = getArguments();
        // The error page gets this fragment's arguments, which may be null.
        errorFragment.setArguments(arguments);
        // Added over the current content child, which stays in place and in currentFragment.
        getChildFragmentManager().beginTransaction().add(R.id.flDiscoverAdvanced, errorFragment).commitAllowingStateLoss();
    }

    /** Takes away the error page of an earlier failure: a good answer uncovers the page, a new failure shows one error page. */
    private void removeErrorPage() {
        // Each error page is removed in its own transaction, committed allowing state loss like
        // the other changes here.
        for (Fragment child : getChildFragmentManager().getFragments()) {
            if (child instanceof DiscoverAdvancedErrorFragment) {
                getChildFragmentManager().beginTransaction().remove(child).commitAllowingStateLoss();
            }
        }
    }

}
