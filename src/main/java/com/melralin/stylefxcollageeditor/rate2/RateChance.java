/*
 * Random gate: rollChance returns true with probability rate/max, where rate is parsed from a
 * digits-only string, and any other string gives false.
 */
package com.melralin.stylefxcollageeditor.rate2;

import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RateChance {
    //是否是数字
    public static boolean isNumeric(String str){
        if (str == null) return false;
        Pattern pattern = Pattern.compile("^\\d+$");
        Matcher isNum = pattern.matcher(str);
        if(isNum.matches()){
            return true;
        }else {
            return false;
        }
    }
    public static Boolean rollChance(int max, String str) {
        if (isNumeric(str)) {
            //是数字
            int rate = Integer.parseInt(str);
            // dice runs from 1 to max; for example, max 100 with str "30" is true for 30 of the
            // 100 values. max must be positive or nextInt throws, and a digit string beyond int
            // range makes parseInt throw.
            int dice = new Random().nextInt(max) + 1;
            //当应该是随机数落在激活区间内
            if (dice <= rate) {
                return true;
            } else {
                return false;
            }

        } else {
            return false;
        }
    }
}
