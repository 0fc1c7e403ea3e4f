/*
 * Lazily builds one Retrofit client for the news endpoints, returning RxJava 2 Observables that
 * Gson parses. getInstance is synchronized, so concurrent first calls still create a single
 * instance. Callers choose their own schedulers.
 */
package com.pelnelix.ventures.tm_qing_news.network;

import android.text.TextUtils;

import com.pelnelix.ventures.config.TMServerConfig;
import com.pelnelix.ventures.devkit.network.TmOkClient;
import com.pelnelix.ventures.tm_qing_news.pojo.Information;
import com.pelnelix.ventures.tm_qing_news.pojo.PCategory;

import io.reactivex.Observable;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.GET;
import retrofit2.http.Query;

/** The news calls, made to the SaaS host (TmOkClient.SAAS_V2) or, without one, the app's server. */
public class Api {

    private static Api instance;
    public final Service service;

    public interface Service {
        /**
         * userId and buildType are Integer, and Retrofit leaves a null query value out of the URL.
         */
        @GET("news/getCategory")
        Observable<PCategory> getCategory(@Query("userId") Integer userId, @Query("buildType") Integer buildType);

        @GET("news/getIndexList")
        Observable<PCategory> getIndexList(@Query("plateId") int plateId, @Query("userId") int userId,
                                           @Query("areaId") String areaId, @Query("type") int type);

        @GET("news/getInformationList")
        Observable<Information.PageResp> getInformationList(@Query("plateId") int plateId, @Query("page") int page,
                                                            @Query("userId") int userId, @Query("pageSize") int pageSize,
                                                            @Query("type") int type, @Query("areaId") String areaId,
                                                            @Query("keyword") String keyword);
    }

    private Api() {
        // The host is chosen once, when the instance is built, so a later change to SAAS_V2 does
        // not reach an existing client. Retrofit needs a base URL ending in "/", so host H gives
        // H/news/getCategory.
        String host = TextUtils.isEmpty(TmOkClient.SAAS_V2) ? TMServerConfig.BASE_URL : TmOkClient.SAAS_V2;
        service = new Retrofit.Builder().baseUrl(host + "/")
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .build().create(Service.class);
    }

    public static synchronized Api getInstance() {
        if (instance == null) {
            instance = new Api();
        }
        return instance;
    }
}
