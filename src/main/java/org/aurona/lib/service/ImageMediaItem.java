/*
 * Immutable holder built only inside its package by the scanner. It pairs a photo's file path and
 * content Uri with its album name.
 */
package org.aurona.lib.service;

import android.net.Uri;

/**
 * One photo found by the MediaStore scan: its file path, content Uri and album (bucket) name.
 */
public class ImageMediaItem {
    private final String path;
    private final Uri uri;
    private final String bucketName;

    /**
     * Package-private, so items come only from this package. bucketName is null when the
     * MediaStore row has no bucket name.
     */
    ImageMediaItem(String path, Uri uri, String bucketName) {
        this.path = path;
        this.uri = uri;
        this.bucketName = bucketName;
    }

    public String getPath() {
        return path;
    }

    /** The name pickers keep for a picked photo: its file path. */
    public String getName() {
        // Returns the same value as getPath.
        return path;
    }

    /** The photo's content Uri. */
    public Uri getUri() {
        return uri;
    }

    /** The album (bucket) name, for example "Camera". */
    public String getBucketName() {
        return bucketName;
    }

    /** True for an item that stands for the camera rather than a photo: the scan finds photos only. */
    public boolean isCamera() {
        return false;
    }
}
