/*
 * Shows a file described by the intent extras "fileUrl", "fileSuffix" and "fileName". Pictures are
 * loaded into an image view with a long-press save option. Other types get a download button,
 * which becomes an open-with-another-app button once the file exists locally. onCreate reads the
 * extras, binds views and checks storage permissions, and openFile runs once they are granted. On
 * Android 11 and later, openFile first sends the user to the all-files-access settings screen and
 * resumes through onActivityResult. downloadFile saves to the public Downloads folder and calls
 * openFile again when it completes, which refreshes the screen.
 */
package com.quavovik.tm_new_time.container;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.core.content.FileProvider;

import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadSampleListener;
import com.liulishuo.filedownloader.FileDownloader;
import com.pelnelix.ventures.GlideApp;
import com.pelnelix.ventures.base.TMActivity;
import com.pelnelix.ventures.plugins.multi_image_selector.view.PhotoView;
import com.pelnelix.ventures.tools.TMColorUtil;
import com.pelnelix.ventures.widget.TMTitleBar;
import com.pelnelix.ventures.widget.textview.TMSuperTextView;
import com.pelnelix.ventures.widget.textview.TMTextView;
import com.pelnelix.ventures.widget.toast.TMToast;
import com.quavovik.permissionlib.OnRequestPermissionListener;
import com.quavovik.permissionlib.TMPermission;
import com.quavovik.tm_new_time.R;
import com.quavovik.tm_new_time.util.FileUtil;
import com.quavovik.tm_new_time.widget.SavePictureDialog;

import java.io.File;
import java.io.IOException;
import java.util.List;

public class FileDisplayActivity extends TMActivity {

    private static final String TAG = "FileDisplayActivity";

    /**
     * Matched in onActivityResult to recognise the return from the all-files-access settings
     * screen.
     */
    private static final int REQUEST_CODE_ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION = 100;

    /**
     * The value from initBundleData is replaced by createFilePath before anything reads it, since
     * openFile always runs createFilePath first.
     */
    private String fileSavePath = "";
    private String fileName, fileSuffix, fileUrl;

