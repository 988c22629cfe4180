/*
 * Supplies the rating popups' texts and old/new style from Firebase Remote Config, with built-in
 * fallbacks, and keeps counters and the plan flag in PreferenceStore under "RATE_DIALOG". The
 * constructor resolves the plan from "rate_plan", parses two JSON word sets key by key with
 * per-key defaults, and resets all fourteen texts to defaults if either set fails to parse. The
 * plan then fixes newStyle: A is old, B is new, and C and D alternate between constructions
 * through the stored flag. Static helpers read remote chances and show counts; instance actions
 * open the store, mark the app as rated and send a feedback email.
 */
package com.melralin.stylefxcollageeditor.rate2;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.melralin.stylefxcollageeditor.application.StyleFxCollageEditorApplication;
import com.melralin.stylefxcollageeditor.rate.RateManager;

import org.aurona.lib.preference.PreferenceStore;
import org.json.JSONException;
import org.json.JSONObject;

public class RateModelImpl implements RateModel {

    /**
     * Stores the style chosen by the last plan C or D construction, as "true" or "false".
     */
    private static String PLAN_KEY = "LAST_IS_NEW_PLAN";

    /**
     * Fixed once in the constructor, so it does not change for the life of this model.
     */
    private final boolean showNewReview;
    private boolean newStyle;
    private String oldLoveItTitle;
    private String oldLoveItOkBtn;
    private String oldLoveItCancelBtn;

    private String oldFiveStarTitle;
    private String oldFiveStarOkBtn;
    private String oldFiveStarCancelBtn;

    private String oldFiveStarToast;

    private String newLoveItTitle;
    private String newLoveItOkBtn;
    private String newLoveItCancelBtn;

    private String newFiveStarTitle;
    private String newFiveStarOkBtn;
    private String newFiveStarCancelBtn;

    private String newFiveStarToast;

    // Constant names are looked up from the "rate_plan" remote config value.
    enum RatePlan {
        /**
         * RatePlan.valueOf matches these names exactly and is case-sensitive, so "a" falls to the
         * catch and becomes A.
         */
        A, B, C, D
    }

