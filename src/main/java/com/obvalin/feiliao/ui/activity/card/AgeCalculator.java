/*
 * Computes whole years of age from a birth date to the device's current date, returning 0 when the
 * date is all zero or lies after today.
 */
package com.obvalin.feiliao.ui.activity.card;

import android.text.format.Time;

public final class AgeCalculator {

    /**
     * 计算年龄
     * 
     * @param year
     *            出生年
     * @param month
     *            出生月
     * @param day
     *            出生日
     * @return 年龄
     */
    public static int calculateAge(int year, int month, int day) {
        // A year, month and day that are all zero skip the calculation and fall through to 0.
        if (!((year == 0) && (month == 0) && (day == 0))) {
            Time now = new Time();
            now.setToNow();

            // Time.month counts from 0, so it gets +1 to match the 1-12 birth month; for example,
            // 5 March 2024 becomes key 20240305.
            int nowKey = toDateKey(now.year, now.month + 1, now.monthDay);
            int beginKey = toDateKey(year, month, day);
            if (nowKey >= beginKey) {
                int nowMD = now.monthDay + ((now.month + 1) * 100);
                int beginMD = day + (month * 100);
                // Comparing month-day keys decides whether this year's birthday has passed: birth
                // 1990-06-10 and today 2024-03-05 give 305 < 610, so the age is 2024-1990-1 = 33.
                return (nowMD >= beginMD) ? (now.year - year) : (now.year - year - 1);
            }
        }
        return 0;
    }

    private static int toDateKey(int year, int month, int day) {
        return (year * 10000) + (month * 100) + day;
    }
}
