package com.pelnelix.ventures.base;

import android.app.ProgressDialog;
import android.content.Intent;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.JsonObject;
import com.pelnelix.ventures.model.TMUploadUnify;
import com.pelnelix.ventures.tools.GsonUtil;
import com.zhihu.matisse.Matisse;

import java.io.File;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Base of the app's screens: a toast, a loading dialog, and the pending upload of a page: the
 * media picked for it are uploaded and reported to its Upload as {"urls": [...]}.
 */
public class TMActivity extends AppCompatActivity {

    protected final String TAG = getClass().getSimpleName();
    private ProgressDialog loadingDialog;
    private Upload mUpload;

    public void showToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    public void showLoadingDialog() {
        showLoadingDialog(null);
    }

    public void showLoadingDialog(String msg) {
        if (loadingDialog == null) {
            loadingDialog = new ProgressDialog(this);
            loadingDialog.setCancelable(false);
        }
        loadingDialog.setMessage(msg);
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    public void hideLoadingDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    /** The upload that the next media pick of this screen is for. */
    public void setmUpload(Upload upload) {
        mUpload = upload;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (mUpload == null) {
            return;
        }
        Upload upload = mUpload;
        mUpload = null;
        if (resultCode != RESULT_OK || data == null) {
            upload.onCancel();
            return;
        }
        List<String> paths = Matisse.obtainPathResult(data);
        // Each address keeps the place of its file in the pick, whichever upload ends first.
        String[] urls = new String[paths.size()];
        AtomicInteger uploaded = new AtomicInteger();
        for (int i = 0; i < paths.size(); i++) {
            int index = i;
            String path = paths.get(i);
            new TMUploadUnify().upload(this, path, new File(path).getName(), new TMUploadUnify.OnListener() {
                @Override
                public void onProgress(Long fileSize, Long uploadedFileSize) {
                }

                @Override
                public void onSuccess(String url) {
                    urls[index] = url;
                    if (uploaded.incrementAndGet() == urls.length) {
                        JsonObject result = new JsonObject();
                        result.add("urls", GsonUtil.gson.toJsonTree(urls));
                        upload.onSuccess(result.toString());
                    }
                }

                @Override
                public void onFailure(Exception e) {
                    upload.onError(e.getMessage());
                }
            });
        }
    }

    /** A page's upload: the address of what was uploaded, a failure, or a cancelled pick. */
    public interface Upload {
        void onError(String msg);

        void onSuccess(String urlStr);

        void onCancel();
    }
}
