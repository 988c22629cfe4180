/*
 * Gathers the template list for one photo count in a single call to load. The order is built-in
 * templates, then downloaded ones, then cached online ones whose ids are not already downloaded.
 * Both results stay empty until load runs, and getResList returns the list itself, not a copy.
 */
package com.miribex.square.mag.res.mag;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds MagActivity's template list for a photo count: the built-in templates, then the
 * downloaded ones, then the cached online ones not yet downloaded. getIds names the downloaded
 * ones, so a change shows that a download happened.
 */
public class MagResLoader {
    private final Context context;
    private final int photoNum;
    private List<MagRes> resList = new ArrayList<>();
    private String ids = "";

    public MagResLoader(Context context, int photoNum) {
        this.context = context;
        this.photoNum = photoNum;
    }

    public void load() {
        List<MagRes> list = new ArrayList<>(MagPaths.loadAssetMags(context, photoNum));
        // Joins the downloaded ids with commas, so a and b give "a,b". This is the form loadMags
        // splits to leave those templates out of the online part.
        StringBuilder sb = new StringBuilder();
        for (MagRes res : MagPaths.loadDownloadedMags(context, photoNum)) {
            list.add(res);
            if (sb.length() > 0) {
                sb.append(',');
            }
            sb.append(res.getResId());
        }
        ids = sb.toString();
        list.addAll(MagPaths.loadMags(context, String.valueOf(photoNum), ids));
        resList = list;
    }

    public List<MagRes> getResList() {
        return resList;
    }

    public String getIds() {
        return ids;
    }
}
