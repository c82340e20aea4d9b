// Stand-in for uTakePhoto (com.sl.utakephoto.manager.UTakePhoto), a camera/gallery picker not served by
// this machine's registry. There is no camera or gallery: build() writes a plain grey placeholder photo
// to the app's cache folder and hands its file Uri to takeSuccess on the main thread.
package com.sl.utakephoto.manager;

import android.app.Activity;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.sl.utakephoto.compress.CompressConfig;
import com.sl.utakephoto.exception.TakeException;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class UTakePhoto {

    private final Activity activity;

    private UTakePhoto(Activity activity) {
        this.activity = activity;
    }

    public static UTakePhoto with(Activity activity) {
        return new UTakePhoto(activity);
    }

    public UTakePhoto openCamera() {
        return this;
    }

    public UTakePhoto openAlbum() {
        return this;
    }

    public UTakePhoto setCameraPhotoRotate(boolean rotate) {
        return this;
    }

    public UTakePhoto setCompressConfig(CompressConfig config) {
        return this;
    }

    public void build(final ITakePhotoResult result) {
        final File file = new File(activity.getCacheDir(), "utakephoto_" + System.currentTimeMillis() + ".jpg");
        Bitmap photo = Bitmap.createBitmap(480, 640, Bitmap.Config.ARGB_8888);
        photo.eraseColor(0xFFB0B0B0);
        IOException failure = null;
        try (FileOutputStream out = new FileOutputStream(file)) {
            photo.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            failure = e;
        }
        final IOException error = failure;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (error != null) {
                    result.takeFailure(new TakeException(error.getMessage()));
                    return;
                }
                List<Uri> uris = new ArrayList<>();
                uris.add(Uri.fromFile(file));
                result.takeSuccess(uris);
            }
        });
    }
}
