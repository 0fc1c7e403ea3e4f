package com.pelnelix.ventures.model;

import android.content.Context;

import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.common.auth.OSSStsTokenCredentialProvider;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;

import java.util.Map;
import java.util.UUID;

/**
 * Uploads to Aliyun OSS with the keys of the server's upload config (endpoint, accessKeyId,
 * accessKeySecret, securityToken, bucket, dir, cdn). It blocks, so run it off the main thread.
 */
public class TMUploadUtil {

    /** A random value for the upload config request. */
    public static String getRandom() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    /** Uploads the file under dir/fileName; the listener gets cdn/dir/fileName, or the failure. */
    public void uploadImage(Context context, OSS oss, String fileName, String path, Map<String, Object> config,
                            OnUploadListener listener) {
        try {
            OSS client = oss != null ? oss : new OSSClient(context.getApplicationContext(), value(config, "endpoint"),
                    new OSSStsTokenCredentialProvider(value(config, "accessKeyId"), value(config, "accessKeySecret"),
                            value(config, "securityToken")), new ClientConfiguration());
            String dir = value(config, "dir");
            String key = dir.isEmpty() ? fileName : dir + "/" + fileName;
            client.putObject(new PutObjectRequest(value(config, "bucket"), key, path));
            listener.onSuccess(value(config, "cdn") + "/" + key);
        } catch (Exception e) {
            listener.onFailure(e);
        }
    }

    private static String value(Map<String, Object> config, String key) {
        Object value = config.get(key);
        return value == null ? "" : value.toString();
    }

    public interface OnUploadListener {
        void onSuccess(String url);

        void onFailure(Exception e);
    }
}
