/*
 * Builds the effect panel's group list from three sources: fixed entries from resources, effect
 * folders under the assets, and the online groups held by OnlineEffectManager, ordered by indexes
 * saved in preferences. reload rebuilds the list in place; getEffectGroups gives only the online
 * groups whose effects are all unpacked; toEffectRes turns a downloaded online effect into the
 * same EffectRes type the built-in effects use.
 */
package com.melralin.stylefxcollageeditor.editor.effect;

import android.content.Context;

import com.miribex.magcollagemaker.R;
import com.melralin.stylefxcollageeditor.editor.effect.onlinestore.resource.EffectGroupRes;
import com.melralin.stylefxcollageeditor.editor.effect.onlinestore.resource.OnlineEffectManager;
import com.melralin.stylefxcollageeditor.editor.effect.onlinestore.resource.WBEMaterialRes;
import com.melralin.stylefxcollageeditor.editor.effect.res.EffectRes;
import com.melralin.stylefxcollageeditor.editor.effect.res.GroupRes;
import com.melralin.stylefxcollageeditor.editor.effect.res.ResManagerInterface;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import org.aurona.lib.filter.gpu.GPUFilterType;
import org.aurona.lib.preference.PreferenceStore;
import org.aurona.lib.resource.WBRes;

/**
 * The effect panel's groups: first "More" (opens the store), "None" (no effect) and a divider,
 * then the built-in groups in assets/effect, then the online groups in the order kept under
 * {@link #getOrderKey()}. Built-in folders are named "&lt;n&gt;_&lt;name&gt;", one folder per effect
 * with icon.png and effect.png.
 */
public class EffectHelper implements ResManagerInterface {

    private static final String ASSET_ROOT = "effect";
    /**
     * Used as the preference file name; each key is a group name and each value is its index as a
     * decimal string.
     */
    private static final String ORDER_KEY = "effect_group_order";
    private static final int DEFAULT_STRENGTH = 100;

    private final Context context;
    /**
     * Owned by this helper and cleared on every reload, so views that hold it see the new
     * contents.
     */
    private final List<WBRes> groupList = new ArrayList<>();

    public EffectHelper(Context context) {
        this.context = context;
        // Filled at construction, so getGroupList is usable right away.
        reload();
    }

    @Override
    public String getOrderKey() {
        return ORDER_KEY;
    }

    /**
     * The live list: reload refills this same object.
     */
    public List<WBRes> getGroupList() {
        return groupList;
    }

    public void reload() {
        groupList.clear();
        GroupRes head = new GroupRes();
        head.setName("More");
        head.setShowText("More");
        head.getList_res().add(createFixed("More", R.drawable.effect_more, null));
        // More has no filter type (null), None uses NOFILTER, and the blank third entry has icon 0
        // and no filter.
        head.getList_res().add(createFixed("None", R.drawable.effect_none, GPUFilterType.NOFILTER));
        head.getList_res().add(createFixed("", 0, null));
        groupList.add(head);
        groupList.addAll(loadAssetGroups());
        // Online groups are added whether or not they are downloaded, unlike in getEffectGroups.
        groupList.addAll(orderedGroups());
    }

    /**
     * The downloaded online groups, in the saved order (a new list each call).
     */
    public List<EffectGroupRes> getEffectGroups() {
        List<EffectGroupRes> result = new ArrayList<>();
        for (EffectGroupRes group : orderedGroups()) {
            if (group.isContentExist()) {
                result.add(group);
            }
        }
        return result;
    }

    /**
     * An online effect as the panel applies it: its unpacked overlay image, blended with
     * BLEND_SCREEN.
     */
    public static WBRes toEffectRes(Context context, WBEMaterialRes material) {
        EffectRes res = new EffectRes();
        res.setName(material.getName());
        res.setShowText(material.getShowText());
        res.setIconType(WBRes.LocationType.ONLINE);
        res.setIconFileName(material.getIcon());
        res.setImageType(WBRes.LocationType.ONLINE);
        // The material's content path must be set, because new File(null) throws. The image is the
        // first file by name; it is null when the folder is missing or holds no files.
        res.setImageFileName(firstFile(new File(material.getContentFilePath())));
        res.setFilterType(GPUFilterType.BLEND_SCREEN);
        // The numeric g_id is the fallback group name; a group whose groupId equals it replaces
        // it, and the last match wins. Example: g_id 7 and a group with id "7" named Neon give
        // Neon.
        res.setGroupName(String.valueOf(material.getG_id()));
        for (EffectGroupRes group : OnlineEffectManager.getInstance().getGroups()) {
            if (String.valueOf(material.getG_id()).equals(group.getGroupId())) {
                res.setGroupName(group.getName());
            }
        }
        res.setEffetStrength(DEFAULT_STRENGTH);
        return res;
    }

