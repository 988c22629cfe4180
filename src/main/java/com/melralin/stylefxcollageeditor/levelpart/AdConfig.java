/*
 * Reads the ad settings JSON and turns it into defaults-backed numbers and placement plans. The
 * JSON comes from localConfigJson when useLocalConfig is set, and from Firebase Remote Config
 * otherwise. The getters parse the whole JSON on every call and never throw: any empty config,
 * missing object, missing key or non-numeric value falls back to a fixed default. loadAdLevelPlan
 * fills an AdLevelPlan with the weighted groups and ordered levels of one placement, which the
 * loaders then pick from.
 */
package com.melralin.stylefxcollageeditor.levelpart;

import android.content.Context;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import org.json.JSONObject;

public class AdConfig {
    /**
     * When true, every lookup reads localConfigJson instead of Remote Config; the flag is read on
     * each call, so changing it affects the next lookup.
     */
    public static boolean useLocalConfig = false;

    /**
     * Embedded config in the shape the parsers expect. "overtimes", "dismiss_after_click" and
     * "reload_after_click" map config keys to integers. Each placement object holds group_count
     * and numbered groups whose "levelN" entries are "adType,placementId" strings. Numbers inside
     * placements are strings, which is why the parser uses optString followed by parseInt.
     */
    public static String localConfigJson = "{\n" +
            "  \"overtimes\": {\n" +
            "    \"fb_banner\": 30,\n" +
            "    \"fb_native\": 30,\n" +
            "    \"fb_int\": 30,\n" +
            "    \"fb_reward\": 30,\n" +
            "    \"admob_banner\": 30,\n" +
            "    \"admob_native\": 30,\n" +
            "    \"admob_int\": 30,\n" +
            "    \"admob_appopen\": 60,\n" +
            "    \"admob_reward\": 30\n" +
            "  },\n" +
            "  \"dismiss_after_click\": {\n" +
            "    \"fb_banner\": 1,\n" +
            "    \"fb_native\": 1,\n" +
            "    \"admob_banner\": 1,\n" +
            "    \"admob_native\": 1\n" +
            "  },\n" +
            "  \"reload_after_click\": {\n" +
            "    \"fb_banner\": 1,\n" +
            "    \"fb_native\": 1,\n" +
            "    \"fb_int\": 1,\n" +
            "    \"admob_banner\": 1,\n" +
            "    \"admob_native\": 1,\n" +
            "    \"admob_int\": 1\n" +
            "  },\n" +
            "  \"intad_config\": {\n" +
            "    \"Allinter_user\": 3,\n" +
            "    \"Allinter_showtimes\": 0,\n" +
            "    \"Allinter_maxcount\": 100,\n" +
            "    \"AllInter_firstshow\": 0,\n" +
            "    \"SaveIn_Rate\": 100,\n" +
            "    \"SaveIn_norate\": 1,\n" +
            "    \"BackIn_Rate\": 100,\n" +
            "    \"ToHomeIn_Rate\": 100,\n" +
            "    \"ENterIn_Rate\": 100\n" +
            "  },\n" +
            "  \"appopenad_config\": {\n" +
            "    \"appopenad_user\": 3,\n" +
            "    \"appopenad_showtimes\": 0,\n" +
            "    \"appopenad_maxcount\": 100,\n" +
            "    \"appopenad_load_rate\": 100\n" +
            "  },\n" +
            "  \"nativead_config\": {\n" +
            "    \"admobzj_coverview_delay_time\": 5\n" +
            "  },\n" +
            "  \"bannerad_config\": {\n" +
            "    \"admobzj_coverview_delay_time\": 5\n" +
            "  },\n" +
            "  \"editor_banner\": {\n" +
            "    \"group_count\": \"1\",\n" +
            "    \"group1\": {\n" +
            "      \"group_rate\": \"100\",\n" +
            "      \"level_count\": \"1\",\n" +
            "      \"level1\": \"admob,ca-app-pub-3940256099942544/6300978111\",\n" +
            "      \"level2\": \"applovin,YOUR_APPLOVIN_BANNER_ID\"\n" +
            "    }\n" +
            "  },\n" +
            "  \"share_native\": {\n" +
            "    \"group_count\": \"1\",\n" +
            "    \"group1\": {\n" +
            "      \"group_rate\": \"100\",\n" +
            "      \"level_count\": \"1\",\n" +
            "      \"level1\": \"admob,ca-app-pub-3940256099942544/2247696110\",\n" +
            "      \"level2\": \"facebook,YOUR_PLACEMENT_ID\"\n" +
            "    }\n" +
            "  },\n" +
            "  \"base_intad\": {\n" +
            "    \"group_count\": \"1\",\n" +
            "    \"group1\": {\n" +
            "      \"group_rate\": \"100\",\n" +
            "      \"level_count\": \"1\",\n" +
            "      \"level1\": \"admob,ca-app-pub-3940256099942544/1033173712\",\n" +
            "      \"level2\": \"applovin,YOUR_APPLOVIN_INTERSTITIAL_ID\"\n" +
            "    }\n" +
            "  },\n" +
            "  \"base_appopenad\": {\n" +
            "    \"group_count\": \"1\",\n" +
            "    \"group1\": {\n" +
            "      \"group_rate\": \"100\",\n" +
            "      \"level_count\": \"1\",\n" +
            "      \"level1\": \"admob,ca-app-pub-3940256099942544/3419835294\"\n" +
            "    }\n" +
            "  }\n" +
            "}\n\n";

