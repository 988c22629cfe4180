/*
 * Static helpers that find magazine templates in three places and turn each one into a MagRes.
 * Built-in templates come from the assets (loadAssetMags), downloaded ones from MAG_DIR
 * (findDownloaded, loadDownloadedMags), and online ones from the server list cached as JSON in
 * preferences (hasCachedData, parseMags, loadMags). loadDownloadedMags reuses the cached entry for
 * a folder's id, so a downloaded template keeps its server name. loadMags takes the comma-joined
 * ids of templates already on the device and leaves them out. A parse or IO failure is printed,
 * and the caller gets whatever list was built up to that point.
 */
package com.miribex.square.mag.res.mag;

import android.content.Context;

import com.melralin.stylefxcollageeditor.application.StyleFxCollageEditorApplication;
import com.miribex.square.support.puzzle.Puzzle;
import com.miribex.square.support.puzzle.PuzzleInfoParser;

import org.aurona.lib.preference.PreferenceStore;
import org.aurona.lib.resource.WBRes;
import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Where magazine templates live and how their lists are built. Built-in templates are the folders
 * of assets/mag (each with PuzzleInfo.xml and thumbnail.post). A downloaded template is unpacked
 * into MAG_DIR/photoNum/time_resId. The server's list for photoNum photos is cached as the JSON
 * string in preferences file "mag_prefs" under key photoNum.
 */
public class MagPaths {
    /**
     * Worked out once, the first time the class is used, from the application context. It always
     * ends in a slash, so names can be appended directly.
     */
    public static String MAG_DIR = StyleFxCollageEditorApplication.getAppContext().getFilesDir().getAbsolutePath() + "/mag/";

    private static final String ASSET_DIR = "mag";

    /**
     * Folder of the shared resources that templates name (PuzzleItem).
     */
    public static File getResDir(Context context) {
        // mkdirs creates the folder and any missing parents on first use, so callers can build
        // file paths inside it straight away.
        File dir = new File(MAG_DIR + "res");
        dir.mkdirs();
        return dir;
    }

    public static boolean hasCachedData(Context context, int photoNum) {
        // Only presence is checked, so an empty or malformed JSON string still counts as cached.
        return PreferenceStore.get(context, "mag_prefs", String.valueOf(photoNum)) != null;
    }

    /**
     * The cached online templates for photoNum photos, less those whose id is in ids (the
     * comma-separated ids of the templates already on the device).
     */
    public static List<MagRes> loadMags(Context context, String photoNum, String ids) {
        List<MagRes> list = parseMags(PreferenceStore.get(context, "mag_prefs", photoNum));
        // For example, ids "a,b" gives ["a","b"]. A null ids value gives an empty list, so no
        // online entry is dropped.
        List<String> have = ids == null ? new ArrayList<String>() : Arrays.asList(ids.split(","));
        List<MagRes> result = new ArrayList<>();
        for (MagRes res : list) {
            if (!have.contains(res.getResId())) {
                result.add(res);
            }
        }
        return result;
    }