    /**
     * The presenter is used only for its context in plans C and D.
     */
    public RateModelImpl(RateDialogPresenter presenter) {

        RatePlan plan;
        String oldStyle;
        String newStyle;
        // Any failure, such as an unknown name, falls back to plan A (old style).
        try {
            String value = FirebaseRemoteConfig.getInstance().getString("rate_plan");
            plan = RatePlan.valueOf(value);
        } catch (Exception e) {
            plan = RatePlan.A;
        }
        oldStyle = FirebaseRemoteConfig.getInstance().getString("rate_style_old_words");
        newStyle = FirebaseRemoteConfig.getInstance().getString("rate_style_new_words");

        // An empty remote value is replaced with built-in JSON so that parsing below still fills
        // every field.
        if (TextUtils.isEmpty(oldStyle)) {
            oldStyle = "{\n" +
                    "            \"LoveItTitle\": \"Love Collage Maker\",\n" +
                    "            \"LoveItOkBtn\": \"Love it\",\n" +
                    "            \"LoveItCancelBtn\": \"No way\",\n" +
                    "            \"FiveStarTitle\": \"Rate 5-stars to help make Collage Maker,even more awesome.Thanks!  \",\n" +
                    "            \"FiveStarOkBtn\": \"5 Stars\",\n" +
                    "            \"FiveStarCancelBtn\": \"No Thanks\",\n" +
                    "            \"FiveStarToast\": \"Please give us 5 stars in Google Play\"\n" +
                    "        }";
        }

        if (TextUtils.isEmpty(newStyle)) {
            newStyle = "{\n" +
                    "            \"LoveItTitle\": \"Do you love me\",\n" +
                    "            \"LoveItOkBtn\": \"Yes I do\",\n" +
                    "            \"LoveItCancelBtn\": \"No way \",\n" +
                    "            \"FiveStarTitle\": \"Rate 5-stars to help make Collage Maker,even more awesome.Thanks! \",\n" +
                    "            \"FiveStarOkBtn\": \"5 Stars\",\n" +
                    "            \"FiveStarCancelBtn\": \"No Thanks\",\n" +
                    "            \"FiveStarToast\": \"Please give us 5 stars in Google Play\"\n" +
                    "        }";
        }
        // A missing key uses its own default. A malformed document throws into the catch, which
        // overwrites both the old and the new texts with defaults, even if the old set had already
        // parsed.
        try {
            JSONObject jsonObject = new JSONObject(oldStyle);
            oldLoveItTitle = getJsonStringOrDefault(jsonObject, "LoveItTitle", "Love Collage Maker");
            oldLoveItOkBtn = getJsonStringOrDefault(jsonObject, "LoveItOkBtn", "Love it");
            oldLoveItCancelBtn = getJsonStringOrDefault(jsonObject, "LoveItCancelBtn", "No way");
            oldFiveStarTitle = getJsonStringOrDefault(jsonObject, "FiveStarTitle", "Rate 5-stars to help make Collage Maker,even more awesome.Thanks!");
            oldFiveStarOkBtn = getJsonStringOrDefault(jsonObject, "FiveStarOkBtn", "5 Stars");
            oldFiveStarCancelBtn = getJsonStringOrDefault(jsonObject, "FiveStarCancelBtn", "No Thanks");
            oldFiveStarToast = getJsonStringOrDefault(jsonObject, "FiveStarToast", "Please give us 5 stars in Google Play");

            JSONObject newJsonObject = new JSONObject(newStyle);
            newLoveItTitle = getJsonStringOrDefault(newJsonObject, "LoveItTitle", "Do you love me");
            newLoveItOkBtn = getJsonStringOrDefault(newJsonObject, "LoveItOkBtn", "Yes I do");
            newLoveItCancelBtn = getJsonStringOrDefault(newJsonObject, "LoveItCancelBtn", "No way");
            newFiveStarTitle = getJsonStringOrDefault(newJsonObject, "FiveStarTitle", "Rate 5-stars to help make Collage Maker,even more awesome.Thanks!");
            newFiveStarOkBtn = getJsonStringOrDefault(newJsonObject, "FiveStarOkBtn", "5 Stars");
            newFiveStarCancelBtn = getJsonStringOrDefault(newJsonObject, "FiveStarCancelBtn", "No Thanks");
            newFiveStarToast = getJsonStringOrDefault(newJsonObject, "FiveStarToast", "Please give us 5 stars in Google Play");


        } catch (Exception e) {
            Log.e("RateModel", "RateModelImpl: ", e);
            oldLoveItTitle = "Love Collage Maker";
            oldLoveItOkBtn = "Love it";
            oldLoveItCancelBtn = "No way";
            oldFiveStarTitle = "Rate 5-stars to help make Collage Maker,even more awesome.Thanks!";
            oldFiveStarOkBtn = "5 Stars";
            oldFiveStarCancelBtn = "No Thanks";
            oldFiveStarToast = "Please give us 5 stars in Google Play";

            newLoveItTitle = "Do you love me";
            newLoveItOkBtn = "Yes I do";
            newLoveItCancelBtn = "No way";
            newFiveStarTitle = "Rate 5-stars to help make Collage Maker,even more awesome.Thanks!";
            newFiveStarOkBtn = "5 Stars";
            newFiveStarCancelBtn = "No Thanks";
            newFiveStarToast = "Please give us 5 stars in Google Play";
        }

        // C with no stored flag reads true, so the first run is old style and saves false; the
        // next construction reads false and switches to new. D starts the other way round. Both
        // flip on every construction.
        switch (plan) {
            case A:
                this.newStyle = false;
                break;
            case B:
                this.newStyle = true;
                break;
            case C:
                this.newStyle = !readPlanFlag(presenter.getContext(), true);
                savePlanFlag(presenter.getContext(), this.newStyle);
                break;
            case D:
                this.newStyle = !readPlanFlag(presenter.getContext(), false);
                savePlanFlag(presenter.getContext(), this.newStyle);
                break;
        }
        // Decided once here from the remote value with a bound of 100, through RateChance.
        showNewReview = RateChance.rollChance(100, FirebaseRemoteConfig.getInstance().getString("rate_style_new_review"));
    }

    public static boolean isRateNewShown(Context context) {
        // An empty remote value is treated as "100"; the context argument is not read.
        return RateChance.rollChance(100, getRemoteStringOrDefault("rate_rate_new", "100"));
    }

    public static boolean isToast5StarShown(Context context) {
        return RateChance.rollChance(100, getRemoteStringOrDefault("rate_toast_5star_show", "100"));
    }

    public static boolean isLikeShown(Context context) {
        return RateChance.rollChance(100, getRemoteStringOrDefault("rate_like_show", "100"));
    }

    /**
     * No stored value gives nullDefault. Otherwise Boolean.parseBoolean returns true only for
     * "true" in any letter case, and false for any other text.
     */
    public static boolean readPlanFlag(Context context, boolean nullDefault) {
        String newStyle = PreferenceStore.get(context, "RATE_DIALOG", PLAN_KEY);
        if (TextUtils.isEmpty(newStyle)) {
            return nullDefault;
        }
        return Boolean.parseBoolean(newStyle);
    }

