package org.aurona.lib.service;

import android.net.Uri;

/**
 * One photo found by the MediaStore scan: its file path, content Uri and album (bucket) name.
 */
public class ImageMediaItem {
    private final String path;
    private final Uri uri;
    private final String bucketName;

    ImageMediaItem(String path, Uri uri, String bucketName) {
        this.path = path;
        this.uri = uri;
        this.bucketName = bucketName;
    }

    public String getPath() {
        return path;
    }

    /** The key pickers keep for a picked photo: its file path. */
    public String e() {
        return path;
    }

    /** The photo's content Uri. */
    public Uri f() {
        return uri;
    }

    /** The album (bucket) name, for example "Camera". */
    public String a() {
        return bucketName;
    }

    /** True for an item that stands for the camera rather than a photo: the scan finds photos only. */
    public boolean i() {
        return false;
    }
}
