/*
 * Turns a JSON list of online effect groups into EffectGroupRes objects, each holding
 * WBEMaterialRes materials, and keeps them in a singleton. loadData picks the cached JSON or asks
 * RemoteJsonCache for a new copy. Either way the text reaches parseJson, which builds each group
 * through createGroup and createMaterial. Those two methods work out local storage paths and
 * create the directories. Every parse ends by posting "EffectChanged" on the EventBus so listeners
 * can read getGroups. The loading and parsing flags stop overlapping loads and repeated parses.
 */
package com.melralin.stylefxcollageeditor.editor.effect.onlinestore.resource;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.melralin.stylefxcollageeditor.editor.effect.res.MaterialGroupJsonRes;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.aurona.lib.resource.WBRes;

public class OnlineEffectManager {
    /**
     * Created lazily by getInstance under a class-level lock.
     */
    private static OnlineEffectManager instance;
    /**
     * Read once when the class loads; every group and material path is built from this root plus
     * the package name and "effects".
     */
    public static String storagePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/collagemaker/";
    /**
     * Filled by parseJson and emptied only in its catch block; getGroups hands out this same list.
     */
    private List<EffectGroupRes> groups;
    /**
     * True from the start of loadData until the cached JSON is parsed or the listener reports
     * success or error, so a second loadData call in that window returns at once.
     */
    private boolean loading;
    /**
     * Set when a parse starts; while it is true, later parseJson calls only post the change event.
     */
    private boolean parsing;

    private OnlineEffectManager() {
        parsing = false;
        loading = false;

        groups = new ArrayList<>();
    }

    /**
     * The null check runs twice: the first skips the lock once the instance exists, and the second
     * stops two threads that both saw null from building two instances.
     */
    public static OnlineEffectManager getInstance() {
        if (instance == null) {
            synchronized (OnlineEffectManager.class) {
                if (instance == null) {
                    instance = new OnlineEffectManager();
                }
            }
        }
        return instance;
    }

    private WBEMaterialRes createMaterial(final Context context, MaterialGroupJsonRes.GroupBean.ConfBean conf) {
        WBEMaterialRes effect = new WBEMaterialRes();
        MaterialGroupJsonRes.GroupBean.ConfBean.MaterialBean materialBean = conf.getMaterial();
        String name = materialBean.getName();
        effect.setPosition(conf.getCountry_code());
        effect.setIs_hot(conf.getIs_hot());
        effect.setIs_new(conf.getIs_new());
        effect.setG_id(conf.getG_id());
        effect.setSort_num(conf.getSort_num());
        effect.setIconType(WBRes.LocationType.ONLINE);
        effect.setContentType(WBRes.LocationType.ONLINE);
        effect.setUniqid(materialBean.getUniqid());
        effect.setId(materialBean.getId());
        effect.setShowText(name);
        effect.setName(materialBean.getName());
        effect.setIcon(materialBean.getSmall_img());
        effect.setData_zip(materialBean.getData_zip());
        effect.setData_size(materialBean.getData_size());
        effect.setDesc(materialBean.getDesc());

        // For g_id 5 and name "sun" the paths end in effects/5/material/group, then group/sun for
        // content, group/sun.zip for the download and group/desicons/ for icons.
        String rootFilePath = storagePath + context.getPackageName() + "/" + "effects" + "/" + effect.getG_id() + "/" + "material" + "/" + "group";
        String rootDataPath = rootFilePath + "/" + name;
        String downloadPath = rootFilePath + "/" + name + ".zip";
        String desiconFilePath = rootFilePath + "/desicons/";
        effect.setRootFileName(rootFilePath);
        effect.setContentFilePath(rootDataPath);
        effect.setContentDownFilePath(downloadPath);
        effect.setDesiconFilePath(desiconFilePath);
        // The text after the last dot is compared with "zip". With no dot, lastIndexOf gives -1,
        // so the whole uniqid is compared. On a match another ".zip" is appended; otherwise the
        // uniqid is used as it is.
        if (materialBean.getUniqid().substring(materialBean.getUniqid().lastIndexOf(".") + 1).equals("zip")) {
            effect.setDesiconsZipFilePath(desiconFilePath + effect.getUniqid() + ".zip");
        } else {
            effect.setDesiconsZipFilePath(desiconFilePath + effect.getUniqid());
        }

        // The name and uniqid come from JSON, so each derived path must resolve inside its parent.
        // Otherwise the material is dropped by returning null, before any directory is created.
        String effectsPath = storagePath + context.getPackageName() + "/" + "effects";
        if (!isWithin(effectsPath, rootFilePath)
                || !isWithin(rootFilePath, rootDataPath)
                || !isWithin(rootFilePath, downloadPath)
                || !isWithin(desiconFilePath, effect.getDesiconsZipFilePath())) {
            Log.e("effectjson", "createMaterial: invalid material path " + name);
            return null;
        }

        File rootDataFile = new File(effect.getContentFilePath());
        if (!rootDataFile.exists()) {
            rootDataFile.mkdirs();
        }

        File desiconFileFile = new File(effect.getDesiconFilePath());
        if (!desiconFileFile.exists()) {
            desiconFileFile.mkdirs();
        }
        return effect;
    }