    public static int getLoveItShowTimes(Context context) {
        String loveItString = PreferenceStore.get(context, "RATE_DIALOG", "loveIt_showtime");
        // A missing or empty value counts as 0; a stored non-numeric value makes parseInt throw
        // NumberFormatException.
        return Integer.parseInt(loveItString == null || loveItString.isEmpty() ? "0" : loveItString);
    }

    public static void savePlanFlag(Context context, boolean newStyle) {
        PreferenceStore.put(context, "RATE_DIALOG", PLAN_KEY, String.valueOf(newStyle));
    }

    public static int getStarShowTimes(Context context) {
        String starString = PreferenceStore.get(context, "RATE_DIALOG", "star_showtime");
        return Integer.parseInt(starString == null || starString.isEmpty() ? "0" : starString);
    }

    /**
     * Reads and then writes the count plus one as a string: a stored "2" becomes "3", and a
     * missing value becomes "1".
     */
    public static void incrementLoveItShowTimes(Context context) {
        int prev = getLoveItShowTimes(context);
        PreferenceStore.put(context, "RATE_DIALOG", "loveIt_showtime", String.valueOf(prev + 1));
    }

    public static void incrementStarShowTimes(Context context) {
        int prev = getStarShowTimes(context);
        PreferenceStore.put(context, "RATE_DIALOG", "star_showtime", String.valueOf(prev + 1));
    }

    public static String getRemoteString(String key) {
        return FirebaseRemoteConfig.getInstance().getString(key);
    }

    public static String getRemoteStringOrDefault(String key, String defaultValue) {
        String value = getRemoteString(key);
        // Empty covers both null and "", and either case yields defaultValue.
        return TextUtils.isEmpty(value) ? defaultValue : value;
    }

    /**
     * A missing key, or a value getString cannot read, returns defaultValue; a failed read is
     * logged as well.
     */
    private String getJsonStringOrDefault(JSONObject jsonObject, String key, String defaultValue) {
        if (jsonObject.has(key)) {
            try {
                return jsonObject.getString(key);
            } catch (JSONException e) {
                Log.e("RateModel", "getString: ", e);
            }
        }
        return defaultValue;
    }


    @Override
    public String getOldFiveStarCancelBtn() {
        return oldFiveStarCancelBtn;
    }

    @Override
    public String getOldFiveStarToast() {
        return oldFiveStarToast;
    }

    @Override
    public String getOldLoveItTitle() {
        return oldLoveItTitle;
    }

    @Override
    public String getOldFiveStarTitle() {
        return oldFiveStarTitle;
    }

    @Override
    public String getNewLoveItTitle() {
        return newLoveItTitle;
    }

    @Override
    public String getNewFiveStarOkBtn() {
        return newFiveStarOkBtn;
    }

    @Override
    public boolean isShowNewReview() {
        return showNewReview;
    }

    @Override
    public String getNewFiveStarCancelBtn() {
        return newFiveStarCancelBtn;
    }

    @Override
    public String getOldFiveStarOkBtn() {
        return oldFiveStarOkBtn;
    }

    @Override
    public void openMarket() {
        // Passes this app's own package name as the store listing id and an empty packageName, so
        // the store intent is not tied to one store app.
        StoreUtils.openInMarket(StyleFxCollageEditorApplication.getAppContext(), StyleFxCollageEditorApplication.getAppContext().getPackageName(), "");
    }

    @Override
    public String getNewLoveItCancelBtn() {
        return newLoveItCancelBtn;
    }

    @Override
    public String getNewFiveStarTitle() {
        return newFiveStarTitle;
    }

    @Override
    public boolean isNewStyle() {
        return newStyle;
    }

    @Override
    public String getOldLoveItCancelBtn() {
        return oldLoveItCancelBtn;
    }

    @Override
    public void markRated() {
        RateManager.setAlreadyRated(StyleFxCollageEditorApplication.getAppContext());
    }

    @Override
    public String getNewLoveItOkBtn() {
        return newLoveItOkBtn;
    }

    @Override
    public String getOldLoveItOkBtn() {
        return oldLoveItOkBtn;
    }

    @Override
    public void sendFeedback(String feedback) {
        // Marks the app as rated before launching email, so the mark holds even if no email app is
        // found.
        RateManager.setAlreadyRated(StyleFxCollageEditorApplication.getAppContext());
        StoreUtils.sendFeedbackEmail(StyleFxCollageEditorApplication.getAppContext(), new String[]{"feedback@mail.example"}, "Collage Maker feedback", feedback);
    }

    @Override
    public String getNewFiveStarToast() {
        return newFiveStarToast;
    }
}