    private static String firstFile(File dir) {
        // Only plain files count, and sorting keeps the pick stable because listFiles gives no
        // order.
        File[] files = dir.listFiles(File::isFile);
        if (files == null || files.length == 0) return null;
        Arrays.sort(files);
        return files[0].getAbsolutePath();
    }

    private EffectRes createFixed(String name, int iconId, GPUFilterType filterType) {
        EffectRes res = new EffectRes();
        res.setName(name);
        res.setShowText(name);
        res.setIconType(WBRes.LocationType.RES);
        res.setIconID(iconId);
        res.setFilterType(filterType);
        res.setGroupName("More");
        return res;
    }

    private List<GroupRes> loadAssetGroups() {
        List<GroupRes> groups = new ArrayList<>();
        try {
            for (String groupDir : childNames(ASSET_ROOT)) {
                GroupRes group = new GroupRes();
                // Drops the text up to the first underscore, so "2_Glow" becomes "Glow"; with no
                // underscore, indexOf is -1 and the name stays whole.
                String groupName = groupDir.substring(groupDir.indexOf('_') + 1);
                group.setName(groupName);
                group.setShowText(groupName);
                for (String effectDir : childNames(ASSET_ROOT + "/" + groupDir)) {
                    String path = ASSET_ROOT + "/" + groupDir + "/" + effectDir + "/";
                    String name = effectDir.substring(effectDir.indexOf('_') + 1);
                    EffectRes res = new EffectRes();
                    res.setName(name);
                    res.setShowText(name);
                    res.setIconType(WBRes.LocationType.ASSERT);
                    res.setIconFileName(path + "icon.png");
                    res.setImageType(WBRes.LocationType.ASSERT);
                    res.setImageFileName(path + "effect.png");
                    res.setFilterType(GPUFilterType.BLEND_SCREEN);
                    res.setGroupName(groupName);
                    res.setEffetStrength(DEFAULT_STRENGTH);
                    group.getList_res().add(res);
                }
                groups.add(group);
            }
        } catch (IOException e) {
            // Groups finished before the failing call stay in the result; the group being read is
            // dropped.
            e.printStackTrace();
        }
        return groups;
    }

    /**
     * The names of the folders in an assets folder, sorted. Entries listed with their sub-path
     * ("1_Glow/1_Red/effect.png") count by their first part.
     */
    private Set<String> childNames(String dir) throws IOException {
        // A TreeSet removes entries that share a first part and sorts them as strings, so "10_x"
        // comes before "2_y".
        Set<String> names = new TreeSet<>();
        for (String entry : context.getAssets().list(dir)) {
            names.add(entry.split("/")[0]);
        }
        return names;
    }

    /**
     * The online groups sorted by their saved index; groups without one keep the server's order
     * after the others.
     */
    private List<EffectGroupRes> orderedGroups() {
        // A copy, so sorting leaves the manager's list alone.
        List<EffectGroupRes> groups = new ArrayList<>(OnlineEffectManager.getInstance().getGroups());
        // Collections.sort is stable, so groups without a saved index (all Integer.MAX_VALUE) keep
        // the server's order. Example: C=0, A=1 and B unsaved give C, A, B.
        Collections.sort(groups, (a, b) -> Integer.compare(savedIndex(a), savedIndex(b)));
        return groups;
    }

    private int savedIndex(EffectGroupRes group) {
        String index = PreferenceStore.get(context, ORDER_KEY, group.getName());
        return index == null ? Integer.MAX_VALUE : Integer.parseInt(index);
    }
}
