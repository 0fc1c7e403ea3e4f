/*
 * Builds the API access used by the web container and keeps two lazily created, process-wide
 * instances: one whose requests carry an encryption header and pass through an encryption
 * interceptor, and one without them. Each constructor configures a WebContainerApiManager builder,
 * builds the manager and then creates the WebContainerApiService proxy from it. getGdyInfo sends
 * the service's request through the manager with an RxSubscriber, while download returns a raw
 * Retrofit Call for the caller to run.
 */
package com.quavovik.tm_new_time.api;

import android.content.Context;

import com.pelnelix.ventures.api.RxSubscriber;
import com.pelnelix.ventures.api.callback.RxStringCallback;
import com.pelnelix.ventures.api.encrypt.EncryptInterceptor;
import com.pelnelix.ventures.api.interceptor.LogInterceptor;
import com.pelnelix.ventures.config.TMServerConfig;
import com.pelnelix.ventures.inf.SSLHelper;
import com.pelnelix.ventures.tools.encrypt.TMEncryptBean;

import okhttp3.Interceptor;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class WebContainerModelImpl implements WebContainerModel {

    /**
     * Encrypted instance; volatile so the double-checked locking below never hands out a
     * half-built object to another thread.
     */
    private static volatile WebContainerModelImpl instance;

    /**
     * Unencrypted instance, guarded by the same class monitor as the encrypted one.
     */
    private static volatile WebContainerModelImpl instanceNotEncrypt;

    /**
     * Stored as passed in, while the builder and SSL helper receive the application context.
     */
    private final Context mContext;

    private final WebContainerApiManager webContainerApiManager;

    private final WebContainerApiService webContainerApiService;

    private WebContainerModelImpl(Context context) {
        this(context, true);
    }

    private WebContainerModelImpl(Context context, boolean encrypt) {
        this.mContext = context;
        WebContainerApiManager.Builder builder = new WebContainerApiManager.Builder(context.getApplicationContext())
                .baseUrl(TMServerConfig.BASE_URL)
                .connectTimeout(30)
                .readTimeout(30)
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .addInterceptor(new LogInterceptor())
                .addSSLSocketFactory(SSLHelper.getSSLSocketFactory(context.getApplicationContext()))
                .addCache(false);

        // The header and the EncryptInterceptor are added only for the encrypted instance, after
        // the logging interceptor is already registered.
        if (encrypt) {
            // 加密header
            TMEncryptBean tmEncryptBean = new TMEncryptBean();
            builder.addHeader(tmEncryptBean.getEncryptHeader());
            // 加密拦截器
            Interceptor encryptInterceptor = new EncryptInterceptor(context);
            builder.addInterceptor(encryptInterceptor);
        }

        this.webContainerApiManager = builder.build();

        // The service proxy comes from the built manager, so build must run first.
        this.webContainerApiService = webContainerApiManager.create(WebContainerApiService.class);
    }

    /**
     * Only the first caller's context is used to build the instance; contexts from later calls are
     * ignored.
     */
    public static WebContainerModelImpl getInstance(Context context) {
        if (instance == null) {
            synchronized (WebContainerModelImpl.class) {
                if (instance == null) {
                    instance = new WebContainerModelImpl(context);
                }
            }
        }
        return instance;
    }

    public static WebContainerModelImpl getInstanceNotEncrypt(Context context) {
        if (instanceNotEncrypt == null) {
            synchronized (WebContainerModelImpl.class) {
                if (instanceNotEncrypt == null) {
                    instanceNotEncrypt = new WebContainerModelImpl(context, false);
                }
            }
        }
        return instanceNotEncrypt;
    }

    @Override
    public void getGdyInfo(String token, RxStringCallback callback) {
        // Pairs the service's request with a subscriber built from the path constant and the
        // callback, then hands both to the manager.
        webContainerApiManager.call(webContainerApiService.getGdyInfo(token),
                new RxSubscriber<>(WebContainerUrlConfig.GET_GDY_INFO, callback));
    }

    @Override
    public Call<ResponseBody> download(String url) {
        // Returns the Call without running it, so the caller chooses whether to execute or enqueue
        // it.
        return webContainerApiService.download(url);
    }

}
