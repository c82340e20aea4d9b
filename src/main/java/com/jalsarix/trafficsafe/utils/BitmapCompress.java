package com.jalsarix.trafficsafe.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;

/**
 * Lowers the JPEG quality until the image fits a size in KB.
 */
public class BitmapCompress {

    /**
     * The image re-encoded at the highest quality (100, 90, ... 10) whose JPEG is at most maxKb
     * KB, or at quality 10 if none is; null stays null.
     */
    public static Bitmap comp(Bitmap image, int maxKb) {
        if (image == null) return null;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int quality = 100;
        image.compress(Bitmap.CompressFormat.JPEG, quality, out);
        while (out.size() / 1024 > maxKb && quality > 10) {
            out.reset();
            quality -= 10;
            image.compress(Bitmap.CompressFormat.JPEG, quality, out);
        }
        byte[] bytes = out.toByteArray();
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }
}
