/*
 * Builds a member page from a list of sections, with subclasses choosing only the header gravity.
 * onCreateView makes an empty column. onViewCreated reads the section list from the arguments and
 * fills it through refreshNewFunctionBeanList, which a host can call again to rebuild. A tapped
 * entry goes to open, which picks a web URL first and then one of three inner page ids.
 */
package com.pelnelix.ventures.usercenter;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.pelnelix.ventures.base.TMFragment;
import com.pelnelix.ventures.bean.TMUser;
import com.pelnelix.ventures.bean.utils.TMSharedPUtil;
import com.pelnelix.ventures.usercenter.config.TMUCConstant;
import com.pelnelix.ventures.usercenter.server.bean.NewFunctionBean;
import com.pelnelix.ventures.usercenter.view.setting.SystemSettingsActivity;
import com.pelnelix.ventures.usercenter.view.setting.SystemSettingsV2Activity;

import java.util.List;

/**
 * A member page built from its section list (argument USER_CENTER_FUNCTION_LIST): the header with
 * the member and its entries, then the other sections' entries. The styles differ in how the
 * header is laid out. An entry opens the page it names: inner page 7 is the notification settings,
 * 8 the settings screen, 10 clears the cache, a jump_url opens in the web container.
 */
public abstract class UserCenterStyleBaseFragment extends TMFragment {

    /** Inner page ids of the notification settings, the settings screen and cache clearing. */
    private static final int PAGE_NOTICE = 7, PAGE_SETTINGS = 8, PAGE_CLEAR_CACHE = 10;
    /**
     * The column is null until onCreateView, which refreshNewFunctionBeanList checks before
     * drawing.
     */
    private LinearLayout sections;

    /** Gravity of the header's member line. */
    protected abstract int headerGravity();

    /** The header's member line. */
    protected String memberLine() {
        // Subclasses can override this line; the default shows the stored user's nickname.
        TMUser user = TMSharedPUtil.getTMUser(requireContext());
        return user.getNickname();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ScrollView scrollView = new ScrollView(inflater.getContext());
        scrollView.setBackgroundColor(0xFFFFFFFF);
        sections = new LinearLayout(inflater.getContext());
        sections.setOrientation(LinearLayout.VERTICAL);
        scrollView.addView(sections);
        return scrollView;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The argument must hold a serialised List of NewFunctionBean; a missing arguments bundle
        // throws from requireArguments.
        refreshNewFunctionBeanList((List<NewFunctionBean>) requireArguments()
                .getSerializable(TMUCConstant.BundleParam.USER_CENTER_FUNCTION_LIST));
    }

    public void refreshNewFunctionBeanList(List<NewFunctionBean> list) {
        // A call before the view exists draws nothing and is not replayed; onViewCreated draws the
        // arguments' list later.
        if (sections == null) {
            return;
        }
        // Clearing first makes each call a full rebuild, so repeated calls do not stack rows.
        sections.removeAllViews();
        for (NewFunctionBean section : list) {
            // A header section adds the member line before its own title and entries, so a section
            // can add both.
            if ("header".equals(section.getType())) {
                TextView member = line(memberLine(), 20);
                member.setGravity(headerGravity());
                member.setOnClickListener(this);
                sections.addView(member);
            }
            // An empty or null title adds no row, and a null data list adds no entries.
            if (!TextUtils.isEmpty(section.getTitle())) {
                sections.addView(line(section.getTitle(), 16));
            }
            if (section.getData() != null) {
                for (NewFunctionBean.Item item : section.getData()) {
                    TextView entry = line(item.getText(), 15);
                    entry.setOnClickListener(v -> open(item));
                    sections.addView(entry);
                }
            }
        }
    }

    private TextView line(String text, int size) {
        TextView line = new TextView(requireContext());
        line.setText(text);
        line.setTextSize(size);
        line.setPadding(40, 28, 40, 28);
        line.setGravity(Gravity.CENTER_VERTICAL);
        return line;
    }

    private void open(NewFunctionBean.Item item) {
        // A non-empty jump_url takes priority, so an item with both a URL and an inner page id
        // opens the URL.
        if (!TextUtils.isEmpty(item.getJump_url())) {
            Intent intent = new Intent(requireContext().getPackageName() + ".web.container");
            intent.putExtra("type", 2);
            intent.putExtra("url", item.getJump_url());
            startActivity(intent);
        } else if (item.getInner_page_id() == PAGE_SETTINGS) {
            startActivity(new Intent(requireContext(), SystemSettingsV2Activity.class));
        } else if (item.getInner_page_id() == PAGE_NOTICE) {
            startActivity(new Intent(requireContext(), SystemSettingsActivity.class));
        } else if (item.getInner_page_id() == PAGE_CLEAR_CACHE) {
            // Cache clearing runs here without opening any screen; an id other than 7, 8 or 10
            // makes the tap do nothing.
            SystemSettingsV2Activity.clearCache(requireContext());
        }
    }
}
