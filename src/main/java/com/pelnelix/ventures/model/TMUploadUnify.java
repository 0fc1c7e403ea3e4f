package com.pelnelix.ventures.model;

import android.content.Context;

import com.google.gson.JsonObject;
import com.pelnelix.ventures.api.callback.RxStringCallback;
import com.pelnelix.ventures.tools.GsonUtil;

import java.io.File;

/**
 * Uploads one file where the server's upload config says (the app's server for "local") and
 * reports the file's address.
 */
public class TMUploadUnify {

    public void upload(Context context, String filePath, String fileName, OnListener listener) {
        TMModelManager model = TMModelManager.getInstance(context);
        model.getUploadConfigK(String.valueOf(System.nanoTime()), new RxStringCallback() {
            @Override
            public void onNext(Object tag, String json) {
                JsonObject config = GsonUtil.gson.fromJson(json, JsonObject.class);
                if (config.get("code").getAsInt() != 200) {
                    listener.onFailure(new Exception(config.get("msg").getAsString()));
                    return;
                }
                String type = config.getAsJsonObject("data").get("upload_type").getAsString();
                model.fileUploadK(type, new File(filePath), fileName, new RxStringCallback() {
                    @Override
                    public void onNext(Object tag, String json) {
                        JsonObject answer = GsonUtil.gson.fromJson(json, JsonObject.class);
                        if (answer.get("code").getAsInt() == 200) {
                            listener.onSuccess(answer.getAsJsonObject("data").get("url").getAsString());
                        } else {
                            listener.onFailure(new Exception(answer.get("msg").getAsString()));
                        }
                    }

                    @Override
                    public void onError(Object tag, Throwable e) {
                        listener.onFailure(new Exception(e));
                    }

                    @Override
                    public void onCancel(Object tag, Throwable e) {
                        listener.onFailure(new Exception(e));
                    }
                });
            }

            @Override
            public void onError(Object tag, Throwable e) {
                listener.onFailure(new Exception(e));
            }

            @Override
            public void onCancel(Object tag, Throwable e) {
                listener.onFailure(new Exception(e));
            }
        });
    }

    public interface OnListener {
        void onProgress(Long fileSize, Long uploadedFileSize);

        void onSuccess(String url);

        void onFailure(Exception e);
    }
}
