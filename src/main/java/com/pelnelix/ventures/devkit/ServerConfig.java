/*
 * Fetches the news app config. Each call builds a new Retrofit client on TMServerConfig.BASE_URL
 * with an RxJava2 adapter and a Gson converter, then returns the Observable for config/app, which
 * sends the request when it is subscribed.
 */
package com.pelnelix.ventures.devkit;

import com.pelnelix.ventures.config.TMServerConfig;
import com.pelnelix.ventures.devkit.pojo.AppConfig;

import io.reactivex.Observable;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.GET;

/** The news app config from the app's server. */
public class ServerConfig {

    interface Service {
        @GET("config/app")
        Observable<AppConfig> getAppConfig();
    }

    public static Observable<AppConfig> getAppConfig() {
        // Retrofit rejects a base URL whose path does not end in '/'; the slash also keeps any
        // path in BASE_URL as the parent of config/app.
        return new Retrofit.Builder().baseUrl(TMServerConfig.BASE_URL + "/")
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .build().create(Service.class).getAppConfig();
    }
}
