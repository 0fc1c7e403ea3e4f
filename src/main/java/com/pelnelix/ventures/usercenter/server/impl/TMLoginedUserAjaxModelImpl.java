/*
 * Builds a Retrofit service for the member's address calls each time getInstance is called, on an
 * OkHttp client whose EncryptInterceptor sees every request. Each call reads the token from shared
 * preferences when it is made and adds the header map given at construction. It then passes the
 * observable to TMUserAjaxModelImpl.call, which runs it on an I/O thread and reports to the
 * callback on the main thread under a tag named after the method.
 */
package com.pelnelix.ventures.usercenter.server.impl;

import android.content.Context;

import com.pelnelix.ventures.api.callback.RxStringCallback;
import com.pelnelix.ventures.api.encrypt.EncryptInterceptor;
import com.pelnelix.ventures.bean.utils.TMSharedPUtil;
import com.pelnelix.ventures.config.TMServerConfig;
import com.pelnelix.ventures.usercenter.server.bean.UserAddressList;

import java.util.Map;

import io.reactivex.Observable;
import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;

/**
 * User-center calls for the logged-in member: they carry the member's token and the given
 * encryption header; encrypted answers are decrypted with it.
 */
public class TMLoginedUserAjaxModelImpl {

    /**
     * One service per instance; getInstance always constructs, so no client is shared between
     * models.
     */
    private final Service service;
    /**
     * The application context, so a model that is kept does not hold on to an activity.
     */
    private final Context context;
    private final Map<String, String> header;

    interface Service {
        @GET("member/address/list")
        Observable<ResponseBody> getAddressList(@Header("token") String token, @HeaderMap Map<String, String> header);

        /**
         * Form-encoded: each address property becomes one form field, while the token and the
         * extra headers go as headers.
         */
        @FormUrlEncoded
        @POST("member/address/add")
        Observable<ResponseBody> addAddress(@Header("token") String token, @HeaderMap Map<String, String> header,
                                            @Field("real_name") String realName, @Field("mobile") String mobile,
                                            @Field("province") String province, @Field("city") String city,
                                            @Field("district") String district, @Field("details") String details,
                                            @Field("is_default") int isDefault);

        /**
         * Same form as add, plus id, which names the address to change.
         */
        @FormUrlEncoded
        @POST("member/address/edit")
        Observable<ResponseBody> editAddress(@Header("token") String token, @HeaderMap Map<String, String> header,
                                             @Field("id") String id, @Field("real_name") String realName,
                                             @Field("mobile") String mobile, @Field("province") String province,
                                             @Field("city") String city, @Field("district") String district,
                                             @Field("details") String details, @Field("is_default") int isDefault);
    }

    /**
     * The slash is added because Retrofit requires a base URL ending in slash and resolves paths
     * such as member/address/list against it.
     */
    private TMLoginedUserAjaxModelImpl(Context context, Map<String, String> header) {
        this.context = context.getApplicationContext();
        this.header = header;
        service = new Retrofit.Builder().baseUrl(TMServerConfig.BASE_URL + "/")
                .client(new OkHttpClient.Builder().addInterceptor(new EncryptInterceptor(context)).build())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create()).build().create(Service.class);
    }

    /** A model for this call's header; the header is made anew for each call. */
    public static TMLoginedUserAjaxModelImpl getInstance(Context context, Map<String, String> header) {
        return new TMLoginedUserAjaxModelImpl(context, header);
    }

    /**
     * Read on every call, so a token saved or cleared after the model was built is used at once.
     */
    private String token() {
        return TMSharedPUtil.getTMToken(context);
    }

    public void getAddressList(RxStringCallback callback) {
        TMUserAjaxModelImpl.call(service.getAddressList(token(), header), "getAddressList", callback);
    }

    /**
     * Maps the bean's getters onto form fields in the order the service declares them; the bean's
     * id is not sent.
     */
    public void addAddress(UserAddressList.UserAddressBean bean, RxStringCallback callback) {
        TMUserAjaxModelImpl.call(service.addAddress(token(), header, bean.getReal_name(), bean.getMobile(),
                bean.getProvince(), bean.getCity(), bean.getDistrict(), bean.getDetails(), bean.getIs_default()),
                "addAddress", callback);
    }

    /**
     * Same fields as addAddress, with the bean's id placed in front.
     */
    public void editAddress(UserAddressList.UserAddressBean bean, RxStringCallback callback) {
        TMUserAjaxModelImpl.call(service.editAddress(token(), header, bean.getId(), bean.getReal_name(),
                bean.getMobile(), bean.getProvince(), bean.getCity(), bean.getDistrict(), bean.getDetails(),
                bean.getIs_default()), "editAddress", callback);
    }
}
