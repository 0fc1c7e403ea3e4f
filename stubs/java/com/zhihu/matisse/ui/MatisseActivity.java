package com.zhihu.matisse.ui;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import com.zhihu.matisse.engine.ImageEngine;

import java.io.File;
import java.util.ArrayList;

/**
 * Stand-in for Matisse's picker (not served by the registry): lists the device's media of the
 * chosen types, up to the maximum can be ticked, and "完成" returns them (uris and paths). With
 * capture on, the first row takes a photo with the camera app; only-capture goes straight there.
 */
public class MatisseActivity extends AppCompatActivity {

    public static final String EXTRA_RESULT_SELECTION = "extra_result_selection";
    public static final String EXTRA_RESULT_SELECTION_PATH = "extra_result_selection_path";
    public static final String EXTRA_MIME_TYPES = "extra_mime_types";
    public static final String EXTRA_MAX = "extra_max";
    public static final String EXTRA_CAPTURE = "extra_capture";
    public static final String EXTRA_ONLY_CAPTURE = "extra_only_capture";
    public static final String EXTRA_AUTHORITY = "extra_authority";
    public static final String EXTRA_THEME = "extra_theme";
    private static final int REQUEST_CAPTURE = 24;
    public static ImageEngine imageEngine;

    private final ArrayList<Uri> selected = new ArrayList<>();
    private final ArrayList<String> selectedPaths = new ArrayList<>();
    private File capturedFile;
    protected TextView done;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if (getIntent().getIntExtra(EXTRA_THEME, 0) != 0) {
            setTheme(getIntent().getIntExtra(EXTRA_THEME, 0));
        }
        super.onCreate(savedInstanceState);
        if (getIntent().getBooleanExtra(EXTRA_ONLY_CAPTURE, false)) {
            capture();
        }
        int max = Math.max(1, getIntent().getIntExtra(EXTRA_MAX, 1));
        // A plain scrolling list of file names with tick boxes stands in for Matisse's album grid.
        LinearLayout rows = new LinearLayout(this);
        rows.setOrientation(LinearLayout.VERTICAL);
        done = new TextView(this);
        done.setText("完成");
        done.setPadding(40, 30, 40, 30);
        // 完成 returns RESULT_OK even with nothing ticked, giving empty lists; Matisse keeps its
        // apply button disabled until something is picked.
        done.setOnClickListener(v -> finishWith(selected, selectedPaths));
        rows.addView(done);
        if (getIntent().getBooleanExtra(EXTRA_CAPTURE, false)) {
            TextView camera = new TextView(this);
            camera.setText("拍照");
            camera.setPadding(40, 30, 40, 30);
            camera.setOnClickListener(v -> capture());
            rows.addView(camera);
        }
        ArrayList<String> types = getIntent().getStringArrayListExtra(EXTRA_MIME_TYPES);
        for (Uri collection : new Uri[]{MediaStore.Images.Media.EXTERNAL_CONTENT_URI, MediaStore.Video.Media.EXTERNAL_CONTENT_URI}) {
            try (Cursor cursor = getContentResolver().query(collection, new String[]{MediaStore.MediaColumns._ID,
                    MediaStore.MediaColumns.DATA, MediaStore.MediaColumns.MIME_TYPE}, null, null, null)) {
                while (cursor != null && cursor.moveToNext()) {
                    if (types != null && !types.contains(cursor.getString(2))) {
                        continue;
                    }
                    Uri uri = Uri.withAppendedPath(collection, cursor.getString(0));
                    String path = cursor.getString(1);
                    CheckBox row = new CheckBox(this);
                    row.setText(new File(path).getName());
                    row.setOnCheckedChangeListener((box, checked) -> {
                        // Past the maximum the tick is simply undone with no message; Matisse
                        // tells the user that the limit is reached.
                        if (checked && selected.size() >= max) {
                            box.setChecked(false);
                        } else if (checked) {
                            selected.add(uri);
                            selectedPaths.add(path);
                        } else {
                            selected.remove(uri);
                            selectedPaths.remove(path);
                        }
                    });
                    LinearLayout item = new LinearLayout(this);
                    if (imageEngine != null) {
                        ImageView thumbnail = new ImageView(this);
                        item.addView(thumbnail, new LinearLayout.LayoutParams(120, 120));
                        imageEngine.loadThumbnail(this, 120, thumbnail, uri);
                    }
                    item.addView(row);
                    rows.addView(item);
                }
            }
        }
        ScrollView scrollView = new ScrollView(this);
        scrollView.addView(rows);
        setContentView(scrollView);
    }

    private void capture() {
        capturedFile = new File(getExternalFilesDir(null), "capture_" + System.currentTimeMillis() + ".jpg");
        Uri output = FileProvider.getUriForFile(this, getIntent().getStringExtra(EXTRA_AUTHORITY), capturedFile);
        startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT, output)
                .addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION), REQUEST_CAPTURE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CAPTURE && resultCode == RESULT_OK) {
            ArrayList<Uri> uris = new ArrayList<>();
            // The photo comes back as a file uri; Matisse returns the content uri it got from the
            // FileProvider authority.
            uris.add(Uri.fromFile(capturedFile));
            ArrayList<String> paths = new ArrayList<>();
            paths.add(capturedFile.getAbsolutePath());
            finishWith(uris, paths);
        }
    }

    private void finishWith(ArrayList<Uri> uris, ArrayList<String> paths) {
        setResult(RESULT_OK, new Intent().putParcelableArrayListExtra(EXTRA_RESULT_SELECTION, uris)
                .putStringArrayListExtra(EXTRA_RESULT_SELECTION_PATH, paths));
        finish();
    }
}