    /**
     * Canonical paths resolve ".." and links before the compare. For example, effects/5/../../x
     * resolves outside effects and gives false. Appending the separator keeps "effectsX" from
     * counting as inside "effects". An IOException also gives false, so the material is rejected.
     */
    private static boolean isWithin(String basePath, String path) {
        try {
            String base = new File(basePath).getCanonicalPath();
            String target = new File(path).getCanonicalPath();
            return target.equals(base) || target.startsWith(base + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Group paths sit one level up from material paths, under effects/<groupId>. Both directories
     * are created here before the materials are built.
     */
    private EffectGroupRes createGroup(final Context context, MaterialGroupJsonRes.GroupBean groupBean){
        EffectGroupRes rs = new EffectGroupRes();
        rs.setBanner(groupBean.getBanner());
        rs.setContentUrl(groupBean.getGroup_zip());
        rs.setData_size(groupBean.getData_size());
        rs.setSortNum(groupBean.getSort_num());
        rs.setGroupName(groupBean.getName());
        rs.setIcon(groupBean.getIcon());
        rs.setImages(groupBean.getImages());
        rs.setDataNumber(groupBean.getData_number());
        rs.setGroupId(String.valueOf(groupBean.getId()));
        rs.setName(groupBean.getName());
        rs.setShowText(groupBean.getName());
        rs.setIconType(WBRes.LocationType.ONLINE);
        rs.setContentType(WBRes.LocationType.ONLINE);

        String rootFilePath = storagePath + context.getPackageName() + "/" + "effects" + "/" + rs.getGroupId();
        String rootDataPath = rootFilePath + "/" + "material";
        String downloadPath = rootFilePath + "/" + "material.zip";
        String desiconFilePath = rootFilePath + "/" + "desicons";
        rs.setRootFileName(rootFilePath);
        rs.setContentFilePath(rootDataPath);
        rs.setZipFilePath(downloadPath);
        rs.setDesiconFilePath(desiconFilePath);
        rs.setDesiconsZipFilePath(desiconFilePath + ".zip");

        File rootDataFile = new File(rs.getContentFilePath());
        if (!rootDataFile.exists()) {
            rootDataFile.mkdirs();
        }
        File desiconFileFile = new File(rs.getDesiconFilePath());
        if (!desiconFileFile.exists()) {
            desiconFileFile.mkdirs();
        }

        // If getConf returns null, size() throws, and parseJson's catch handles it like any other
        // parse failure.
        List<MaterialGroupJsonRes.GroupBean.ConfBean> confList = groupBean.getConf();

        String msg = "EffectDataWrapper 通过json加载的所有effect的数量 size:" + confList.size();
        for(int i = 0; i < confList.size(); i ++){
            WBEMaterialRes effectRes = createMaterial(context, confList.get(i));
            // Materials that failed the path checks come back null and are left out, so a group
            // may hold fewer materials than its conf list.
            if (effectRes != null) {
                rs.addMaterial(effectRes);
            }
        }

        return rs;
    }

    private void parseJson(final String json,final Context context){
        // Invalid JSON does not set the parsing flag. It asks for a new copy with a zero interval
        // instead of loadData's 12-hour one, and still posts the event so waiting screens update.
        if(!JSON.isValid(json)){
            Log.e("effectjson", "parseJson: " + json);
            RemoteJsonCache remoteJsonCache = new RemoteJsonCache(context);
            remoteJsonCache.requestJson(context, "http://s2.example/Material_library/public/V2/PicEditor/getGroupMatting", 0L);
            org.greenrobot.eventbus.EventBus.getDefault().post("EffectChanged");
            return;
        }
        String msg = "EffectDataWrapper isInitStart:" + parsing;
        if(parsing){
            org.greenrobot.eventbus.EventBus.getDefault().post("EffectChanged");
            return;
        }
        // Set before any group is built, so a parse that starts while this flag is true returns at
        // the check above.
        parsing = true;

        Log.e("effectjson", "parseJson: " + json);

        try{
            // The JSON must be a top-level array. If a later group throws, the groups already
            // added are removed again, so the next parse does not add them twice.
            List<MaterialGroupJsonRes.GroupBean> groupList = JSON.parseArray(json, MaterialGroupJsonRes.GroupBean.class);
            for(int k = 0; k < groupList.size(); k ++){
                MaterialGroupJsonRes.GroupBean groupBean = groupList.get(k);
                EffectGroupRes group = createGroup(context,groupBean);
                groups.add(group);
            }
        }catch (Exception e){
            Log.e("effectjson", "parseJson: ",e );
            // Clears the whole list, including groups kept from earlier successful parses, and
            // then asks for a new copy of the JSON.
            groups.clear();
            RemoteJsonCache remoteJsonCache = new RemoteJsonCache(context);
            remoteJsonCache.requestJson(context, "http://s2.example/Material_library/public/V2/PicEditor/getGroupMatting", 0L);
            parsing = false;
        }

        // Posted after both success and failure.
        org.greenrobot.eventbus.EventBus.getDefault().post("EffectChanged");
    }

    /**
     * Cached JSON is parsed on the calling thread and clears the flag right away. Otherwise the
     * flag is cleared by the listener once the request finishes.
     */
    public void loadData(final Context context){
        if(loading){
            return;
        }
        loading = true;

        RemoteJsonCache remoteJsonCache = new RemoteJsonCache(context);
        remoteJsonCache.setListener(new RemoteJsonCache.JsonLoadListener() {
            @Override
            public void jsonDown(String json) {
                parseJson(json,context);
                loading = false;
            }

            @Override
            public void dataError() {
                loading = false;

                org.greenrobot.eventbus.EventBus.getDefault().post("EffectChanged");
            }
        });
        String json = remoteJsonCache.getCachedJson("http://s2.example/Material_library/public/V2/PicEditor/getGroupMatting");
        if (json != null) {
            String msg = "EffectDataWrapper getData json length:" + json.length();
        }
        // Use the cached json when it is still valid, otherwise request it again (every 12 hours)
        if (!remoteJsonCache.isCacheExpired(context, "http://s2.example/Material_library/public/V2/PicEditor/getGroupMatting") && json != null && json.length() >= 100) {
            parseJson(json, context);
            loading = false;
        } else {
            // The update mode for the request is set from checkUpdateFlag: 1 when it returns true,
            // 0 otherwise.
            if (remoteJsonCache.checkUpdateFlag(context, "http://s2.example/Material_library/public/V2/PicEditor/getGroupMatting")) {
                remoteJsonCache.setUpdateMode("http://s2.example/Material_library/public/V2/PicEditor/getGroupMatting", 1);
            } else {
                remoteJsonCache.setUpdateMode("http://s2.example/Material_library/public/V2/PicEditor/getGroupMatting", 0);
            }
            remoteJsonCache.requestJson(context, "http://s2.example/Material_library/public/V2/PicEditor/getGroupMatting", 43200000L);
        }
    }

    /**
     * Returns the live list, not a copy, so callers see later additions and the clear that follows
     * a failed parse.
     */
    public List<EffectGroupRes> getGroups(){
        return groups;
    }

}
