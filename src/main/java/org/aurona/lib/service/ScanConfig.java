/*
 * Column list and sort clause that the scanner passes to its query. The scanner looks up all three
 * columns by name, so all three must stay in the projection.
 */
package org.aurona.lib.service;

import android.provider.MediaStore;

/**
 * Scan settings: which MediaStore table is read and in which order (newest first).
 */
public class ScanConfig {
    final String[] projection = new String[]{
            MediaStore.Images.Media._ID,
            MediaStore.Images.Media.DATA,
            MediaStore.Images.Media.BUCKET_DISPLAY_NAME};
    final String sortOrder = MediaStore.Images.Media.DATE_ADDED + " DESC";
}
