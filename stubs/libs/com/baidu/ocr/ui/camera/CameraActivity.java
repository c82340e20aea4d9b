// Stand-in for the camera screen of Baidu's OCR UI module (com.baidu.ocr.ui.camera.CameraActivity).
// There is no camera: it writes a plain grey placeholder photo to "outputFilePath" and returns
// RESULT_OK with the "contentType" it was started with.
package com.baidu.ocr.ui.camera;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;

import java.io.FileOutputStream;
import java.io.IOException;

public class CameraActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String path = getIntent().getStringExtra("outputFilePath");
        Bitmap photo = Bitmap.createBitmap(428, 270, Bitmap.Config.ARGB_8888);
        photo.eraseColor(0xFFB0B0B0);
        try (FileOutputStream out = new FileOutputStream(path)) {
            photo.compress(Bitmap.CompressFormat.JPEG, 90, out);
            setResult(RESULT_OK, new Intent().putExtra("contentType", getIntent().getStringExtra("contentType")));
        } catch (IOException e) {
            setResult(RESULT_CANCELED);
        }
        finish();
    }
}
