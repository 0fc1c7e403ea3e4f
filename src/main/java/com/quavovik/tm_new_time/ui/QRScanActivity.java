package com.quavovik.tm_new_time.ui;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.MediaStore;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.pelnelix.ventures.base.TMActivity;
import com.quavovik.tm_new_time.event.QREvent;

import org.greenrobot.eventbus.EventBus;

/**
 * Scans a QR code: the camera app takes a picture, ZXing reads the code in it, and the text is
 * posted as a QREvent with the timestamp this screen was opened with (extra timeStamp). A picture
 * without a code, or no picture, closes the screen without an event.
 */
public class QRScanActivity extends TMActivity {

    private static final int REQUEST_PICTURE = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            try {
                startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQUEST_PICTURE);
            } catch (ActivityNotFoundException e) {
                finish();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Bitmap picture = resultCode == RESULT_OK && data != null && data.getExtras() != null
                ? (Bitmap) data.getExtras().get("data") : null;
        if (picture != null) {
            int[] pixels = new int[picture.getWidth() * picture.getHeight()];
            picture.getPixels(pixels, 0, picture.getWidth(), 0, 0, picture.getWidth(), picture.getHeight());
            try {
                String text = new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(
                        new RGBLuminanceSource(picture.getWidth(), picture.getHeight(), pixels)))).getText();
                EventBus.getDefault().post(new QREvent(text, getIntent().getLongExtra("timeStamp", 0)));
            } catch (NotFoundException e) {
                showToast("未识别到二维码");
            }
        }
        finish();
    }
}
