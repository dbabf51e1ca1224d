/*
 * Downloads an APK over HTTP into a fixed update.apk in the app's cache, then launches the system
 * installer for it. download calls onStart on the calling thread, runs save on a background
 * WorkThread, and goes back to the main thread for progress, the outcome and the install. An
 * optional ongoing notification mirrors progress and is cancelled when the download ends, whether
 * it succeeded or not. From Android 7.0 the file is handed over as a FileProvider content URI with
 * read permission granted; earlier versions get a file URI.
 */
package com.bg.library.net.download;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.FileProvider;

import com.bg.library.app.WorkThread;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 说明: 下载安装包，完成后打开系统安装界面。Android 7.0 起安装包经 FileProvider（authorities）交给安装程序，
 * 它须能读应用的外部缓存目录（没有外部存储时为内部缓存目录）。回调都在主线程。
 */
public class ApkDownloader {
    /**
     * One id for posting, updating and cancelling, so a later download reuses the same
     * notification slot.
     */
    private static final int NOTIFICATION_ID = 0x0A9C;
    private static ApkDownloader instance;
    /**
     * Saves run on this thread, and progress and results are posted back to the main thread
     * through it.
     */
    private WorkThread workThread = new WorkThread("ApkDownloader");

    /**
     * onStart is called synchronously from download before the transfer begins; the other three
     * run on the main thread.
     */
    public interface DownloadCallback {
        void onStart(String apkPath);

        void onSuccess(String apkPath);

        void onFailed();

        /** Bytes in total (as the server reports it) and bytes received so far. */
        void onProgress(int total, int current);
    }

    public static ApkDownloader getInstance() {
        if (instance == null) {
            instance = new ApkDownloader();
        }
        return instance;
    }

    /** Downloads with the app's "<package>.fileprovider" and no callback. */
    public void download(Context context, String url, boolean showNotification) {
        download(context, url, showNotification, context.getPackageName() + ".fileprovider", null);
    }

    /**
     * @param showNotification shows the progress in a notification, for a download nobody watches
     */
    public void download(Context context, final String url, boolean showNotification, final String authorities,
                         final DownloadCallback callback) {
        // The application context is used because the background and main-thread runnables keep it
        // after download returns.
        final Context appContext = context.getApplicationContext();
        File dir = appContext.getExternalCacheDir() != null ? appContext.getExternalCacheDir() : appContext.getCacheDir();
        // Fixed file name: each download overwrites the previous update.apk, since
        // FileOutputStream truncates it.
        final File apk = new File(dir, "update.apk");
        final NotificationManager manager = (NotificationManager) appContext.getSystemService(Context.NOTIFICATION_SERVICE);
        // Built and posted at once at 0% only when showNotification is set; null disables every
        // later notification update.
        final NotificationCompat.Builder notification = showNotification ? createNotification(appContext, manager) : null;
        if (callback != null) {
            callback.onStart(apk.getAbsolutePath());
        }
        workThread.runInBackground(new Runnable() {
            @Override
            public void run() {
                // Blocks the background thread for the whole transfer; any IOException yields
                // false.
                final boolean success = save(url, apk, manager, notification, callback);
                workThread.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        // The notification is removed on success and on failure alike.
                        if (notification != null) {
                            manager.cancel(NOTIFICATION_ID);
                        }
                        if (success) {
                            // install runs before onSuccess, so the installer has already been
                            // requested when the callback fires.
                            install(appContext, apk, authorities);
                            if (callback != null) {
                                callback.onSuccess(apk.getAbsolutePath());
                            }
                        } else if (callback != null) {
                            callback.onFailed();
                        }
                    }
                });
            }
        });
    }

    /**
     * On Android 8.0+ a notification needs a channel, so the low-importance "download" channel is
     * created first; the ongoing notification starts at 0 of 100 and the user cannot swipe it
     * away.
     */
    private NotificationCompat.Builder createNotification(Context context, NotificationManager manager) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel("download", "下载", NotificationManager.IMPORTANCE_LOW));
        }
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "download")
                .setSmallIcon(context.getApplicationInfo().icon)
                .setContentTitle("正在下载新版本")
                .setOngoing(true)
                .setProgress(100, 0, false);
        manager.notify(NOTIFICATION_ID, builder.build());
        // save reuses this builder, changing only its progress and reposting it under the same id.
        return builder;
    }

    /** Runs on the work thread; progress is reported on the main thread at each whole percent. */
    private boolean save(String url, File apk, final NotificationManager manager,
                         final NotificationCompat.Builder notification, final DownloadCallback callback) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            // -1 when the server sends no length; then total > 0 fails and no progress is reported
            // at all.
            final int total = connection.getContentLength();
            InputStream in = connection.getInputStream();
            OutputStream out = new FileOutputStream(apk);
            byte[] buffer = new byte[8192];
            int current = 0;
            // Starts at -1, so the first chunk always reports, even at 0%.
            long percent = -1;
            int count;
            while ((count = in.read(buffer)) != -1) {
                out.write(buffer, 0, count);
                current += count;
                // The multiply is done in long: at current 25,000,000 bytes, current * 100 is
                // 2,500,000,000, past the int range. With total 10,000,000, chunks reaching
                // 5,000,000 give 50 and report once; later chunks still at 50 are skipped, so at
                // most 101 posts are made.
                if (total > 0 && current * 100L / total != percent) {
                    percent = current * 100L / total;
                    // The runnable runs later on the main thread, so it captures these final
                    // copies rather than the changing loop variables.
                    final int received = current;
                    final int progress = (int) percent;
                    workThread.runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            if (callback != null) {
                                callback.onProgress(total, received);
                            }
                            if (notification != null) {
                                manager.notify(NOTIFICATION_ID, notification.setProgress(100, progress, false).build());
                            }
                        }
                    });
                }
            }
            out.close();
            in.close();
            connection.disconnect();
            // Reaching the end of the stream counts as success; an HTTP error status makes
            // getInputStream throw, which returns false.
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * NEW_TASK is required because the context is the application context, not an activity; the
     * read grant lets the installer open the content URI.
     */
    private void install(Context context, File apk, String authorities) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        Uri uri = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? FileProvider.getUriForFile(context, authorities, apk) : Uri.fromFile(apk);
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(intent);
    }
}
