/*
 * Searches news by keyword and shows the hits in a list whose items open through NavigateUtils.
 * Pressing the keyboard action starts a request on the io scheduler. Its response is delivered on
 * the main thread and replaces the adapter's data. Each request's subscription is kept in
 * disposables, which onDestroy clears.
 */
package com.pelnelix.ventures.tm_qing_news.ui;

import android.os.Bundle;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pelnelix.ventures.base.TMActivity;
import com.pelnelix.ventures.tm_qing_news.R;
import com.pelnelix.ventures.tm_qing_news.adapter.NewsPPHotAdapter;
import com.pelnelix.ventures.tm_qing_news.common.Disposables;
import com.pelnelix.ventures.tm_qing_news.common.NavigateUtils;
import com.pelnelix.ventures.tm_qing_news.config.ServerConfig;
import com.pelnelix.ventures.tm_qing_news.network.Api;

import java.util.ArrayList;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/** News search: the information whose title holds the keyword, from all plates. */
public class TMNewsSearchActivity extends TMActivity {

    private final Disposables disposables = new Disposables();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.news_search);
        LinearLayout page = new LinearLayout(this);
        page.setOrientation(LinearLayout.VERTICAL);
        EditText keyword = new EditText(this);
        keyword.setId(R.id.search);
        keyword.setSingleLine();
        // The search action key lets the editor listener below start the query from the keyboard.
        keyword.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        RecyclerView results = new RecyclerView(this);
        results.setLayoutManager(new LinearLayoutManager(this));
        NewsPPHotAdapter adapter = new NewsPPHotAdapter(this, new ArrayList<>());
        adapter.setOnItemClickListener(information -> NavigateUtils.navigate(this, information));
        results.setAdapter(adapter);
        page.addView(keyword);
        page.addView(results);
        setContentView(page);
        // This listener handles every editor action, not only search, and returning true consumes
        // it.
        keyword.setOnEditorActionListener((v, actionId, event) -> {
            // The trimmed keyword is the last argument; the other arguments are fixed for every
            // search, with the current user id from ServerConfig.
            disposables.add(Api.getInstance().service
                    .getInformationList(0, 1, ServerConfig.getUserId(this), 20, 1, null, v.getText().toString().trim())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(response -> adapter.setNewData(response.page == null || response.page.list == null
                            ? new ArrayList<>() : response.page.list), Throwable::printStackTrace));
            return true;
        });
    }

    @Override
    protected void onDestroy() {
        // Cleared before super.onDestroy, while the activity is still whole.
        disposables.clear();
        super.onDestroy();
    }
}
