package com.jalsarix.trafficsafe.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import java.io.File;
import java.io.InputStream;

/**
 * Camera capture to a file Uri (through the app's FileProvider, as Android 7.0 requires) and
 * decoding of picked images.
 */
public class BitmapUtils {

    /**
     * Starts the camera writing to a new file; the result comes back with requestCode. Returns the
     * file's Uri, which the result handler decodes.
     */
    public static Uri openCamera70(Activity activity, int requestCode) {
        Uri uri = photoUri(activity);
        activity.startActivityForResult(captureIntent(uri, 0), requestCode);
        return uri;
    }

    /**
     * As above, with the result delivered to fragment; facing 0 is the back camera, 1 the front.
     */
    public static Uri openCamera70(Fragment fragment, Activity activity, int requestCode, int facing) {
        Uri uri = photoUri(activity);
        fragment.startActivityForResult(captureIntent(uri, facing), requestCode);
        return uri;
    }

    private static Uri photoUri(Context context) {
        File file = new File(context.getExternalCacheDir() != null ? context.getExternalCacheDir() : context.getCacheDir(),
                "photo_" + System.currentTimeMillis() + ".jpg");
        return FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
    }

    private static Intent captureIntent(Uri uri, int facing) {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        intent.putExtra("android.intent.extras.CAMERA_FACING", facing);
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        return intent;
    }

    /**
     * The picked image's Uri from an album result.
     */
    public static Uri parseIntent2Bitmap(Intent data, Context context) {
        return data.getData();
    }

    /**
     * Decodes the image at uri, or null when it cannot be read.
     */
    public static Bitmap uri2bitmap(Uri uri, Context context) {
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            return BitmapFactory.decodeStream(in);
        } catch (Exception e) {
            return null;
        }
    }
}
