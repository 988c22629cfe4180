/*
 * Serves an image that arrives in a downloaded zip. Until the data file exists, Glide shows
 * remoteUrl and decodeBitmap returns null; loadAsync then calls download, which fetches zipUrl,
 * unzips it into the resource folder and decodes. The static runningMarkers set plus a .tmp file
 * beside the zip keep two downloads of one zip apart within a process, and the per-instance
 * downloading flag stops loadAsync from starting a second one.
 */
package com.melralin.stylefxcollageeditor.editor.model.res;

import android.content.Context;
import android.graphics.Bitmap;

import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.ZipUtils;
import com.melralin.stylefxcollageeditor.editor.model.BitmapDecoder;

import com.miribex.square.support.download.ResourceDownloader;

import java.io.File;
import java.io.IOException;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class OnlineImageRes extends ImageRes {

    private String category = "default";
    private String remoteUrl;

    private String zipUrl;

    private Bitmap cachedBitmap;

    /**
     * Set by loadAsync before download starts and cleared in both callbacks; calling download
     * directly does not touch it.
     */
    private boolean downloading;

    /**
     * The .tmp markers of the downloads this process runs. A marker that a killed process left
     * on disk is not among them.
     */
    private static final Set<String> runningMarkers = ConcurrentHashMap.newKeySet();

    @Override
    protected Object getSource(Context context) {
        // Remote URL while the data file is missing, so the view shows the online preview, and the
        // local data path once it exists.
        return needsDownload(context) ? remoteUrl : getDataPath(context);
    }

    @Override
    public void loadAsync(Context context, int width, int height, LoadCallback callback) {
        if(callback == null) {return;}

        if(needsDownload(context)) {
            // A second call during a download returns without ever invoking its callback.
            if(downloading) {
                return;
            }
            downloading = true;
            download(context, new DownloadCallback() {

                @Override
                public void onDone() {
                    downloading = false;
                    // Runs after a successful unzip, when decodeBitmap reads the data file if the
                    // zip supplied it.
                    callback.onLoaded(decodeBitmap(context, width, height));
                }

                @Override
                public void onError() {
                    downloading = false;
                    callback.onError();
                }
            });
        } else {
            callback.onLoaded(decodeBitmap(context, width, height));
        }
    }

    @Override
    public Bitmap decodeBitmap(Context context, int width, int height) {
        if(cachedBitmap != null && !cachedBitmap.isRecycled() && cachedBitmap.getWidth() == width && cachedBitmap.getHeight() == height) {
            return cachedBitmap;
        }
        if(needsDownload(context)) {
            return null;
        }
        // decodeFileShareable gets no size, so the cache is reused only when a request's size
        // equals the decoded bitmap's size.
        cachedBitmap = BitmapDecoder.decodeFileShareable(getDataPath(context));
        return cachedBitmap;
    }

    @Override
    public boolean isDownloading() {
        return downloading;
    }

    @Override
    public boolean needsDownload(Context context) {
        // The only completion check is whether <resId>.data exists in the folder; a zip or marker
        // alone does not count.
        return !new File(getDataPath(context)).exists();
    }

    public synchronized void download(Context context, DownloadCallback callback) {
        // Without a Context no path can be built, so the call fails at once; callback must be
        // non-null here.
        if(context == null) {
            callback.onError();
            return;
        }

        File tmpFile;
        final File zipFile = new File(getZipPath(context));
        // the .tmp file marks a download that is still running
        tmpFile = new File(zipFile.getPath() + ".tmp");
        // While the marker of a running download exists, a second download of the same zip fails
        // at once through onError.
        if (tmpFile.exists() && runningMarkers.contains(tmpFile.getPath())) {
            if(callback != null) {
                callback.onError();
            }
            return;
        }
        FileUtils.createOrExistsDir(zipFile.getParentFile());
        FileUtils.createOrExistsFile(tmpFile);
        // Registers the marker before the download starts, so a call arriving meanwhile is turned
        // away by the check above.
        runningMarkers.add(tmpFile.getPath());

        ResourceDownloader downloader = new ResourceDownloader();
        downloader.setDownloadInfo(zipUrl, zipFile.getPath());
        downloader.start(new ResourceDownloader.DownloadListener() {
            @Override
            public void onFinished(Object param) {
                // The listener's parameter is taken as the path of the downloaded zip.
                String s = (String) param;
                try {
                    ZipUtils.unzipFile(s, getFolderPath(context));
                    if(callback != null) {
                        callback.onDone();
                    }
                    // The marker is still present while onDone runs and is removed after it.
                    FileUtils.delete(tmpFile);
                    runningMarkers.remove(tmpFile.getPath());
                } catch (IOException e) {
                    // Deletes the whole resource folder, which also holds the zip and its .tmp
                    // marker, so the next attempt starts from nothing.
                    FileUtils.delete(getFolderPath(context));
                    runningMarkers.remove(tmpFile.getPath());
                    if(callback != null) {
                        callback.onError();
                    }
                }
            }

            @Override
            public void onProgress(Integer... pos) {
            }

            @Override
            public void onFailed() {
                callback.onError();
                FileUtils.delete(tmpFile);
                runningMarkers.remove(tmpFile.getPath());
            }
        });
    }

    public String getDataPath(Context context) {
        // E.g. category default, label wave and resId 7 give
        // <filesDir>/material/default/wave/7.data, with the zip at
        // <filesDir>/material/default/wave/wave.zip.
        return getFolderPath(context) + "/" + getResId() + ".data";
    }

    public String getZipPath(Context context) {
        return getFolderPath(context) + "/" + getLabel() + ".zip";
    }

    public String getFolderPath(Context context) {
        return context.getFilesDir().getAbsolutePath() + "/material/" + category
                + "/" + getLabel();
    }

    public void setRemoteUrl(String remoteUrl) {
        this.remoteUrl = remoteUrl;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public void setZipUrl(String zipUrl) {
        this.zipUrl = zipUrl;
    }
}
