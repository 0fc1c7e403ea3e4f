package com.pelnelix.ventures.base;

import android.app.ProgressDialog;
import android.content.Intent;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.pelnelix.ventures.model.TMUploadUnify;
import com.zhihu.matisse.Matisse;

import java.io.File;
import java.util.List;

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
        JsonArray urls = new JsonArray();
        for (String path : paths) {
            new TMUploadUnify().upload(this, path, new File(path).getName(), new TMUploadUnify.OnListener() {
                @Override
                public void onProgress(Long fileSize, Long uploadedFileSize) {
                }

                @Override
                public void onSuccess(String url) {
                    urls.add(url);
                    if (urls.size() == paths.size()) {
                        JsonObject result = new JsonObject();
                        result.add("urls", urls);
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
