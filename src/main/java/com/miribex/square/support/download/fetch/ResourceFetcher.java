/*
 * Turns a resource URL into a file name inside MagPaths.getResDir and downloads it there with a
 * fresh ResourceDownloader, passing on only success or failure; progress is dropped. isDownloaded
 * looks in the same folder, by resName.
 */
package com.miribex.square.support.download.fetch;

import android.content.Context;

import com.miribex.square.mag.res.mag.MagPaths;
import com.miribex.square.support.download.ResourceDownloader;

import java.io.File;

/**
 * Fetches one shared resource that a template names (an image at a URL) into the shared resource
 * folder, MagPaths.getResDir, under the last part of its URL.
 */
public class ResourceFetcher {

    public interface FetchListener {
        void onSuccess();

        void onFailed();
    }

    /**
     * True when the file resName is already in the shared resource folder.
     */
    public static boolean isDownloaded(Context context, String url, String resName) {
        return new File(MagPaths.getResDir(context), resName).exists();
    }

    public void fetch(Context context, String url, final FetchListener listener) {
        // The text after the last '/': "img/items/star.png" gives "star.png". With no '/',
        // lastIndexOf is -1 and the whole URL becomes the name.
        String name = url.substring(url.lastIndexOf('/') + 1);
        ResourceDownloader downloader = new ResourceDownloader();
        downloader.setDownloadInfo(url, new File(MagPaths.getResDir(context), name).getAbsolutePath());
        downloader.start(new ResourceDownloader.DownloadListener() {
            @Override
            public void onFinished(Object param) {
                // Runs on the main thread, because ResourceDownloader posts its calls there.
                listener.onSuccess();
            }

            @Override
            public void onProgress(Integer... percent) {
            }

            @Override
            public void onFailed() {
                listener.onFailed();
            }
        });
    }
}
