/*
 * Holds one process-wide Retrofit service for the member-page and config endpoints, which send no
 * token or extra headers. Each public method hands its observable and a tag to call. The logged-in
 * model reuses call too, so every user-center request is subscribed on an I/O thread and reports
 * through RxSubscriber on the main thread.
 */
package com.pelnelix.ventures.usercenter.server.impl;

import android.content.Context;

import com.pelnelix.ventures.api.RxSubscriber;
import com.pelnelix.ventures.api.callback.RxStringCallback;
import com.pelnelix.ventures.config.TMServerConfig;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import okhttp3.ResponseBody;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.http.GET;

/**
 * User-center calls that need no login: the member page and the user-center config.
 */
public class TMUserAjaxModelImpl {

    /**
     * Created lazily under the class lock in getInstance.
     */
    private static TMUserAjaxModelImpl instance;
    private final Service service;

    interface Service {
        @GET("member/getMemberPageOne")
        Observable<ResponseBody> getMemberPageOne();

        @GET("member/getConfig")
        Observable<ResponseBody> getConfig();
    }

    private TMUserAjaxModelImpl() {
        service = new Retrofit.Builder().baseUrl(TMServerConfig.BASE_URL + "/")
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create()).build().create(Service.class);
    }

    /**
     * synchronized so two threads asking at the same time cannot build two instances; the context
     * argument is not read.
     */
    public static synchronized TMUserAjaxModelImpl getInstance(Context context) {
        if (instance == null) {
            instance = new TMUserAjaxModelImpl();
        }
        return instance;
    }

    public void getMemberPageOne(RxStringCallback callback) {
        call(service.getMemberPageOne(), "getMemberPageOne", callback);
    }

    public void getConfig(RxStringCallback callback) {
        call(service.getConfig(), "getConfig", callback);
    }

    /**
     * Package-private so the logged-in model gets the same threading; subscribing starts the
     * request at once and returns nothing to the caller.
     */
    static void call(Observable<ResponseBody> observable, String tag, RxStringCallback callback) {
        observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RxSubscriber<>(tag, callback));
    }
}
