/*
 * Logs every call after it returns, as method, URL and status code, and passes the response on
 * unchanged.
 */
package com.pelnelix.ventures.api.interceptor;

import com.pelnelix.ventures.log.TMLog;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/** Logs each request and the code of its answer. */
public class LogInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        Response response = chain.proceed(request);
        // Logged after proceed so the status code is known, for example "GET <url> -> 200".
        TMLog.i("LogInterceptor", request.method() + " " + request.url() + " -> " + response.code());
        return response;
    }
}