    private PhotoView pvFile;
    private LinearLayout llFile;
    private TMSuperTextView stvDownload;
    private TMTextView tvFileName, tvDownloadProgress;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_file_display);
        // FileDownloader has to be set up before downloadFile calls getImpl.
        FileDownloader.setup(this);
        initBundleData();
        initView();
        checkPermission();
    }

    private void checkPermission() {
        String[] permissions = {
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE
        };
        // openFile runs only on grant; on denial every content area stays hidden.
        if (!TMPermission.getInstance().isGranted(this, permissions)) {
            TMPermission.getInstance().request(this, new OnRequestPermissionListener() {
                        @Override
                        public void onRequested(List<String> permissions) {

                        }

                        @Override
                        public void onGranted(List<String> permissions) {
                            openFile();
                        }

                        @Override
                        public void onDenied(List<String> permissions) {

                        }
                    }, true,
                    permissions);
        } else {
            openFile();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Access is checked again rather than trusting resultCode; if the user still has not
        // granted it, nothing is shown.
        if (requestCode == REQUEST_CODE_ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION) {
            // 所有文件访问权限
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && Environment.isExternalStorageManager()) {
                openFile();
            }
        }
    }

    private void initBundleData() {
        Bundle bundle = getIntent().getExtras();
        if (null == bundle) {
            finish();
            return;
        }
        fileUrl = bundle.getString("fileUrl", "");
        fileSuffix = bundle.getString("fileSuffix", "");
        fileName = bundle.getString("fileName", "");

        fileSavePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + getPackageName() + "/file/";
    }

    private void initView() {
        TMTitleBar titleBar = findViewById(R.id.title_bar_out);
        pvFile = findViewById(R.id.pv_file);
        llFile = findViewById(R.id.ll_file);
        stvDownload = findViewById(R.id.stv_download);
        tvFileName = findViewById(R.id.tv_file_name);
        tvDownloadProgress = findViewById(R.id.tv_download_progress);

        stvDownload.setSolid(TMColorUtil.getInstance().getThemeColor());
        // All three content areas start hidden; openPictureFile or openOtherFile reveals exactly
        // one.
        tvDownloadProgress.setVisibility(View.GONE);
        pvFile.setVisibility(View.GONE);
        llFile.setVisibility(View.GONE);
        tvFileName.setText(fileName);

        // Back and close both just finish the activity.
        View titleBarLeftCustomView = titleBar.getLeftCustomView();
        if (null != titleBarLeftCustomView) {
            View ibBack = titleBarLeftCustomView.findViewById(R.id.ib_back_out);
            View ibClose = titleBarLeftCustomView.findViewById(R.id.ib_close_out);

            ibBack.setOnClickListener(view -> finish());
            ibClose.setOnClickListener(view -> finish());
        }
    }

    private void openPictureFile() {
        pvFile.setVisibility(View.VISIBLE);
        // Returning false leaves the long click unconsumed.
        pvFile.setOnLongClickListener(view -> {
            new SavePictureDialog(FileDisplayActivity.this, (position) -> {
                // Only dialog position 1 starts a download; progress then goes to the loading
                // dialog, because the progress text stays hidden for pictures.
                switch (position) {
                    case 1:
                        downloadFile();
                        break;
                }
            }).show();

            return false;
        });
        GlideApp.with(FileDisplayActivity.this)
                .load(fileUrl)
                .into(pvFile);
    }

    private void openOtherFile() {
        llFile.setVisibility(View.VISIBLE);
        // Whether a file already sits at the save path decides between opening it and offering a
        // download.
        if (checkFileExists()) {
            tvDownloadProgress.setVisibility(View.GONE);
            stvDownload.setText("其他应用打开");
            stvDownload.setOnClickListener(view -> {
                openFileWithSystemApp();
            });
        } else {
            stvDownload.setText("点击下载");
            stvDownload.setOnClickListener(view -> {
                tvDownloadProgress.setVisibility(View.VISIBLE);
                downloadFile();
            });
        }
    }

    private void openFileWithSystemApp() {
        File file = new File(fileSavePath);
        if (!file.exists()) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        Uri contentUri;
        // On Android 7 and later a file URI cannot be handed to another app, so a FileProvider
        // content URI is used, with the authority formed from the package name plus
        // ".AnnexFileProvider".
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            contentUri = FileProvider.getUriForFile(this, getPackageName() + ".AnnexFileProvider", file);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        } else {
            contentUri = Uri.fromFile(file);
        }
        int type = FileUtil.getFileType(fileSuffix);
        if (type == 1) {
            intent.setDataAndType(contentUri, "text/plain");
        } else if (type == 2) {
            intent.setDataAndType(contentUri, "application/msword");
        } else if (type == 3) {
            intent.setDataAndType(contentUri, "application/vnd.ms-excel");
        } else if (type == 4) {
            intent.setDataAndType(contentUri, "application/pdf");
        } else if (type == 5) {
            intent.setDataAndType(contentUri, "application/vnd.ms-powerpoint");
        } else if (type == 6) {
            intent.setDataAndType(contentUri, "application/vnd.android.package-archive");
        } else if (type == 8) {
            intent.setDataAndType(contentUri, "video/*");
        } else {
            intent.setDataAndType(contentUri, "application/*");
        }
        try {
            startActivity(intent);
        } catch (Exception e) {
            intent.setDataAndType(contentUri, "application/*");
            try {
                startActivity(intent);
            } catch (Exception noApp) {
                TMToast.show("没有可以打开此文件的应用");
            }
        }
    }

    private boolean checkFileExists() {
        File file = new File(fileSavePath);
        return file.exists();
    }

    /**
     * On failure it shows a toast and finishes; openFile then checks isFinishing to stop early.
     */
    private void createFilePath() {
        String path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath() + "/";
        if (TextUtils.isEmpty(path)) {
            TMToast.show("下载目录创建失败");
            finish();
            return;
        }
        if (!isInsideDirectory(path, fileName)) {
            TMToast.show("文件名无效");
            finish();
            return;
        }
        fileSavePath = path + fileName;
    }

    /**
     * Rejects names that resolve outside the directory: with base "/sdcard/Download/", the name
     * "../x" resolves to "/sdcard/x" and fails the prefix test. The trailing separator stops a
     * sibling such as "Download2" from matching the prefix.
     */
    private boolean isInsideDirectory(String dirPath, String name) {
        try {
            String base = new File(dirPath).getCanonicalPath() + File.separator;
            return new File(dirPath, name).getCanonicalPath().startsWith(base);
        } catch (IOException e) {
            return false;
        }
    }

    private void downloadFile() {
        FileDownloader.getImpl().create(fileUrl)
                .setPath(fileSavePath)
                .setListener(new FileDownloadSampleListener() {
                    @Override
                    protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                        super.progress(task, soFarBytes, totalBytes);
                        // Without a known size there is no percentage to show.
                        if (totalBytes <= 0) return;
                        // Visible progress text means the download began from the button in
                        // openOtherFile; otherwise it came from the picture dialog, and the
                        // loading dialog shows progress.
                        if (tvDownloadProgress.getVisibility() == View.VISIBLE) {
                            tvDownloadProgress.setText("下载中..." + (long) soFarBytes * 100 / totalBytes + "%");
                        } else {
                            showLoadingDialog("文件加载中..." + (long) soFarBytes * 100 / totalBytes + "%");
                        }
                    }

                    @Override
                    protected void completed(BaseDownloadTask task) {
                        super.completed(task);
                        hideLoadingDialog();
                        TMToast.show("文件下载成功，已保存到：" + fileSavePath);
                        // Re-running openFile finds the file now present, so the button switches
                        // to opening it.
                        openFile();
                    }

                    @Override
                    protected void error(BaseDownloadTask task, Throwable e) {
                        super.error(task, e);
                        hideLoadingDialog();
                        TMToast.show("文件下载失败：" + e.getMessage());
                    }
                }).start();
    }

    private void openFile() {
        // 判断是否是 Android 11 及以上
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && !Environment.isExternalStorageManager()) {
            Intent intent = new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION);
            intent.setData(Uri.parse("package:" + getPackageName()));

            startActivityForResult(intent, REQUEST_CODE_ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION);
        } else {
            createFilePath();
            // A refused name has already closed the screen.
            if (isFinishing()) return;
            // Type 7 is shown as a picture; every other type goes to the download or open panel.
            int fileType = FileUtil.getFileType(fileSuffix);
            if (fileType == 7) {
                openPictureFile();
            } else {
                openOtherFile();
            }
        }
    }
}
