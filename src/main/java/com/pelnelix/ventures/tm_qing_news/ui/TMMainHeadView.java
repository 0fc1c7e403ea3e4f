package com.pelnelix.ventures.tm_qing_news.ui;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelnelix.ventures.bean.TMUser;
import com.pelnelix.ventures.bean.utils.TMSharedPUtil;
import com.pelnelix.ventures.devkit.pojo.AppConfig;
import com.pelnelix.ventures.tm_qing_news.R;

/**
 * The news home header: the title, the member, and the menu buttons: search, the hot list when
 * the config names a hot plate, and the matrix page when its module is in the app. Clicks on
 * search and matrix go to the home fragment.
 */
public class TMMainHeadView {

    private TMNewTabMainFragment fragment;
    private AppConfig.Config config;
    private LinearLayout menu;
    private TextView member;

    public TMMainHeadView(TMNewTabMainFragment fragment) {
        this.fragment = fragment;
    }

    public void addHeadView(AppConfig.Config config, FrameLayout frame) {
        this.config = config;
        Context context = frame.getContext();
        LinearLayout head = new LinearLayout(context);
        head.setGravity(Gravity.CENTER_VERTICAL);
        TextView title = new TextView(context);
        title.setText(TextUtils.isEmpty(config.title) ? context.getApplicationInfo().loadLabel(context.getPackageManager()) : config.title);
        title.setTextSize(18);
        head.addView(title, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        member = new TextView(context);
        head.addView(member);
        menu = new LinearLayout(context);
        head.addView(menu);
        frame.removeAllViews();
        frame.addView(head);
        loadMenu();
        updatePoint();
    }

    /** Builds the menu buttons from the config and the modules in the app. */
    public void loadMenu() {
        if (menu == null || fragment == null) {
            return;
        }
        menu.removeAllViews();
        addButton(R.id.search, R.string.news_search, fragment);
        if (!TextUtils.isEmpty(config.hotPlateId)) {
            addButton(R.id.hot, R.string.news_hot, v -> fragment.startActivity(new Intent(v.getContext(), NewsppHotActivity.class)));
        }
        if (TMNewsNavigateActivity.hasMatrixa()) {
            addButton(R.id.matrixa, R.string.news_matrixa, fragment);
        }
    }

    private void addButton(int id, int text, View.OnClickListener listener) {
        TextView button = new TextView(menu.getContext());
        button.setId(id);
        button.setText(text);
        button.setPadding(20, 10, 20, 10);
        button.setOnClickListener(listener);
        menu.addView(button);
    }

    /** Shows the logged-in member's name, or nothing when logged out. */
    public void updatePoint() {
        if (member == null) {
            return;
        }
        TMUser user = TMSharedPUtil.getTMUser(member.getContext());
        member.setText(user.getNickname());
    }

    public void release() {
        fragment = null;
    }
}
