/*
 * Decides whether to show a rating popup and, when it does, records the showing and opens it
 * through LoveItDialog. A caller builds an instance with a page flag and calls tryShow, which runs
 * shouldShow. canShowRate applies the already-rated flag, a random percentage, SDK and device
 * block lists, a per-user count rule and a daily cap, and shouldShow then adds page position,
 * per-page call counts and a spacing between shows. Limits come from Firebase Remote Config with
 * built-in defaults when a value is empty or unparsable, and counters are kept as strings in the
 * sp_rate_prefs store through PreferenceStore. Several getters write defaults or reset counters as
 * they read.
 */
package com.melralin.stylefxcollageeditor.rate;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.melralin.stylefxcollageeditor.rate2.LoveItDialog;

import org.aurona.lib.preference.PreferenceStore;

import java.util.Random;

/**
 * 推荐五星 Manager
 */
public class RateManager {
    /**
     * Static, so every instance shares it; each constructor overwrites it, and tryShow on any
     * instance uses the flag from the most recent construction.
     */
    public static boolean isHomePage;
    /**
     * In-memory counts of calls that passed canShowRate on each page type; they start at 0 in each
     * process and are compared with the remote per-page thresholds in shouldShow.
     */
    public static int shareShowCount;
    public static int homeShowCount;

    public RateManager(boolean isHomePage) {
        RateManager.isHomePage = isHomePage;
    }

    public static void setAlreadyRated(Context context) {
        // Stores 1 under the already-rated key; shouldShowRate then returns false, because only a
        // stored 0 or an unparsable value lets it display.
        PreferenceStore.put(context, SP_RATE_PREFS, IS_ALREADY_RATE, "1");
    }