    /**
     * Reads the server's mag_data: a JSON array of {id, name, photo_num, image, data_url, is_new}.
     */
    public static List<MagRes> parseMags(String magData) {
        List<MagRes> list = new ArrayList<>();
        // With no cache yet, the result is an empty list rather than a parse error.
        if (magData == null) {
            return list;
        }
        try {
            JSONArray array = new JSONArray(magData);
            // If an entry lacks a required key, the exception leaves the loop. Entries parsed
            // before it are kept and the rest are lost.
            for (int i = 0; i < array.length(); i++) {
                JSONObject o = array.getJSONObject(i);
                MagRes res = new MagRes();
                res.setResId(o.getString("id"));
                res.setResName(o.getString("name"));
                res.setName(o.getString("name"));
                res.setPhotoNum(o.getInt("photo_num"));
                res.setImage(o.getString("image"));
                res.setDataUrl(o.getString("data_url"));
                // is_new is optional. When it is absent it reads as 0, so the template is not
                // marked new.
                res.setNew(o.optInt("is_new") == 1);
                res.setResType(WBRes.LocationType.ONLINE);
                list.add(res);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * The built-in templates; with photoNum above 0 only those with that many photo slots.
     */
    public static List<MagRes> loadAssetMags(Context context, int photoNum) {
        List<MagRes> list = new ArrayList<>();
        try {
            // the template folders (some asset managers also list the files under them)
            java.util.Set<String> names = new java.util.TreeSet<>();
            // Each entry is cut at its first slash and collected in a TreeSet. Duplicate folder
            // names collapse and the folders come back sorted; for example, "b/x.png", "a" and "b"
            // give a, b.
            for (String entry : context.getAssets().list(ASSET_DIR)) {
                names.add(entry.split("/")[0]);
            }
            for (String name : names) {
                String resAddr = ASSET_DIR + "/" + name + "/";
                Puzzle puzzle;
                // A folder without PuzzleInfo.xml throws here. Because this is inside the outer
                // try, that ends the whole scan and returns the list so far.
                try (InputStream in = context.getAssets().open(resAddr + "PuzzleInfo.xml")) {
                    puzzle = PuzzleInfoParser.parse(in);
                }
                if (puzzle == null) {
                    continue;
                }
                int count = puzzle.getPhotoRects().size();
                // A photoNum of 0 or below keeps every template. Otherwise the slot count must
                // match exactly.
                if (photoNum > 0 && count != photoNum) {
                    continue;
                }
                MagRes res = new MagRes();
                res.setResId(name);
                res.setResName(name);
                res.setName(name);
                res.setPhotoNum(count);
                // The path ends in a slash because MagResAdapter appends thumbnail.post to it
                // directly.
                res.setResAddr(resAddr);
                res.setResType(WBRes.LocationType.ASSERT);
                res.setContentExist(true);
                list.add(res);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * The folder a downloaded template of this id and photo count was unpacked into, or null.
     */
    public static File findDownloaded(int photoNum, String resId) {
        // Folder names have the form time_resId, so matching the suffix _resId finds the template
        // whatever its time prefix. The first match in listing order wins.
        File[] dirs = new File(MAG_DIR + photoNum).listFiles();
        // listFiles returns null when the photo-count folder does not exist yet.
        if (dirs == null) {
            return null;
        }
        for (File dir : dirs) {
            if (dir.isDirectory() && dir.getName().endsWith("_" + resId)
                    && new File(dir, "PuzzleInfo.xml").exists()) {
                return dir;
            }
        }
        return null;
    }

    /**
     * The downloaded templates for photoNum photos, named after their cached online entry when
     * there is one.
     */
    public static List<MagRes> loadDownloadedMags(Context context, int photoNum) {
        List<MagRes> list = new ArrayList<>();
        File[] dirs = new File(MAG_DIR + photoNum).listFiles();
        if (dirs == null) {
            return list;
        }
        // Sorted by name so the order stays the same across calls; listFiles itself gives no
        // order.
        Arrays.sort(dirs);
        List<MagRes> online = parseMags(PreferenceStore.get(context, "mag_prefs", String.valueOf(photoNum)));
        for (File dir : dirs) {
            // The id is everything after the first underscore, so 123_abc gives abc. Folders with
            // no underscore or no PuzzleInfo.xml are skipped.
            int sep = dir.getName().indexOf('_');
            if (!dir.isDirectory() || sep < 0 || !new File(dir, "PuzzleInfo.xml").exists()) {
                continue;
            }
            String resId = dir.getName().substring(sep + 1);
            MagRes res = new MagRes();
            // The cached online entry with the same id is reused, keeping its name, data URL and
            // new flag; if several match, the last one wins. With no match, a bare MagRes named
            // after its id is used.
            for (MagRes o : online) {
                if (o.getResId().equals(resId)) {
                    res = o;
                }
            }
            res.setResId(resId);
            if (res.getResName() == null) {
                res.setResName(resId);
                res.setName(resId);
            }
            res.setPhotoNum(photoNum);
            res.setResAddr(dir.getAbsolutePath());
            // The thumbnail is read from the unpacked folder, which replaces the server image URL.
            res.setImage(new File(dir, "thumbnail.post").getAbsolutePath());
            res.setResType(WBRes.LocationType.ONLINE);
            res.setContentExist(true);
            list.add(res);
        }
        return list;
    }
}
