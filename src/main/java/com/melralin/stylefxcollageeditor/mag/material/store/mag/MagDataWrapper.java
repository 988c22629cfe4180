/*
 * Holds the template list in two parts: built-in templates reloaded from the assets on every
 * getData call, and the server's list, which only a successful answer replaces. getData notifies
 * observers once at once and again when the answer is parsed. Readers always get a fresh merged
 * copy with the built-in templates first. A loading flag allows one request in flight at a time.
 */
package com.melralin.stylefxcollageeditor.mag.material.store.mag;

import android.content.Context;

import com.melralin.stylefxcollageeditor.application.StyleFxCollageEditorApplication;
import com.miribex.square.mag.res.mag.MagPaths;
import com.miribex.square.mag.res.mag.MagRes;

import org.aurona.lib.http.AsyncHttpRequest;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;

/**
 * The app's list of magazine templates: the built-in ones, then those the material server offers.
 * Observers hear every change of the list.
 */
public class MagDataWrapper extends Observable {
    static final String MAG_URL = "http://materials.example/public/material/mag/getMagazine";

    private static MagDataWrapper instance;

    /**
     * Refilled whole on each getData, so repeated calls never duplicate entries.
     */
    private final List<MagRes> assetList = new ArrayList<>();
    /**
     * Kept across calls until a good answer replaces it, so a failed or rejected request leaves
     * the last list in place.
     */
    private final List<MagRes> onlineList = new ArrayList<>();
    private boolean loading;

    public static synchronized MagDataWrapper getInstance() {
        if (instance == null) {
            instance = new MagDataWrapper();
        }
        return instance;
    }

    /**
     * Loads the built-in templates at once and asks the server for its list; observers hear each
     * of the two.
     */
    public void getData() {
        Context context = StyleFxCollageEditorApplication.getAppContext();
        assetList.clear();
        assetList.addAll(MagPaths.loadAssetMags(context, 0));
        setChanged();
        notifyObservers();
        // The built-in list is refreshed and announced even while a request is pending; only the
        // second request is skipped.
        if (loading) {
            return;
        }
        loading = true;
        AsyncHttpRequest.get(MAG_URL, new AsyncHttpRequest.Listener() {
            @Override
            public void onSuccess(String result) {
                loading = false;
                try {
                    JSONObject json = new JSONObject(result);
                    // Any status other than 1 leaves onlineList as it was and sends no
                    // notification.
                    if (json.getInt("status") != 1) {
                        return;
                    }
                    onlineList.clear();
                    onlineList.addAll(MagPaths.parseMags(json.getString("mag_data")));
                    setChanged();
                    notifyObservers();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Exception e) {
                loading = false;
            }
        });
    }

    /**
     * Every template: built-in first, then online.
     */
    public List<MagRes> getMagResList() {
        // A new list on each call, so callers may change it without touching the stored lists.
        List<MagRes> list = new ArrayList<>(assetList);
        list.addAll(onlineList);
        return list;
    }

    /**
     * The two featured on Home: the first built-in and the first online template (or the first
     * two of the list while the server has not answered).
     */
    public List<MagRes> getHomeMagResList() {
        List<MagRes> list = new ArrayList<>();
        // Example: built-in [A, B] with online empty gives [A, B]; built-in [A] with online [X, Y]
        // gives [A, X]; both empty gives an empty list.
        if (!assetList.isEmpty() && !onlineList.isEmpty()) {
            list.add(assetList.get(0));
            list.add(onlineList.get(0));
            return list;
        }
        List<MagRes> all = getMagResList();
        return new ArrayList<>(all.subList(0, Math.min(2, all.size())));
    }
}
