/*
 * Formats timestamps into fixed date patterns and tests whether a yyyy-MM-dd date is today or
 * yesterday. Every formatter goes through format, which builds a SimpleDateFormat with the default
 * locale and time zone. Methods that take seconds multiply by 1000 first.
 */
package com.belravia.activity.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 时间格式化工具类。参数名带seconds的为秒级时间戳，带millis的为毫秒级时间戳
 */
public class CommonFunc {

    /**
     * A new formatter on each call means no SimpleDateFormat instance is shared, since the class
     * is not thread-safe.
     */
    private static String format(String pattern, long millis) {
        return new SimpleDateFormat(pattern).format(new Date(millis));
    }

    /**
     * 当前日期，如"2020年3月5日"
     */
    public static String getCurrentMillis() {
        return format("yyyy年M月d日", System.currentTimeMillis());
    }

    /**
     * 如"2020年03月05日"
     */
    public static String getCurrentMillis2(long seconds) {
        // Seconds are scaled to milliseconds, e.g. 90 becomes 90000. Passing milliseconds here
        // instead would give a date far in the future.
        return format("yyyy年MM月dd日", seconds * 1000);
    }

    /**
     * 如"2020-03-05 19:00"
     */
    public static String getCurrentMillis3(long millis) {
        return format("yyyy-MM-dd HH:mm", millis);
    }

    /**
     * 如"2020年03月05日 19:00"
     */
    public static String getCurrentMillis4(long millis) {
        return format("yyyy年MM月dd日 HH:mm", millis);
    }

    /**
     * 如"2020-03-05"
     */
    public static String getCurrentMillis5(long seconds) {
        return format("yyyy-MM-dd", seconds * 1000);
    }

    /**
     * 如"2020.03.05"
     */
    public static String getCurrentMillis6(long seconds) {
        return format("yyyy.MM.dd", seconds * 1000);
    }

    /**
     * 如"03月05日 19:00"
     */
    public static String getCurrentMillis8(long seconds) {
        return format("MM月dd日 HH:mm", seconds * 1000);
    }

    /**
     * 如"19:00"
     */
    public static String getHourAndMin(long seconds) {
        return format("HH:mm", seconds * 1000);
    }

    /**
     * 如"03.05"
     */
    public static String getMonthAndDay(long seconds) {
        return format("MM.dd", seconds * 1000);
    }

    /**
     * 年份，如"2020"
     */
    public static String getYear(long seconds) {
        return format("yyyy", seconds * 1000);
    }

    /**
     * 月份，不补零，如"3"
     */
    public static String getMonth(long seconds) {
        return format("M", seconds * 1000);
    }

    /**
     * 星期，如"（周四）"
     */
    public static String getWeekOfDate(Date date) {
        String[] weekDays = {"（周日）", "（周一）", "（周二）", "（周三）", "（周四）", "（周五）", "（周六）"};
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so subtracting 1 gives the array
        // index: Thursday is 5, which gives index 4.
        return weekDays[calendar.get(Calendar.DAY_OF_WEEK) - 1];
    }

    /**
     * 秒级时间戳按指定格式转为字符串
     */
    public static String timeStamp2Date(long seconds, String pattern) {
        return format(pattern, seconds * 1000);
    }

    /**
     * 判断"yyyy-MM-dd"格式的日期是否为今天
     */
    public static boolean IsToday(String day) throws ParseException {
        return isDaysAgo(day, 0);
    }

    /**
     * 判断"yyyy-MM-dd"格式的日期是否为昨天
     */
    public static boolean IsYesterday(String day) throws ParseException {
        return isDaysAgo(day, 1);
    }

    /**
     * Moves the current time back by days, then compares only year and day of year, so time of day
     * is ignored. On 1 January with days set to 1, target rolls back to 31 December of the
     * previous year, so the year check still matches.
     */
    private static boolean isDaysAgo(String day, int days) throws ParseException {
        Calendar target = Calendar.getInstance();
        target.add(Calendar.DAY_OF_MONTH, -days);
        Calendar cal = Calendar.getInstance();
        // parse reads from the start of the string and throws ParseException if no date can be
        // read there. Text after the date, such as a time, is ignored.
        cal.setTime(new SimpleDateFormat("yyyy-MM-dd").parse(day));
        return cal.get(Calendar.YEAR) == target.get(Calendar.YEAR)
                && cal.get(Calendar.DAY_OF_YEAR) == target.get(Calendar.DAY_OF_YEAR);
    }
}
