/*
 * Shows a hot-items screen with a cover image above a RecyclerView, with pull-to-refresh and
 * load-more. A refresh calls getIndexList for the configured hot plate and uses the first plate's
 * icon and serviceLists as the first page; load-more then pages through getInformationList from
 * page 2 on, appending results. Every request is added to disposables, which is cleared in
 * onDestroy.
 */
package com.pelnelix.ventures.tm_qing_news.ui;

import android.os.Bundle;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.pelnelix.ventures.base.TMActivity;
import com.pelnelix.ventures.tm_qing_news.R;
import com.pelnelix.ventures.tm_qing_news.adapter.NewsPPHotAdapter;
import com.pelnelix.ventures.tm_qing_news.common.AppConfiger;
import com.pelnelix.ventures.tm_qing_news.common.Disposables;
import com.pelnelix.ventures.tm_qing_news.common.NavigateUtils;
import com.pelnelix.ventures.tm_qing_news.config.ServerConfig;
import com.pelnelix.ventures.tm_qing_news.network.Api;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;

public class NewsppHotActivity extends TMActivity {

    private SmartRefreshLayout refreshLayout;
    private ImageView ivCover;
    private RecyclerView recyclerView;

    /**
     * The next page for load-more to request; set to 2 after a successful refresh and increased
     * after each successful load.
     */
    private int mPage = 1;
    /**
     * Number of items asked for in each load-more request.
     */
    private static int PAGE_SIZE = 10;
    private int userId;
    private int plateId;

    private NewsPPHotAdapter mAdapter;

    private final Disposables disposables = new Disposables();
    private boolean isFirstIn = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_newspp_hot);

        refreshLayout = findViewById(R.id.refreshLayout);
        ivCover = findViewById(R.id.ivCover);
        recyclerView = findViewById(R.id.recyclerView);

        findViewById(R.id.image_back).setOnClickListener(v -> finish());

        mAdapter = new NewsPPHotAdapter(this, new ArrayList<>());
        mAdapter.setOnItemClickListener(information -> NavigateUtils.navigate(this, information));
        recyclerView.setAdapter(mAdapter);

        refreshLayout.setOnRefreshListener(refreshLayout -> {
            // A refresh restarts paging, so a later load-more does not go on from an older
            // position.
            mPage = 1;
            getFirstData();
        });
        refreshLayout.setOnLoadMoreListener(refreshLayout -> loadMore());

        userId = ServerConfig.getUserId(this);
        // hotPlateId must be a numeric string, or parseInt throws here in onCreate.
        plateId = Integer.parseInt(AppConfiger.getInstance().getConfig(this).hotPlateId);

        if (isFirstIn) {
            isFirstIn = false;
            mPage = 1;
            // autoRefresh fires the refresh listener above, so the first load goes through
            // getFirstData.
            refreshLayout.autoRefresh();
        }

    }

    private void getFirstData() {
        Disposable disposable = Api.getInstance().service.getIndexList(plateId, userId, null, 1)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(plates -> {
                    // An empty or null plate list leaves the cover, the items and mPage unchanged,
                    // but the refresh still ends as a success.
                    if (plates.plateList != null && !plates.plateList.isEmpty()) {
                        Glide.with(this).load(plates.plateList.get(0).icon).into(ivCover);
                        mAdapter.setNewData(plates.plateList.get(0).serviceLists);
                        mPage = 2;
                    }
                    refreshLayout.finishRefresh();
                }, e -> {
                    refreshLayout.finishRefresh(false);
                    e.printStackTrace();
                });
        disposables.add(disposable);
    }

    private void loadMore() {
        Disposable disposable = Api.getInstance()
                .service
                .getInformationList(plateId, mPage, userId, PAGE_SIZE, 1, null, "")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(informationRes -> {
                    // A null list ends the load as failed without advancing mPage, so the same
                    // page is asked for next time.
                    if (informationRes.page.list == null) {
                        refreshLayout.finishLoadMore(false);
                        return;
                    }
                    mAdapter.addData(informationRes.page.list);
                    mPage++;
                    // With totalPage 3, loading page 3 raises mPage to 4, which exceeds 3 and
                    // turns off further loading.
                    if (mPage > informationRes.page.totalPage) {
                        refreshLayout.finishLoadMoreWithNoMoreData();
                    } else {
                        // Ends the load-more after a 300 ms delay.
                        refreshLayout.finishLoadMore(300);
                    }
                }, e -> {
                    refreshLayout.finishLoadMore(false);
                    e.printStackTrace();
                });
        disposables.add(disposable);
    }

    @Override
    protected void onDestroy() {
        disposables.clear();
        super.onDestroy();
    }
}