    /**
     * Returns the integer under configKey in "dismiss_after_click", or 1 when the config is empty
     * or unparseable, or lacks that object or key. With the local config, "fb_banner" gives 1 from
     * the table; "fb_int" is absent, so parseInt gets a non-numeric value, throws, and the inner
     * catch keeps 1.
     */
    public static int getDismissAfterClick(Context context, String configKey) {
        int dismiss = 1;
        String json = getConfigJson();
        if (json != null && json.length() > 0) {
            try {
                JSONObject jsonObject = new JSONObject(json);
                JSONObject levels = jsonObject.getJSONObject("dismiss_after_click");
                try {
                    dismiss = Integer.parseInt(levels.optString(configKey));
                } catch (Exception ex) {
                    dismiss = 1;
                }
            } catch (Exception ex) {
            }
        }
        return dismiss;
    }

    /**
     * Builds the plan for one placement key such as "base_intad". Parsing runs inside one try, so
     * the first failure stops it and returns the plan as built so far: a missing placement, a
     * non-numeric count or rate, or a level string without a comma. setGroupCount has already run
     * by then, which is why pickLevel caps the count at the groups actually added. A group is
     * added only after all of its levels parse.
     */
    public static AdLevelPlan loadAdLevelPlan(Context context, String configId) {
        AdLevelPlan plan = new AdLevelPlan(configId);
        String json = getConfigJson();
        if (json != null && json.length() > 0) {
            try {
                JSONObject jsonObject = new JSONObject(json);
                // config of this placement
                JSONObject planConfig = jsonObject.getJSONObject(configId);

                // group count
                String groupCountString = planConfig.optString("group_count");
                int groupCount = 0;
                // A missing or non-numeric group_count throws here and leaves an empty plan, whose
                // pickLevel returns null.
                groupCount = Integer.parseInt(groupCountString);
                plan.setGroupCount(groupCount);

                // Groups are read as "group1", "group2" and so on up to group_count; any extra
                // numbered groups in the JSON are ignored.
                for (int i=0; i<groupCount; i++) {
                    AdLevelPlan.AdGroup group = new AdLevelPlan.AdGroup();
                    group.setGroupIndex(i+1);
                    String groupId = "group" + (i+1);
                    JSONObject groupObj = planConfig.getJSONObject(groupId);

                    String groupRateStr = groupObj.optString("group_rate");
                    int rate = Integer.parseInt(groupRateStr);
                    group.setRate(rate);

                    String bottomFillStr = groupObj.optString("bottom_fill");
                    // Any value other than "0", including an absent key, counts as bottom fill;
                    // every group in the local config therefore has it set.
                    boolean bottomFill = !bottomFillStr.equals("0") ? true : false;
                    group.setBottomFill(bottomFill);

                    String levelCountStr = groupObj.optString("level_count");
                    int levelCount = Integer.parseInt(levelCountStr);
                    group.setLevelCount(levelCount);

                    // Only level_count levels are read. In the local "editor_banner" plan
                    // level_count is "1", so "level2" is never parsed.
                    for (int j=0; j<levelCount; j++) {
                        AdLevelPlan.AdLevel level = new AdLevelPlan.AdLevel();
                        String levelId = "level" + (j
                                +1);
                        String levelStr = groupObj.optString(levelId);
                        // Each level is "adType,placementId". A string with no comma leaves parts
                        // with one element, so parts[1] throws and the outer catch ends parsing,
                        // which drops this group.
                        String parts[] = levelStr.split(",");

                        String adType = parts[0];
                        String placementId = parts[1];
                        level.setAdType(adType);
                        level.setPlacementId(placementId);
                        level.setBottomFill(bottomFill);
                        level.setLevelIndex(j+1);
                        level.setGroupIndex(i+1);

                        group.addLevel(level);
                    }

                    plan.addGroup(group);
                }

            } catch (Exception ex) {

            }
        }

        return plan;
    }

    /**
     * Source of every lookup; callers treat a null or empty result as no config and keep their
     * defaults. Remote values come from the parameter "ad_levelpart_info".
     */
    private static String getConfigJson() {
        if (useLocalConfig) {
            return localConfigJson;
        } else {
            FirebaseRemoteConfig mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
            String json = mFirebaseRemoteConfig.getString("ad_levelpart_info");
            return json;
        }
    }

    /**
     * Load timeout in seconds for configKey, read from "overtimes", with 35 as the fallback in
     * every failure case. In the local config "admob_appopen" gives 60 and the other keys 30.
     */
    public static int getOvertime(Context context, String configKey) {
        int overtime = 35;
        String json = getConfigJson();
        if (json != null && json.length() > 0) {
            try{
                JSONObject jsonObject = new JSONObject(json);
                JSONObject overtimes = jsonObject.getJSONObject("overtimes");
                try {
                    overtime = Integer.parseInt(overtimes.optString(configKey));
                } catch (Exception ex) {
                    overtime = 35;
                }
            } catch (Exception ex) {
            }
        }

        return overtime;
    }

    /**
     * Same lookup pattern as getDismissAfterClick, over "reload_after_click" and defaulting to 1.
     * A positive value makes the banner loaders ask for a reload after a click.
     */
    public static int getReloadAfterClick(Context context, String configKey) {
        int reload = 1;
        String json = getConfigJson();
        if (json != null && json.length() > 0) {
            try {
                JSONObject jsonObject = new JSONObject(json);
                JSONObject levels = jsonObject.getJSONObject("reload_after_click");
                try {
                    reload = Integer.parseInt(levels.optString(configKey));
                } catch (Exception ex) {
                    reload = 1;
                }
            } catch (Exception ex) {
            }
        }
        return reload;
    }
}
