package com.pelnelix.ventures.model;

import android.content.Context;

import com.pelnelix.ventures.api.RxSubscriber;
import com.pelnelix.ventures.api.TMResponse;
import com.pelnelix.ventures.api.callback.RxResultCallback;
import com.pelnelix.ventures.api.callback.RxStringCallback;
import com.pelnelix.ventures.bean.utils.TMSharedPUtil;
import com.pelnelix.ventures.config.TMServerConfig;
import com.pelnelix.ventures.tools.GsonUtil;

import java.io.File;
import java.io.IOException;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

/**
 * The app's account and config calls. Answers reach the callbacks on the main thread.
 */
public class TMModelManager {

    private static TMApiService service;
    private final Context context;

    private TMModelManager(Context context) {
        this.context = context.getApplicationContext();
    }

    /** A manager for the given context; the service behind it is made once. */
    public static synchronized TMModelManager getInstance(Context context) {
        if (service == null) {
            service = new Retrofit.Builder()
                    .baseUrl(TMServerConfig.BASE_URL + "/")
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .build()
                    .create(TMApiService.class);
        }
        return new TMModelManager(context);
    }

    /**
     * Loads the base config on an I/O thread and waits for it; returns the config's JSON text.
     */
    public String getBaseConfig() {
        ResponseBody body = service.getBaseConfig().subscribeOn(Schedulers.io()).blockingFirst();
        try {
            TMResponse response = GsonUtil.gson.fromJson(body.string(), TMResponse.class);
            if (response.getCode() != 200) {
                throw new IllegalStateException(response.getMsg());
            }
            return response.getData().toString();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public void login(String mobile, String password, RxResultCallback<TMResponse> callback) {
        call(service.login(mobile, password), "login", callback);
    }

    public void logout(RxResultCallback<TMResponse> callback) {
        call(service.logout(TMSharedPUtil.getTMToken(context)), "logout", callback);
    }

    /** Where uploads go: data.upload_type "oss" (with the OSS keys) or "local" (the app's server). */
    public void getUploadConfigK(String random, RxStringCallback callback) {
        stringCall(service.getUploadConfig(TMSharedPUtil.getTMToken(context), random), "getUploadConfig", callback);
    }

    /** Uploads a file to the app's server; the answer's data.url is where it can be fetched. */
    public void fileUploadK(String type, File file, String fileName, RxStringCallback callback) {
        MultipartBody.Part part = MultipartBody.Part.createFormData("file", fileName,
                RequestBody.create(MediaType.parse("application/octet-stream"), file));
        stringCall(service.fileUpload(TMSharedPUtil.getTMToken(context), type, part), "fileUpload", callback);
    }

    /** The layout of a discover page by its id. */
    public void getAdvancedLayoutInfo(String pageID, RxStringCallback callback) {
        stringCall(service.getAdvancedLayoutInfo(pageID), "getAdvancedLayoutInfo", callback);
    }

    private void stringCall(Observable<ResponseBody> observable, String tag, RxStringCallback callback) {
        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RxSubscriber<>(tag, callback));
    }

    private void call(Observable<ResponseBody> observable, String tag, RxResultCallback<TMResponse> callback) {
        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RxSubscriber<>(tag, TMResponse.class, callback));
    }
}
