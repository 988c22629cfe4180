/*
 * Holds one placement's ad plan as a list of weighted groups, each an ordered list of levels (ad
 * type plus placement id). AdConfig.loadAdLevelPlan fills it through addGroup and setGroupCount.
 * pickLevel chooses one group at random in proportion to its rate and returns that group's levels,
 * which callers try in order.
 */
package com.melralin.stylefxcollageeditor.levelpart;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class AdLevelPlan {

    private List<AdGroup> groups = new ArrayList<>();

    private int groupCount;

    public AdLevelPlan(String configId) {

    }

    public static AdLevelPlan load(Context context, String configId) {
        return AdConfig.loadAdLevelPlan(context, configId);
    }

    public void addGroup(AdGroup group) {
        groups.add(group);
    }

    /**
     * Weighted pick over cumulative rates. For example, rates 30 and 70 give groupRates [30, 100].
     * nextInt(100) returns 0–99, so 0–29 picks the first group and 30–99 the second. A group with
     * rate 0 adds no range and is never chosen. Returns null when there are no groups or when the
     * rates sum to zero or less.
     */
    public List<AdLevel> pickLevel() {
        // groups that failed to parse are missing from the list
        int groupCount = Math.min(getGroupCount(), groups.size());
        // sum all group rate
        int rateSum = 0;
        // group rate used to trigger
        List<Integer> groupRates = new ArrayList<>();
        for (int i=0; i<groupCount; i++) {
            AdGroup adGroup = groups.get(i);
            rateSum += adGroup.getRate();
            groupRates.add(rateSum);
        }

        if (rateSum <= 0) {
            return null;
        }

        // nextInt requires a positive bound, which the rateSum check above guarantees.
        int pick = new Random().nextInt(rateSum);

        for (int i=0; i<groupRates.size(); i++) {
            Integer rate = groupRates.get(i);
            if (pick < rate) {
                AdGroup adGroup = groups.get(i);
                return adGroup.getLevels();
            }
        }

        return null;
    }

    public static class AdGroup{
        private int rate;
        /**
         * Levels are kept in the order parsed, level1 first; callers fall through them when a load
         * fails.
         */
        private List<AdLevel> levels = new ArrayList<>();

        public void addLevel(AdLevel level) {
            levels.add(level);
        }

        public int getRate() {
            return rate;
        }

        public List<AdLevel> getLevels() {
            return levels;
        }

        public void setRate(int rate) {
            this.rate = rate;
        }

        public void setBottomFill(boolean bottomFill) {

        }

        public void setGroupIndex(int groupIndex) {

        }

        public void setLevelCount(int levelCount) {
        }
    }

    public static class AdLevel{
        private String adType;

        private String placementId;

        public void setBottomFill(boolean bottomFill) {
        }

        public void setLevelIndex(int levelIndex) {
        }

        public void setGroupIndex(int groupIndex) {

        }

        public String getAdType() {
            return adType;
        }

        public String getPlacementId() {
            return placementId;
        }

        public void setAdType(String adType) {
            this.adType = adType;
        }

        public void setPlacementId(String placementId) {
            this.placementId = placementId;
        }
    }

    public int getGroupCount() {
        return groupCount;
    }

    public void setGroupCount(int groupCount) {
        this.groupCount = groupCount;
    }
}
