/*
 * Runs one download at a time: a new OkHttpClient's callback thread streams the body into
 * update.apk and posts progress to the UI thread, and a successful response then launches the
 * installer.
 */
package com.jalsarix.trafficsafe.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import androidx.core.content.FileProvider;

import com.jalsarix.trafficsafe.net.OkHttpKit;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Downloads the new apk with OkHttp, reports the progress on the UI thread, then opens the
 * installer for it.
 */
public class AppDownloadManager {

    private final Activity activity;
    private OnUpdateListener updateListener;
    private Call call;
    /**
     * Volatile because OkHttp's callback thread clears it while the caller's thread reads it.
     */
    private volatile boolean downloading;

    public AppDownloadManager(Activity activity) {
        this.activity = activity;
    }

    public void setUpdateListener(OnUpdateListener updateListener) {
        this.updateListener = updateListener;
    }

    public boolean isDownloadIng() {
        return downloading;
    }

    /**
     * Starts the download unless one is running; a null url does nothing. force (a required
     * update) downloads the same way: the dialog that asked for it stays open until the app exits.
     */
    public void downloadApk(String url, boolean force) {
        if (url == null || downloading) return;
        downloading = true;
        // Falls back to the internal cache when there is no external one. The fixed name
        // overwrites the previous download, and the FileProvider paths must cover this directory.
        final File apk = new File(activity.getExternalCacheDir() != null ? activity.getExternalCacheDir() : activity.getCacheDir(), "update.apk");
        call = new OkHttpClient().newCall(new Request.Builder().url(OkHttpKit.INSTANCE.serverUrl(url)).build());
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                downloading = false;
            }

            @Override
            public void onResponse(Call call, Response response) {
                try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(apk)) {
                    // This is -1 when the server sends no length, and the listener then receives
                    // -1 as total.
                    final long total = response.body().contentLength();
                    byte[] buf = new byte[8192];
                    long done = 0;
                    int len;
                    while ((len = in.read(buf)) != -1) {
                        out.write(buf, 0, len);
                        done += len;
                        final long downloaded = done;
                        // One post per read of up to 8192 bytes, so a 4 MB file makes at least 512
                        // posts.
                        activity.runOnUiThread(() -> {
                            if (updateListener != null) updateListener.update(downloaded, total);
                        });
                    }
                    out.flush();
                    // Only a 2xx status installs; the file is written either way.
                    if (response.isSuccessful()) activity.runOnUiThread(() -> install(apk));
                } catch (IOException ignored) {
                } finally {
                    // Cleared on every exit path, including a read interrupted by cancel, so a
                    // later call can start again.
                    downloading = false;
                }
            }
        });
    }

    private void install(File apk) {
        // The authority must match the provider declared in the manifest, or getUriForFile throws.
        Uri uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", apk);
        Intent intent = new Intent(Intent.ACTION_VIEW).setDataAndType(uri, "application/vnd.android.package-archive");
        // The read grant lets the installer open the file through the content Uri.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
    }

    /**
     * Cancels a running download and stops progress reports (the host is finishing).
     */
    public void onPause() {
        // Cleared first, so progress posts still queued find null and skip the update.
        updateListener = null;
        if (call != null) call.cancel();
    }

    public interface OnUpdateListener {
        void update(long downloaded, long total);
    }
}
