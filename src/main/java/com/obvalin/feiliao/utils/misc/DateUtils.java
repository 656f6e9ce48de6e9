/*
 * Converts between timestamps, Calendars and display strings. Calendar fields, Dates and
 * formatters are all read in the JVM's default time zone, except for Calendars the caller passes
 * to daysBetween. Day comparisons use calendar fields rather than elapsed milliseconds, so time of
 * day does not count. The parsers report failure with -1 or an empty string rather than throwing.
 */
package com.obvalin.feiliao.utils.misc;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**** 
 * 时间格式化
 * 
 */
public final class DateUtils {    
    /**
     * 
     * 此方法返回cal1和cal2的天数差.
     * 
     * @param cal1
     *            one day
     * @param cal2
     *            another day
     * @return 日期差
     */
    public static int daysBetween(Calendar cal1, Calendar cal2) {
        // Orders the inputs so later is never before earlier; when they are equal, cal2 counts as
        // later and the result is 0.
        Calendar earlier = cal2;
        Calendar later = cal1;

        if (!cal1.after(cal2)) {
            later = cal2;
            earlier = cal1;
        }
        int days = later.get(Calendar.DAY_OF_YEAR) - earlier.get(Calendar.DAY_OF_YEAR);
        int laterYear = later.get(Calendar.YEAR);
        int earlierYear = earlier.get(Calendar.YEAR);

        if (laterYear != earlierYear) {
            // Works on a copy so the caller's Calendar is not moved. Each pass adds the full
            // length (365 or 366) of earlier's current year and steps one year on. Example: with
            // earlier on day 365 of a 365-day year and later on day 1 of the next, 1 - 365 = -364,
            // and adding 365 gives 1.
            earlier = (Calendar) earlier.clone();
            do {
                days += earlier.getActualMaximum(Calendar.DAY_OF_YEAR);
                earlier.add(Calendar.YEAR, 1);
                earlierYear = earlier.get(Calendar.YEAR);
            } while (laterYear != earlierYear);
        }
        return days;
    }
    
    /**
     * 获取当前时刻距离当天零点的毫秒数
     */
    public static long millisSinceMidnight() {
        Calendar zeroCal = Calendar.getInstance();

        // Truncating the current time to midnight in the default zone, then subtracting, gives the
        // milliseconds elapsed today.
        zeroCal.set(Calendar.HOUR_OF_DAY, 0);
        zeroCal.set(Calendar.MINUTE, 0);
        zeroCal.set(Calendar.SECOND, 0);
        zeroCal.set(Calendar.MILLISECOND, 0);
        Date nowDate = new Date();
        Date zeroDate = new Date(zeroCal.getTimeInMillis());
        long offset = nowDate.getTime() - zeroDate.getTime();

        return offset;
    }
    
    /**
     * @param duration : 00:46 <br> fmt : HH:mm  (不包括秒)
     * @return  毫秒数,解析失败返回-1
     */
    public static long parseDuration(String duration) {
        if (StringUtils.isBlank(duration)) {
            return -1;
        }
        
        // split drops trailing empty parts, so "12:" yields one part and returns -1, as does input
        // with no colon or with two colons.
        String[] dur = duration.split(":");
        
        if (dur == null || dur.length != 2) {
            return -1;
        }
        try {
            // Hours and minutes are not range-checked: "00:46" gives 46 × 60000 = 2760000, and
            // "1:75" gives 3600000 + 4500000. A non-numeric part throws NumberFormatException,
            // which is caught below.
            long millSec = Long.parseLong(dur[0]) * 1000 * 60 * 60 +
                    Long.parseLong(dur[1]) * 1000 * 60;
            return millSec;
        } catch (Exception e) {            
            e.printStackTrace();
        }
        return -1;
    }
    
