package com.jalsarix.trafficsafe.utils;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

import com.jalsarix.trafficsafe.R;

import java.util.Locale;

/**
 * Paths of picked files and the icons of the meeting file types (Word, Excel, PowerPoint, PDF, MP4).
 */
public class FileUtils {

    /**
     * File path of a picked document: external-storage documents are resolved from their id,
     * other content Uris through their data column.
     */
    public static String getPath(Context context, Uri uri) {
        if (DocumentsContract.isDocumentUri(context, uri)
                && "com.android.externalstorage.documents".equals(uri.getAuthority())) {
            String[] split = DocumentsContract.getDocumentId(uri).split(":");
            if ("primary".equalsIgnoreCase(split[0]) && split.length > 1) {
                return Environment.getExternalStorageDirectory() + "/" + split[1];
            }
        }
        if ("file".equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }
        return getRealPathFromURI(context, uri);
    }

    public static String getRealPathFromURI(Context context, Uri uri) {
        try (Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(0);
            }
        } catch (Exception ignored) {
        }
        return null;
    }

    /**
     * The lower-case text after the last dot, or "" without one.
     */
    public static String getFileExtension(String fileName) {
        int dot = fileName.lastIndexOf('.');
        return dot < 0 ? "" : fileName.substring(dot + 1).toLowerCase(Locale.ROOT);
    }

    /**
     * The icon of a supported file, or -1 for a type that cannot be uploaded.
     */
    public static int fileType(String fileName) {
        return iconOf(getFileExtension(fileName));
    }

    /**
     * The icon of an extension such as "pdf"; the unknown-file icon for others.
     */
    public static int fileExtensionType(String extension) {
        int icon = extension == null ? -1 : iconOf(extension.toLowerCase(Locale.ROOT));
        return icon == -1 ? R.mipmap.upload_unknown : icon;
    }

    private static int iconOf(String ext) {
        switch (ext) {
            case "doc":
            case "docx":
                return R.mipmap.upload_word;
            case "xls":
            case "xlsx":
                return R.mipmap.upload_excel;
            case "ppt":
            case "pptx":
                return R.mipmap.upload_ppt;
            case "pdf":
                return R.mipmap.upload_pdf;
            case "mp4":
                return R.mipmap.upload_video;
            default:
                return -1;
        }
    }
}
