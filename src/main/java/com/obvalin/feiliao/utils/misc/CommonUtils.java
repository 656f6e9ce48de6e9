/*
 * Static helpers: an in-place random permutation of array indices, and a digits-only string test.
 */
package com.obvalin.feiliao.utils.misc;

import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class CommonUtils {
    /**
     * 生成不重复的随机数
     */
    public static void shuffle(int[] range) {
        // Writes a random order of 0..length-1 into range and ignores its old contents. Each pass
        // picks from the unpicked values in original[0..len-1-i], then moves the last of them into
        // the used slot. With length 3 and picks 1, 0, 0 the result is 1, 0, 2.
        if (range != null && range.length > 0) {
            int len = range.length;
            int[] original = new int[len];
            
            for (int i = 0; i < len; i++) {
                original[i] = i;
            }
            Random random = new Random();
            
            int index;
            for (int i = 0; i < original.length; i++) {
                index = random.nextInt(original.length - i);
                range[i] = original[index];
                original[index] = original[original.length - 1 - i];
            }
        }
    }
    
    public static boolean isNumeric(String str){
        boolean result = false; 
        // Blank input, including the literal string "null", gives false; otherwise only ASCII
        // digits 0-9 match.
        if (!StringUtils.isBlank(str)) {
            Pattern pattern = Pattern.compile("^[0-9]+$");
            Matcher isNum = pattern.matcher(str);

            result = isNum.find();
        }            
        return result;
    }
}
