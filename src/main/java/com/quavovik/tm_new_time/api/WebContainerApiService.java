/*
 * Retrofit calls of the web container: one takes a token as a query parameter and emits the raw
 * body; download streams any full address instead of buffering it.
 */
package com.quavovik.tm_new_time.api;

import io.reactivex.Observable;
import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

public interface WebContainerApiService {

    @GET(WebContainerUrlConfig.GET_GDY_INFO)
    Observable<ResponseBody> getGdyInfo(@Query("token") String token);

    @Streaming
    @GET
    Call<ResponseBody> download(@Url String url);
}
