package com.quavovik.tm_new_time.api;

import com.pelnelix.ventures.api.callback.RxStringCallback;

import okhttp3.ResponseBody;
import retrofit2.Call;

/** The web container's calls to the server. */
public interface WebContainerModel {

    void getGdyInfo(String token, RxStringCallback callback);

    Call<ResponseBody> download(String url);
}