    /**
     * 获取给定日期当天零点的毫秒数
     */
    public static long startOfDay(Date date) {
        Calendar cal = Calendar.getInstance();
        
        // Keeps the given day and zeroes the time fields in the default zone; a null date throws
        // NullPointerException.
        cal.setTimeInMillis(date.getTime());
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        return cal.getTimeInMillis();
    }
    
    /**
     * 格式化"时分"
     * 
     * @param milSeconds
     * @return　20:12
     */
    public static String formatClockTime(long milSeconds) {
        Date mDate = new Date(milSeconds);
        String str = mDate.toString();

        // Date.toString has the fixed form "EEE MMM dd HH:mm:ss zzz yyyy", so characters 11 to 15
        // are the 24-hour HH:mm.
        return str.substring(11, 16);
    }
    
    /**
     * 两个时间戳是否在同一年
     */
    public static boolean isSameYear(long milSeconds1, long milSeconds2) {
        Calendar c1 = Calendar.getInstance();
        
        c1.setTimeInMillis(milSeconds1);
        
        Calendar c2 = Calendar.getInstance();
        
        c2.setTimeInMillis(milSeconds2);

        return c1.get(Calendar.YEAR) == c2.get(Calendar.YEAR);
    }
    
    /**
     * 格式化年月日
     * 
     * @param milSeconds
     * @return 2010-7-4
     */
    @SuppressWarnings("deprecation")
    public static String formatDate(long milSeconds) {
        Date mDate = new Date(milSeconds);
        // getYear counts from 1900 and getMonth from 0, hence the adjustments; parts are not
        // zero-padded.
        int year = mDate.getYear() + 1900;
        int month = mDate.getMonth();
        int day = mDate.getDate();

        return year + "-" + (month + 1) + "-" + day;
    }

    /**
     * 判断给定的两个时间戳是否为一年中的同一天(不比较年份)
     */
    public static boolean isSameDay(long milSeconds1, long milSeconds2) {
        Calendar c1 = Calendar.getInstance();
            
        c1.setTimeInMillis(milSeconds1);
        
        Calendar c2 = Calendar.getInstance();
        
        c2.setTimeInMillis(milSeconds2);
        
        // The same day number in different years also matches, so pair this with isSameYear for a
        // full date match.
        return c1.get(Calendar.DAY_OF_YEAR) == c2.get(Calendar.DAY_OF_YEAR);
    }

    /**
     * 把参数格式化为HH:mm
     * 
     * @param milSeconds
     * @return 20:12
     */
    @SuppressWarnings("deprecation")
    public static String formatHourMinute(long milSeconds) {
        Date mDate = new Date(milSeconds);
        // A new formatter is built on each call because SimpleDateFormat holds mutable state and
        // is not safe to share across threads. HH is the 24-hour clock.
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");

        return sdf.format(mDate);
    }

    /**
     * 将milliseconds换算成时间，2011-03-17 11:07
     * 
     * @param milliseconds long
     * @return String
     */
    public static String formatDateTime(long milliseconds) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(milliseconds));
    }
    
    /**
     * 将 20121015103350 这样格式的日期时间转换为yyyy-MM-dd HH:mm:ss
     * 
     * @param compactDateTime
     * @return 转换失败返回""
     */
    public static String parseCompactDateTime(long compactDateTime) {
        String retStr = "";
        
        try {
            // Slices the decimal digits as 4 year, 2 month, 2 day, 2 hour, 2 minute and 2 second.
            // Digits after the fourteenth are ignored, and field values are not checked. With
            // fewer than 14 digits substring throws, which is caught, and the result is "".
            String dateTimeStr = String.valueOf(compactDateTime);
            
            retStr = dateTimeStr.substring(0, 4) + "-" + dateTimeStr.substring(4, 6) + "-" + dateTimeStr.substring(6, 8)
                    + " " + dateTimeStr.substring(8, 10) + ":" + dateTimeStr.substring(10, 12) + ":"
                    + dateTimeStr.substring(12, 14);
        } catch (Exception e) {
        }
        return retStr;
    }

}
