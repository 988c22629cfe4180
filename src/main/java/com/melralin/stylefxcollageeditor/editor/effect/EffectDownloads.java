/*
 * Base for downloadable effect resources: holds the paths where a zip and its unpacked content
 * live, checks for unpacked content on disk, and wraps ResourceDownloader, ZipUtils and file
 * deletion. Callers download, then upZip, then deleteZip, after which isContentExist is true once
 * the content folder holds a file.
 */
package com.melralin.stylefxcollageeditor.editor.effect;

import android.content.Context;

import com.blankj.utilcode.util.ZipUtils;
import com.miribex.square.support.download.ResourceDownloader;

import java.io.File;
import java.io.IOException;

import org.aurona.lib.resource.WBRes;

/**
 * Files of a downloadable effect resource (an online effect group or one online effect): where
 * its content is unpacked, and the download, unzip and delete of its zip.
 */
public class EffectDownloads extends WBRes {

    /**
     * Told on the main thread how a download goes: progress in percent, then finished (true) or
     * failed.
     */
    public interface DownloadCallback {
        void onDownloadFailed();

        void onDownloadProgress(Integer... progresses);

        void onDownloadFinished(Object result);
    }

    private LocationType contentType;
    private String rootFileName;
    private String contentFilePath;
    private String desiconFilePath;
    private String desiconsZipFilePath;

    public void setContentType(LocationType contentType) {
        this.contentType = contentType;
    }

    public void setRootFileName(String rootFileName) {
        this.rootFileName = rootFileName;
    }

    public String getContentFilePath() {
        return contentFilePath;
    }

    public void setContentFilePath(String contentFilePath) {
        this.contentFilePath = contentFilePath;
    }

    public String getDesiconFilePath() {
        return desiconFilePath;
    }

    public void setDesiconFilePath(String desiconFilePath) {
        this.desiconFilePath = desiconFilePath;
    }

    public String getDesiconsZipFilePath() {
        return desiconsZipFilePath;
    }

    public void setDesiconsZipFilePath(String desiconsZipFilePath) {
        this.desiconsZipFilePath = desiconsZipFilePath;
    }

    /**
     * True when the content folder holds at least one file, directly or in a sub-folder.
     */
    public boolean isContentExist() {
        // A null content path counts as not downloaded.
        return contentFilePath != null && holdsFile(new File(contentFilePath));
    }

    /**
     * listFiles returns null for a missing path or a plain file, which ends that branch. Example:
     * an empty content/a/ plus content/b/x.png returns true, while a tree of only empty folders
     * returns false.
     */
    private static boolean holdsFile(File dir) {
        File[] files = dir.listFiles();
        if (files == null) return false;
        for (File f : files) {
            if (f.isFile() || holdsFile(f)) return true;
        }
        return false;
    }

    /**
     * Downloads url into the file path and reports to callback.
     */
    public void downloadcontentRes(Context context, String url, String path, final DownloadCallback callback) {
        ResourceDownloader downloader = new ResourceDownloader();
        downloader.setDownloadInfo(url, path);
        downloader.start(new ResourceDownloader.DownloadListener() {
            @Override
            public void onFinished(Object targetPath) {
                // The path the downloader reports is dropped; the callback always receives true.
                callback.onDownloadFinished(true);
            }

            @Override
            public void onProgress(Integer... percent) {
                callback.onDownloadProgress(percent);
            }

            @Override
            public void onFailed() {
                callback.onDownloadFailed();
            }
        });
    }

    /**
     * Unpacks into targetPath and leaves the zip in place; an IOException reaches the caller, who
     * decides whether to delete.
     */
    public void upZip(String zipPath, String targetPath) throws IOException {
        ZipUtils.unzipFile(zipPath, targetPath);
    }

    public void deleteZip(String zipPath) {
        // The result of delete is not checked, so a zip that is already gone is not an error.
        new File(zipPath).delete();
    }
}
