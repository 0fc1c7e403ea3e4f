/*
 * Declares the app's Retrofit endpoints. Each one returns the raw ResponseBody as an Observable,
 * and the caller parses it. Relative paths resolve against the base URL the caller builds. Calls
 * that need the user pass the token as a header, login posts form fields, and an upload sends one
 * multipart part, with the {type} path segment taken from the type argument.
 */
package com.pelnelix.ventures.model;

import io.reactivex.Observable;
import okhttp3.ResponseBody;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import okhttp3.MultipartBody;
import retrofit2.http.Multipart;
import retrofit2.http.Part;
import retrofit2.http.Query;

/**
 * The app's own calls to the server at TMServerConfig.BASE_URL.
 */
public interface TMApiService {

    @GET("config/base")
    Observable<ResponseBody> getBaseConfig();

    @FormUrlEncoded
    @POST("member/login")
    Observable<ResponseBody> login(@Field("mobile") String mobile, @Field("password") String password);

    @GET("find/getAdvancedLayoutInfo")
    Observable<ResponseBody> getAdvancedLayoutInfo(@Query("pageID") String pageID);

    @GET("upload/getConfig")
    Observable<ResponseBody> getUploadConfig(@Header("token") String token, @Query("random") String random);

    @Multipart
    @POST("upload/{type}")
    Observable<ResponseBody> fileUpload(@Header("token") String token, @retrofit2.http.Path("type") String type,
                                        @Part MultipartBody.Part file);

    @POST("member/logout")
    Observable<ResponseBody> logout(@Header("token") String token);
}
