package com.quavovik.tm_own_find.view.advanced;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.pelnelix.ventures.api.callback.RxStringCallback;
import com.pelnelix.ventures.base.TMFragment;
import com.pelnelix.ventures.model.TMModelManager;
import com.quavovik.tm_own_find.server.bean.AdvancedStyleData;

import java.util.List;

/**
 * Base of the discover pages: loads its data the first time the page is shown, asks the server for
 * a page's layout and hands the answer to onLayoutInfoNext; a failed call, or an answer that
 * onLayoutInfoNext refuses by throwing, goes to onLayoutInfoError.
 */
public abstract class DiscoverAdvancedBaseFragment extends TMFragment {

    private boolean lazyLoaded;

    /** Loads the page's data; runs the first time the page is shown. */
    protected void loadLazyData() {
    }

    @Override
    public void onResume() {
        super.onResume();
        loadIfShown();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        loadIfShown();
    }

    private void loadIfShown() {
        if (!lazyLoaded && isResumed() && !isHidden()) {
            lazyLoaded = true;
            loadLazyData();
        }
    }

    protected void getAdvancedLayoutInfo(String pageID) {
        TMModelManager.getInstance(requireContext()).getAdvancedLayoutInfo(pageID, new RxStringCallback() {
            @Override
            public void onNext(Object tag, String json) {
                if (!isAdded()) {
                    return;
                }
                try {
                    onLayoutInfoNext(tag, json);
                } catch (RuntimeException e) {
                    onLayoutInfoError(tag, e);
                }
            }

            @Override
            public void onError(Object tag, Throwable e) {
                if (isAdded()) {
                    onLayoutInfoError(tag, e);
                }
            }

            @Override
            public void onCancel(Object tag, Throwable e) {
            }
        });
    }

    protected void onLayoutInfoNext(Object tag, String response) {
    }

    protected void onLayoutInfoError(Object tag, Throwable e) {
    }

    /** Id of the page whose layout this fragment shows, from its advanced_style_data argument. */
    public String getPageID() {
        JsonObject data = layoutData(getArguments() == null ? null : getArguments().getString("advanced_style_data"));
        return data == null ? "" : data.get("id").getAsString();
    }

    private static JsonObject layoutData(String response) {
        if (TextUtils.isEmpty(response)) {
            return null;
        }
        JsonObject root = new Gson().fromJson(response, JsonObject.class);
        return root != null && root.has("data") && root.get("data").isJsonObject() ? root.getAsJsonObject("data") : null;
    }

    /** Shows the style blocks of a layout answer plainly, one line each, in the given list. */
    protected void showStyles(LinearLayout list, String response) {
        list.removeAllViews();
        List<AdvancedStyleData> styles = new Gson().fromJson(layoutData(response).get("param").getAsString(),
                new TypeToken<List<AdvancedStyleData>>() {}.getType());
        for (AdvancedStyleData style : styles) {
            TextView line = new TextView(list.getContext());
            line.setText(style.getTitle());
            line.setPadding(32, 24, 32, 24);
            line.setTag(style.getStyle_type());
            list.addView(line);
        }
    }

    protected LinearLayout newList() {
        LinearLayout list = new LinearLayout(requireContext());
        list.setOrientation(LinearLayout.VERTICAL);
        list.setBackgroundColor(0xFFFFFFFF);
        list.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT));
        return list;
    }
}
