package com.jalsarix.trafficsafe.baidu;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Pictures taken for Baidu verification, kept in the app's files folder: the face as best_head.jpg
 * and each ID-card side under its content type, e.g. IDCardFront.jpg.
 */
public class ImageSaveUtil {

    public static File getSaveFile(Context context, String contentType) {
        return new File(context.getFilesDir(), contentType + ".jpg");
    }

    /**
     * Returns false when the file could not be written.
     */
    public static boolean saveCameraBitmap(Context context, Bitmap bitmap, String fileName) {
        try (FileOutputStream out = new FileOutputStream(new File(context.getFilesDir(), fileName))) {
            return bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public static Bitmap loadCameraBitmap(Context context, String fileName) {
        return loadBitmapFromPath(context, new File(context.getFilesDir(), fileName).getAbsolutePath());
    }

    /**
     * Null when the file is missing or is not a picture.
     */
    public static Bitmap loadBitmapFromPath(Context context, String path) {
        return BitmapFactory.decodeFile(path);
    }
}
