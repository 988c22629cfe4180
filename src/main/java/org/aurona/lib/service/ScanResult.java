/*
 * Package-built wrapper around the scanner's album lists. getAlbums returns the stored list
 * itself, not a copy.
 */
package org.aurona.lib.service;

import java.util.List;

/**
 * Result of one MediaStore scan: the photos grouped by album, each album newest first.
 */
public class ScanResult {
    private final List<List<ImageMediaItem>> groups;

    ScanResult(List<List<ImageMediaItem>> groups) {
        this.groups = groups;
    }

    /** The albums, in the order of their newest photo; no album is empty. */
    public List<List<ImageMediaItem>> getAlbums() {
        return groups;
    }
}
