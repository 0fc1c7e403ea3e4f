/*
 * Creates its RecyclerView in code and starts a single request when the view is made. The
 * subscription is tied to the view's lifetime through Disposables, so a result that arrives after
 * the view is destroyed is dropped.
 */
package com.pelnelix.ventures.tm_qing_news.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pelnelix.ventures.base.TMFragment;
import com.pelnelix.ventures.tm_qing_news.adapter.NewsPPHotAdapter;
import com.pelnelix.ventures.tm_qing_news.common.Disposables;
import com.pelnelix.ventures.tm_qing_news.common.NavigateUtils;
import com.pelnelix.ventures.tm_qing_news.config.ServerConfig;
import com.pelnelix.ventures.tm_qing_news.network.Api;

import java.util.ArrayList;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * The plain page of a news category: the first page of its plate's information (argument
 * plate_id); an item opens through NavigateUtils.
 */
public class NewsListFragment extends TMFragment {

    private final Disposables disposables = new Disposables();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        RecyclerView list = new RecyclerView(inflater.getContext());
        list.setLayoutManager(new LinearLayoutManager(inflater.getContext()));
        NewsPPHotAdapter adapter = new NewsPPHotAdapter(inflater.getContext(), new ArrayList<>());
        // requireContext is evaluated at click time, when the fragment is attached.
        adapter.setOnItemClickListener(information -> NavigateUtils.navigate(requireContext(), information));
        list.setAdapter(adapter);
        // Requests page 1 with 20 items, type 1, no area and an empty keyword. requireArguments
        // throws if no arguments were set. The call runs on the io scheduler and delivers on the
        // main thread, where the adapter may be touched.
        disposables.add(Api.getInstance().service
                .getInformationList(requireArguments().getInt("plate_id"), 1, ServerConfig.getUserId(requireContext()), 20, 1, null, "")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    // A missing page or list leaves the adapter empty. Errors are only printed, so
                    // a failed load shows an empty list.
                    if (response.page != null && response.page.list != null) {
                        adapter.setNewData(response.page.list);
                    }
                }, Throwable::printStackTrace));
        return list;
    }

    @Override
    public void onDestroyView() {
        // Disposes the pending request before the view goes, so its callback never updates a
        // detached list.
        disposables.clear();
        super.onDestroyView();
    }
}
