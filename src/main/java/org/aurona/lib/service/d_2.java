package org.aurona.lib.service;

import java.util.List;

/**
 * Result of one MediaStore scan: the photos grouped by album, each album newest first.
 */
public class d_2 {
    private final List<List<ImageMediaItem>> groups;

    d_2(List<List<ImageMediaItem>> groups) {
        this.groups = groups;
    }

    /** The albums, in the order of their newest photo; no album is empty. */
    public List<List<ImageMediaItem>> d() {
        return groups;
    }
}
