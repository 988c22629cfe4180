/*
 * Downloads one URL into one file: setDownloadInfo stores both, then start runs download on a new
 * thread and posts every listener call through one Handler on the main looper. Progress posts and
 * the final post go to the same handler in order, so onProgress calls always arrive before
 * onFinished or onFailed. setDownloadInfo must come before start, because the worker reads url and
 * targetPath when it runs.
 */
package com.miribex.square.support.download;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * The app's one file downloader: fetches a URL into a file on a worker thread and reports progress
 * (percent), the finished file path or a failure to the listener on the main thread.
 */
public class ResourceDownloader {

    /**
     * All three calls run on the main thread, and onFinished receives the target path as a String.
     */
    public interface DownloadListener {
        void onFinished(Object param);

        void onProgress(Integer... percent);

        void onFailed();
    }

    private String url;
    private String targetPath;

    public void setDownloadInfo(String url, String targetPath) {
        this.url = url;
        this.targetPath = targetPath;
    }

    public void start(final DownloadListener listener) {
        final Handler handler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Runs on the worker thread; the main thread hears the result only once the whole
                // body has been written or the download has failed.
                boolean ok = download(handler, listener);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (ok) {
                            listener.onFinished(targetPath);
                        } else {
                            listener.onFailed();
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * Returns true only after a 200 response has been copied completely; any other code, a timeout
     * or an I/O error gives false.
     */
    private boolean download(Handler handler, final DownloadListener listener) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            // Both limits are 15 seconds; the read limit applies to each wait for data, not to the
            // whole download.
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(15000);
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return false;
            }
            // -1 when the server sends no length, and then no progress is reported.
            long total = conn.getContentLengthLong();
            File target = new File(targetPath);
            // Creates the missing folders of the target path so that FileOutputStream can open it.
            target.getParentFile().mkdirs();
            try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(target)) {
                byte[] buffer = new byte[8192];
                long done = 0;
                int lastPercent = -1;
                int n;
                while ((n = in.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                    done += n;
                    if (total > 0) {
                        // Example: total 200000 and done 16384 give 1638400 / 200000 = 8. The long
                        // arithmetic keeps done * 100 from overflowing on large files.
                        final int percent = (int) (done * 100 / total);
                        // Posting only when the value changes caps progress posts at 101 per
                        // download, instead of one per 8 KB buffer.
                        if (percent != lastPercent) {
                            lastPercent = percent;
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    listener.onProgress(percent);
                                }
                            });
                        }
                    }
                }
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            // Runs on both success and failure, after the streams are closed.
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
