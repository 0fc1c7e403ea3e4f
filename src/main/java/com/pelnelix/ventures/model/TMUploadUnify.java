/*
 * Uploads one file in two steps. getUploadConfigK asks for the upload config. The file then goes
 * to OSS through TMUploadUtil on a new thread, or to the app's server through fileUploadK. Each
 * step uses a Step callback, whose error and cancel paths report a failure to the same listener.
 * The server's answers are checked by their code field, so a 200 HTTP reply with another code
 * still fails the upload.
 */
package com.pelnelix.ventures.model;

import android.content.Context;

import com.google.gson.JsonObject;
import com.pelnelix.ventures.api.callback.RxStringCallback;
import com.pelnelix.ventures.tools.GsonUtil;

import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.util.Map;

/**
 * Uploads one file where the server's upload config says (Aliyun OSS for "oss", the app's server
 * otherwise) and reports the file's address.
 */
public class TMUploadUnify {

    public void upload(Context context, String filePath, String fileName, OnListener listener) {
        TMModelManager model = TMModelManager.getInstance(context);
        // A fresh nanoTime string fills the random query parameter on each request.
        model.getUploadConfigK(String.valueOf(System.nanoTime()), new Step(listener) {
            @Override
            public void onNext(Object tag, String json) {
                JsonObject config = GsonUtil.gson.fromJson(json, JsonObject.class);
                // Any code other than 200 fails the upload with the server's msg, and no upload is
                // tried.
                if (config.get("code").getAsInt() != 200) {
                    listener.onFailure(new Exception(config.get("msg").getAsString()));
                    return;
                }
                JsonObject data = config.getAsJsonObject("data");
                String type = data.get("upload_type").getAsString();
                if ("oss".equals(type)) {
                    // The whole data object, upload_type included, becomes the key map.
                    // TMUploadUtil reads only the keys it needs and treats any missing key as an
                    // empty string.
                    Map<String, Object> keys = GsonUtil.gson.fromJson(data, new TypeToken<Map<String, Object>>() {}.getType());
                    // uploadImage blocks, and this callback runs on the main thread, so the upload
                    // moves to its own thread. A null OSS makes it build a client from the keys.
                    // The listener is then called on that new thread, not the main thread.
                    new Thread(() -> new TMUploadUtil().uploadImage(context, null, fileName, filePath, keys,
                            new TMUploadUtil.OnUploadListener() {
                                @Override
                                public void onSuccess(String url) {
                                    listener.onSuccess(url);
                                }

                                @Override
                                public void onFailure(Exception e) {
                                    listener.onFailure(e);
                                }
                            })).start();
                    // Returning here keeps the OSS path from also uploading to the app's server.
                    return;
                }
                // Any type other than "oss" is passed on as the {type} path segment, so "local"
                // posts to upload/local.
                model.fileUploadK(type, new File(filePath), fileName, new Step(listener) {
                    @Override
                    public void onNext(Object tag, String json) {
                        JsonObject answer = GsonUtil.gson.fromJson(json, JsonObject.class);
                        if (answer.get("code").getAsInt() == 200) {
                            // On 200 the file's address is data.url of the answer. This callback
                            // runs on the main thread, unlike the OSS path.
                            listener.onSuccess(answer.getAsJsonObject("data").get("url").getAsString());
                        } else {
                            listener.onFailure(new Exception(answer.get("msg").getAsString()));
                        }
                    }
                });
            }
        });
    }

    /** A step of the upload: a failed or cancelled call fails the upload. */
    private abstract static class Step extends RxStringCallback {
        private final OnListener listener;

        Step(OnListener listener) {
            this.listener = listener;
        }

        @Override
        public void onError(Object tag, Throwable e) {
            // Wrapping the throwable lets it fit OnListener's Exception type while keeping the
            // original as the cause.
            listener.onFailure(new Exception(e));
        }

        @Override
        public void onCancel(Object tag, Throwable e) {
            // A cancelled call also counts as a failure, so the listener is never left without a
            // result.
            listener.onFailure(new Exception(e));
        }
    }

    public interface OnListener {
        void onProgress(Long fileSize, Long uploadedFileSize);

        void onSuccess(String url);

        void onFailure(Exception e);
    }
}
