package com.lzy.okgo.request;

import android.os.Handler;
import android.os.Looper;

import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;

/** Stand-in for OkGo's GetRequest (not served): builds the query and runs it with OkHttp. */
public class GetRequest<T> {

    private static final OkHttpClient CLIENT = new OkHttpClient();
    private final HttpUrl.Builder url;

    public GetRequest(String url) {
        this.url = HttpUrl.get(url).newBuilder();
    }

    public GetRequest<T> params(String key, String value) {
        url.addQueryParameter(key, value);
        return this;
    }

    public GetRequest<T> params(String key, int value) {
        return params(key, String.valueOf(value));
    }

    public void execute(StringCallback callback) {
        Handler main = new Handler(Looper.getMainLooper());
        CLIENT.newCall(new Request.Builder().url(url.build()).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // The response carries no exception here, unlike OkGo's, which holds the failure's
                // cause.
                main.post(() -> callback.onError(new Response<>(null)));
            }

            @Override
            public void onResponse(Call call, okhttp3.Response response) throws IOException {
                // Every answer reaches onSuccess here whatever its status; OkGo sends 404 and 5xx
                // answers to onError.
                String body = response.body() == null ? null : response.body().string();
                main.post(() -> callback.onSuccess(new Response<>(body)));
            }
        });
    }
}
