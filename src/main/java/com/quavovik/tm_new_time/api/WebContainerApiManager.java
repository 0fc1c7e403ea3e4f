/*
 * Wraps one Retrofit instance made by its Builder, which collects Retrofit and OkHttp settings and
 * a header map until build. build puts a header-adding interceptor at the front of the client's
 * chain, then fixes the finished client onto Retrofit. create gives a service interface, and call
 * subscribes an observable on an I/O thread and delivers its results on the main thread.
 */
package com.quavovik.tm_new_time.api;

import android.content.Context;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import okhttp3.Cache;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import retrofit2.CallAdapter;
import retrofit2.Converter;
import retrofit2.Retrofit;

/**
 * A Retrofit client of the web container: built with its base URL, timeouts, interceptors,
 * headers, TLS and cache; calls run on an I/O thread and answer on the main thread.
 */
public class WebContainerApiManager {

    private final Retrofit retrofit;

    private WebContainerApiManager(Retrofit retrofit) {
        this.retrofit = retrofit;
    }

    /**
     * Each call makes a new proxy over the same Retrofit instance and client.
     */
    public <T> T create(Class<T> service) {
        return retrofit.create(service);
    }

    public <T> void call(Observable<T> observable, Observer<T> observer) {
        // Subscribing starts the request; the observer receives its Disposable in onSubscribe and
        // can use it to cancel.
        observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(observer);
    }

    public static class Builder {
        private final Context context;
        private final Retrofit.Builder retrofit = new Retrofit.Builder();
        private final OkHttpClient.Builder client = new OkHttpClient.Builder();
        /**
         * Read by the interceptor when each request is made, not copied at build, so addHeader
         * calls made after build still reach the built manager's requests.
         */
        private final Map<String, String> headers = new HashMap<>();

        public Builder(Context context) {
            this.context = context;
        }

        /** The server's address; a missing final slash is added. */
        public Builder baseUrl(String baseUrl) {
            // e.g. a base ending in /api becomes /api/, since Retrofit rejects a base URL whose
            // path does not end in slash.
            retrofit.baseUrl(baseUrl.endsWith("/") ? baseUrl : baseUrl + "/");
            return this;
        }

        /**
         * In seconds; when this is not called, OkHttp's own default applies.
         */
        public Builder connectTimeout(int seconds) {
            client.connectTimeout(seconds, TimeUnit.SECONDS);
            return this;
        }

        public Builder readTimeout(int seconds) {
            client.readTimeout(seconds, TimeUnit.SECONDS);
            return this;
        }

        public Builder addCallAdapterFactory(CallAdapter.Factory factory) {
            retrofit.addCallAdapterFactory(factory);
            return this;
        }

        public Builder addConverterFactory(Converter.Factory factory) {
            retrofit.addConverterFactory(factory);
            return this;
        }

        public Builder addInterceptor(Interceptor interceptor) {
            client.addInterceptor(interceptor);
            return this;
        }

        /**
         * Pairs the given socket factory with the platform's default X509 trust manager. That
         * manager comes from initialising the default TrustManagerFactory with a null key store,
         * which means the system's trusted CAs.
         */
        public Builder addSSLSocketFactory(SSLSocketFactory factory) {
            try {
                TrustManagerFactory trust = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
                trust.init((java.security.KeyStore) null);
                // Takes the first trust manager as the X509 one; if it is of another type, the
                // cast fails and is rethrown below.
                client.sslSocketFactory(factory, (X509TrustManager) trust.getTrustManagers()[0]);
            } catch (Exception e) {
                // Any failure here, including that cast, surfaces as an unchecked exception while
                // the client is being configured.
                throw new IllegalStateException(e);
            }
            return this;
        }

        /** With cache, answers are kept in a 10 MB cache in the app's cache folder. */
        public Builder addCache(boolean cache) {
            if (cache) {
                // 10 * 1024 * 1024 = 10485760 bytes in a web_container folder; past that size,
                // OkHttp evicts the least recently used entries.
                client.cache(new Cache(new File(context.getCacheDir(), "web_container"), 10 * 1024 * 1024));
            }
            return this;
        }

        /** Headers sent with every request. */
        public Builder addHeader(Map<String, String> header) {
            // A later map overwrites earlier values for the same key.
            headers.putAll(header);
            return this;
        }

        public WebContainerApiManager build() {
            // Index 0 puts this interceptor ahead of those added through addInterceptor, so they
            // see the headers already set.
            client.interceptors().add(0, chain -> {
                Request.Builder request = chain.request().newBuilder();
                for (Map.Entry<String, String> header : headers.entrySet()) {
                    // header() replaces any value with the same name, so these headers win over
                    // ones the service method set.
                    request.header(header.getKey(), header.getValue());
                }
                return chain.proceed(request.build());
            });
            return new WebContainerApiManager(retrofit.client(client.build()).build());
        }
    }
}