    public static void markOldUser(Context context) {
        // The first call on a fresh store writes 0; a later call sees 0, which is below 1, and
        // writes 1, after which the value stays 1.
        String oldUser = PreferenceStore.get(context, SP_RATE_PREFS, IS_OLD_USER);
        if (TextUtils.isEmpty(oldUser)) {
            // 新用户
            PreferenceStore.put(context, SP_RATE_PREFS, IS_OLD_USER, "0");
        } else {
            try {
                long value = Long.parseLong(oldUser);
                if (value < 1) {// 旧用户
                    PreferenceStore.put(context, SP_RATE_PREFS, IS_OLD_USER, "1");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static void increaseRateTimeUser(Context mContext) {
        // Reads through getRateTimeUser, so an absent value counts as 0 and the first call stores
        // 1; canShowRate compares this count with the remote rate_time value.
        String rateTimeUser = "" + (getRateTimeUser(mContext) + 1);
        PreferenceStore.put(mContext, SP_RATE_PREFS, RATE_TIME_USER, rateTimeUser);
    }

    public static void increaseTotalShowCount(Context mContext) {
        String showCount = "" + (getTotalShowCount(mContext) + 1);
        PreferenceStore.put(mContext, SP_RATE_PREFS, TOTAL_SHOW_CNT, showCount);
    }

    public void tryShow(FragmentActivity activity) {
        if (shouldShow(activity)) {
            // The popup gets the share label whenever the shared flag says this is not the home
            // page.
            showRateDialog(activity, !isHomePage);
        }
    }

    private void showRateDialog(FragmentActivity activity, boolean isSharePage) {
        // Today's count rises before the popup is attempted, so a show counts against the daily
        // cap even if the popup call throws.
        increaseTodayShowCount(activity);
        long maxTimes = getMaxTimes(activity);
        // A negative maxTimes turns off the lifetime limit. With maxTimes 5, shows that find a
        // stored total of 0 to 4 raise it, and the show that finds 4 also sets the already-rated
        // flag, so later checks stop at shouldShowRate.
        if (maxTimes > -1) {
            long count = getTotalShowCount(activity);
            if (count < maxTimes) {
                increaseTotalShowCount(activity);
            }
            if (count >= maxTimes - 1) {
                setAlreadyRated(activity);
            }
        }

        try {
            // Any exception from the popup is caught and printed, and the counters written above
            // stay updated.
            LoveItDialog.showRatePopup(activity, isSharePage ? "share" : "home", () -> {  });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public boolean shouldShow(Context mContext) {
        // The page counters rise only when canShowRate passes, so calls blocked there do not count
        // toward the per-page thresholds.
        boolean open = canShowRate(mContext);
        if (open) {
            if (isHomePage) {
                homeShowCount++;
            } else {
                shareShowCount++;
            }

            // 位置
            boolean showOnPosition = false;
            // Position 1 allows only the home page, and any other value allows only non-home
            // pages; 2 below widens this to both. With the default 0, only non-home pages qualify.
            if (isHomePage) {
                showOnPosition = isPositionHome(mContext);
            } else {
                showOnPosition = isPositionOther(mContext);
            }

            if (getPosition(mContext) == 2) { // 均展示
                showOnPosition = true;
            }

            // 出现次数
            if (showOnPosition) {
                // Example: with the default home threshold of 2, the first qualifying home call
                // has homeShowCount 1 and is blocked, and the second passes; the share default of
                // 1 lets the first qualifying share call through.
                if (isHomePage) {
                    int showTime = getHomeShowTime(mContext);
                    if (homeShowCount < showTime) {
                        showOnPosition = false;
                    }
                } else {
                    int showTime = getSharePageShowTime(mContext);
                    if (shareShowCount < showTime) {
                        showOnPosition = false;
                    }
                }
            }

            // 每天出现次数
            if (showOnPosition) {
                // When today's cap is reached, the interval counter is set above the ask-again
                // gap, so once the daily window resets the interval rule does not hold back the
                // next qualifying call.
                long showTimesPerDay = getMaxTimesPerDay(mContext);
                if (showTimesPerDay != -1) {
                    long todayCount = getTodayShowCount(mContext);
                    if (todayCount >= showTimesPerDay) {
                        showOnPosition = false;
                        markShowIntervalPassed(mContext);
                    }
                }
            }

            // 显示间隔
            if (showOnPosition) {
                // The interval rule applies only after at least one show has been recorded in the
                // total.
                long currentShowTimes = getTotalShowCount(mContext);
                if (currentShowTimes > 0) {
                    long showInterval = getAgainTime(mContext);
                    if (showInterval > 0) {
                        long intervalCount = getShowIntervalTimes(mContext);
                        // Each qualifying call that arrives too soon raises the counter, and once
                        // it reaches the gap the call passes and the counter returns to 0. With
                        // the default gap of 2 after a show: counter 0 blocks and becomes 1,
                        // counter 1 blocks and becomes 2, then 2 passes and resets, so two
                        // qualifying calls are skipped between shows.
                        if (intervalCount < showInterval) {
                            showOnPosition = false;
                            updateShowInterval(mContext, false);
                        } else {
                            updateShowInterval(mContext, true);
                        }
                    }
                }
            }
            return showOnPosition;
        } else {
            return false;
        }
    }


    public static void updateShowInterval(Context context, boolean reset){
        // true stores 0; false stores the current count plus 1, with an absent or unparsable value
        // counting as 0.
        if (reset) {
            PreferenceStore.put(context, SP_RATE_PREFS, RateManager.SHOW_INTERVAL_TIMES, "0");
        } else {
            String showTimes = "" + (getShowIntervalTimes(context) + 1);
            PreferenceStore.put(context, SP_RATE_PREFS, RateManager.SHOW_INTERVAL_TIMES, showTimes);
        }
    }

    /**
     * 将显示间隔计数设为超过再次询问的间隔
     */
    public static void markShowIntervalPassed(Context context) {
        // Uses the current remote gap, so a later rise in rate_again_time can put the stored value
        // below the gap again.
        String showTimes = "" + (getAgainTime(context) + 1);
        PreferenceStore.put(context, SP_RATE_PREFS, RateManager.SHOW_INTERVAL_TIMES, showTimes);
    }

    /**
     * 当前用户一天以内showrate的次数+1
     */
    public static void increaseTodayShowCount(Context mContext) {
        String todayShowCntStr = PreferenceStore.get(mContext, SP_RATE_PREFS, TODAY_SHOW_CNT);
        // An absent or unparsable stored value counts as 0, so the first increment stores 1; the
        // 24 hour window is started and checked only in getTodayShowCount.
        long count = 0;
        if (!TextUtils.isEmpty(todayShowCntStr)) {
            try {
                count = Long.parseLong(todayShowCntStr);
            } catch (Exception e) {

            }
        }
        String showCount = "" + (count + 1);
        PreferenceStore.put(mContext, SP_RATE_PREFS, TODAY_SHOW_CNT, showCount);
    }

    /**
     * 当前用户24小时内showrate的次数
     */
    public static int getTodayShowCount(Context mContext) {
        // 第一次记录时间
        String timeStr = PreferenceStore.get(mContext, SP_RATE_PREFS, LAST_SHOW_TIME);
        // When no start time is stored, the current time is saved but the local value stays 0, so
        // the age check below sees more than a day and resets both window and count right away.
        long time = 0;
        if (!TextUtils.isEmpty(timeStr)) {
            try {
                time = Long.parseLong(timeStr);
            } catch (Exception e) {

            }
        } else {
            PreferenceStore.put(mContext, SP_RATE_PREFS, LAST_SHOW_TIME, "" + System.currentTimeMillis());

        }
        // 第一次计数，初始化为0
        String todayCntStr = PreferenceStore.get(mContext, SP_RATE_PREFS, TODAY_SHOW_CNT);
        long todayShowCnt = 0;
        if (!TextUtils.isEmpty(todayCntStr)) {
            try {
                todayShowCnt = Long.parseLong(todayCntStr);
            } catch (Exception e) {

            }
        } else {
            PreferenceStore.put(mContext, SP_RATE_PREFS, TODAY_SHOW_CNT, "0");
        }

        // 86,400,000 ms fits in int arithmetic. The window runs from its stored start, not from
        // midnight, and once more than 24 hours have passed, both the start time and the count
        // reset.
        long dayInMS = 24 * 60 * 60 * 1000;
        if (System.currentTimeMillis() - time > dayInMS) {
            // 已经过去一天以上
            PreferenceStore.put(mContext, SP_RATE_PREFS, LAST_SHOW_TIME, "" + System.currentTimeMillis());
            PreferenceStore.put(mContext, SP_RATE_PREFS, TODAY_SHOW_CNT, "0");
            todayShowCnt = 0;
        }

        return (int) todayShowCnt;
    }

    private static final String SHOW_INTERVAL_TIMES = "show_interval_times";

    public static long getShowIntervalTimes(Context mContext) {
        // An absent value is stored as 0; an unparsable one returns 0 without being rewritten.
        String showInterval = PreferenceStore.get(mContext, SP_RATE_PREFS, SHOW_INTERVAL_TIMES);
        if (!TextUtils.isEmpty(showInterval)) {
            try {
                return Long.parseLong(showInterval);
            } catch (Exception e) {
            }
        } else {
            PreferenceStore.put(mContext, SP_RATE_PREFS, SHOW_INTERVAL_TIMES, "0");
            return 0;
        }
        return 0;
    }

    /**
     * 出现 首页的次数
     */
    public static int getHomeShowTime(Context mContext) {
        // The default of 2 applies when the remote value is empty or fails to parse; shouldShow
        // compares this threshold with homeShowCount.
        int showTime = 2;
        try {
            String time = FirebaseRemoteConfig.getInstance().getString(RATE_HOMEPAGE_SHOWTIME);
            if (time != null && time.length() > 0) {
                showTime = Integer.parseInt(time);
            }
        } catch (Exception e) {
        }

        return showTime;
    }

    /**
     * 随机命中判断
     */
    public static Boolean randomHit(long rate) {
        if (rate > 0) {
            // Draws 1 to 100 inclusive, so rate 30 passes about 30% of draws, 100 or more always
            // passes, and 0 or below never does.
            int random = new Random().nextInt(100) + 1;
            return random <= rate;
        } else {
            return false;
        }
    }

    public static String getAndroidVersionConfig() {
        String result = "";
        try {
            result = FirebaseRemoteConfig.getInstance().getString(RATE_ANDROID_VERSION);
        } catch (Exception e) {

        }

        return result;
    }

    public static String getDeviceConfig() {
        String result = "";
        try {
            result = FirebaseRemoteConfig.getInstance().getString(RATE_DEVICE);
        } catch (Exception e) {

        }

        return result;
    }

    // 位置：1-首页 2-均展示
    public static long getPosition(Context mContext) {
        // Defaults to 0 when the remote value is empty or unparsable; shouldShow treats 1 as home
        // only, 2 as both pages, and anything else as non-home only.
        long pos = 0;
        try {
            String position = FirebaseRemoteConfig.getInstance().getString(RATE_POSITION);
            if (!TextUtils.isEmpty(position)) {
                pos = Long.parseLong(position);
            }
        } catch (Exception e) {

        }
        return pos;
    }

    public static boolean isPositionHome(Context mContext) {
        long pos = getPosition(mContext);
        if (pos == 1) { // 首页展示
            return true;
        }
        return false;
    }

    public static boolean isPositionOther(Context mContext) {
        long pos = getPosition(mContext);
        if (pos != 1) { // 首页以外展示
            return true;
        }
        return false;
    }

    /**
     * 是否展示 & 概率
     */
    public static long getRatePercent(Context mContext) {
        // The default of 100 makes every check in shouldShowRate pass its random draw.
        long result = 100;
        try {
            String percent = FirebaseRemoteConfig.getInstance().getString(RATE_RATE);
            if (!TextUtils.isEmpty(percent)) {
                result = Long.parseLong(percent);
            }
        } catch (Exception e) {

        }
        return result;
    }

    /**
     * 再次询问前需间隔的次数
     */
    public static long getAgainTime(Context mContext) {
        // The number of qualifying calls skipped after a show before the next one; 0 or below
        // turns the interval rule off.
        long result = 2;
        try {
            String time = FirebaseRemoteConfig.getInstance().getString(RATE_AGAIN_TIME);
            if (!TextUtils.isEmpty(time)) {
                result = Long.parseLong(time);
            }
        } catch (Exception e) {

        }
        return result;
    }

    public static long getMaxTimes(Context mContext) {
        // The lifetime cap used in showRateDialog; any negative value removes it.
        long result = 5;
        try {
            String times = FirebaseRemoteConfig.getInstance().getString(RATE_MAX_TIMES);
            if (!TextUtils.isEmpty(times)) {
                result = Long.parseLong(times);
            }
        } catch (Exception e) {
        }

        return result;
    }

    /**
     * max show times per day
     */
    public static long getMaxTimesPerDay(Context mContext) {
        // Compared with the windowed count from getTodayShowCount. -1 removes the cap, while any
        // other negative makes count >= cap always true and so blocks every show.
        long result = 3;
        try {
            String times = FirebaseRemoteConfig.getInstance().getString(RATE_MAX_TIMES_PDAY);
            if (!TextUtils.isEmpty(times)) {
                result = Long.parseLong(times);
            }
        } catch (Exception e) {

        }

        return result;
    }


    /**
     * 弹出X次就获取配置给用户
     */
    public static int getRateTime(Context mContext) {
        // With the default of 1, the popup is possible only while the count from
        // increaseRateTimeUser is exactly 1; canShowRate decodes values of 100 and up.
        int result = 1;
        try {
            String time = FirebaseRemoteConfig.getInstance().getString(RATE_TIME);
            if (time != null && time.length() > 0) {
                result = Integer.parseInt(time);
            }
        } catch (Exception e) {

        }

        return result;
    }

    public static int getRateTimeUser(Context context) {
        int showTime = 0;
        // An absent or empty stored value counts as 0.
        String time = PreferenceStore.get(context, SP_RATE_PREFS, RATE_TIME_USER);
        if (time != null && time.length() > 0) {
            showTime = Integer.parseInt(time);
        }

        return showTime;
    }

    public static long getUserType(Context mContext) {
        // Defaults to 1; isUserTypeTwo reports whether the remote value is 2.
        long result = 1;
        try {
            String timesStr = FirebaseRemoteConfig.getInstance().getString(RATE_USER_TYPE);
            if (!TextUtils.isEmpty(timesStr)) {
                result = Long.parseLong(timesStr);
            }
        } catch (Exception e) {

        }

        return result;
    }

    public static boolean isUserTypeTwo(Context mContext) {
        long type = getUserType(mContext);
        if (type == 2) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 出现 分享页面的次数
     */
    public static int getSharePageShowTime(Context mContext) {
        // The default of 1 lets the first qualifying share-page call show; shouldShow compares it
        // with shareShowCount.
        int showTime = 1;
        try {
            String time = FirebaseRemoteConfig.getInstance().getString(RATE_SHAREPAGE_SHOWTIME);
            if (time != null && time.length() > 0) {
                showTime = Integer.parseInt(time);
            }
        } catch (Exception e) {

        }

        return showTime;
    }

    public static long getTotalShowCount(Context mContext){
        // An absent value is stored as 0 and read as 0; an unparsable one reads as 0.
        String totalShowCntStr = PreferenceStore.get(mContext, SP_RATE_PREFS, TOTAL_SHOW_CNT);
        if (!TextUtils.isEmpty(totalShowCntStr)) {
            try {
                return Long.parseLong(totalShowCntStr);
            } catch (Exception e) {
            }
        } else {
            PreferenceStore.put(mContext, SP_RATE_PREFS, TOTAL_SHOW_CNT, "0");
            return 0;
        }

        return 0;
    }

    /**
     * 是否展示
     */
    public static boolean shouldShowRate(Context mContext) {
        // 是否已经显示过五星好评
        boolean shouldDisplay = true;
        // An absent value means never rated. A stored value blocks the popup unless it parses to
        // 0, and an unparsable string also counts as 0.
        String isAlreadyRate = PreferenceStore.get(mContext, SP_RATE_PREFS, IS_ALREADY_RATE);

        if (!TextUtils.isEmpty(isAlreadyRate)) {
            long value = 0;
            try {
                value = Long.parseLong(isAlreadyRate);
            } catch (Exception e) {

            }

            shouldDisplay = value == 0;
        }

        if (shouldDisplay) {// 未曾显示
            long percent = getRatePercent(mContext);
            // A fresh random draw on each call, so the same user can pass on one call and fail on
            // the next.
            shouldDisplay = randomHit(percent);
        }

        return shouldDisplay;
    }

    public static boolean canShowRate(Context mContext) {
        boolean shouldDisplay = shouldShowRate(mContext);

        if (shouldDisplay) {
            isUserTypeTwo(mContext);
        }

        if (shouldDisplay) {
            String versionStr = getAndroidVersionConfig();
            try {
                // The config is a comma-separated list of SDK levels compared as exact strings, so
                // an entry with spaces around it never matches; an empty config splits into one
                // empty entry, which matches no level.
                String verArray[] = versionStr.split(",");
                int sdkInt = Build.VERSION.SDK_INT;
                for (String version : verArray) {
                    if (version.equals("" + sdkInt)) {
                        shouldDisplay = false;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (shouldDisplay) {
            String devices = getDeviceConfig();
            try {
                // Device models use the same comma-separated format and are matched exactly
                // against Build.MODEL.
                String deviceArray[] = devices.split(",");
                String model = Build.MODEL;
                for (String device : deviceArray) {
                    if (device.equals(model)) {
                        shouldDisplay = false;
                        break;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (shouldDisplay) {
            // 展示次数配置
            int showTimeConfig = getRateTime(mContext);
            int showTimeUser = getRateTimeUser(mContext);
            // A config of 100 or more means from that count on, so 103 shows once the user count
            // is 3 or more. Below 100 the count must match exactly, so 3 shows only when the count
            // is 3.
            boolean fromCountOn = showTimeConfig >= 100;
            if (showTimeConfig >= 100) {
                showTimeConfig -= 100;
            }
            boolean reachRateTimes = false;
            if (fromCountOn) {
                if (showTimeUser >= showTimeConfig) {
                    reachRateTimes = true;
                }
            } else {
                if (showTimeUser == showTimeConfig) {
                    reachRateTimes = true;
                }
            }

            if (reachRateTimes) {
                shouldDisplay = true;
            } else {
                shouldDisplay = false;
            }
        }

        if (shouldDisplay) {
            // 当前用户一天以内不能超过p次（动态配置）
            boolean exceedTimes = false;
            long timesPerDay = getMaxTimesPerDay(mContext);
            if (timesPerDay != -1) {
                // getTodayShowCount may reset an expired window here, so this check can write
                // preferences.
                long count = getTodayShowCount(mContext);
                if (count >= timesPerDay) {
                    exceedTimes = true;
                }
            }

            if (exceedTimes) {
                shouldDisplay = false;
            } else {
                shouldDisplay = true;
            }
        }

        return shouldDisplay;
    }

    /**
     * Firebase Remote Config keys read by the getters above; an empty or unparsable value leaves
     * each getter's default.
     */
    private static final String RATE_POSITION = "rate_position";
    private static final String RATE_RATE = "rate_rate";
    private static final String RATE_AGAIN_TIME = "rate_again_time";
    private static final String RATE_TIME = "rate_time";

    private static final String RATE_ANDROID_VERSION = "rate_android_version";
    private static final String RATE_DEVICE = "rate_device";

    private static final String RATE_MAX_TIMES = "rate_max_times";
    private static final String RATE_MAX_TIMES_PDAY = "rate_max_times_pday";
    private static final String RATE_USER_TYPE = "rate_user_type";
    private static final String RATE_HOMEPAGE_SHOWTIME = "rate_homepage_showtime";
    private static final String RATE_SHAREPAGE_SHOWTIME = "rate_sharepage_showtime";

    // 五星好评 preference
    private static final String SP_RATE_PREFS = "sp_rate_prefs";

    // 五星好评相关
    private static final String IS_ALREADY_RATE = "is_already_rate"; // 是否已经显示过五星好评

    private static final String IS_OLD_USER = "is_old_user"; // 是否老用户

    private static final String RATE_TIME_USER = "rate_time_user"; // cur show rate times for user

    private static final String TODAY_SHOW_CNT = "today_show_cnt"; // cur show rate times per day
    private static final String LAST_SHOW_TIME = "last_show_time"; // start time of the current daily count
    private static final String TOTAL_SHOW_CNT = "total_show_cnt"; // total show times
}
