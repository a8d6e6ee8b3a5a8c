/*
 * Static date helpers that format with Locale.CHINA. Each builds its own SimpleDateFormat because
 * that class isn't thread-safe.
 */
package com.braveno.app.android.common.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 日期工具，日期串格式为 yyyy-MM-dd
 */
public class DateUtil {

    private static final String DAY_PATTERN = "yyyy-MM-dd";

    private DateUtil() {
    }

    /** 毫秒时间 → "yyyy-MM-dd" */
    public static String parseDate(long millis) {
        return new SimpleDateFormat(DAY_PATTERN, Locale.CHINA).format(new Date(millis));
    }

    /** 当前时间按给定格式输出 */
    public static String getCurDateStr(String pattern) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date());
    }

    /**
     * 从 year 年 month 月（1-12）起算 monthCount 个月，返回最后一个月的最后一天，
     * 如 (2017, 9, 3) → "2017-11-30"。
     */
    public static String getLastMonthAndDayWithSomeMonthLater(int year, int month, int monthCount) {
        Calendar calendar = Calendar.getInstance(Locale.CHINA);
        // Starts from an empty calendar so the time of day from getInstance doesn't carry over.
        calendar.clear();
        calendar.set(year, month - 1, 1);
        // monthCount includes the start month, hence the minus one. For example, (2016, 12, 3)
        // moves to 2017-02-01, whose month has 28 days, giving "2017-02-28". A monthCount of 0
        // gives the end of the previous month.
        calendar.add(Calendar.MONTH, monthCount - 1);
        calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
        return new SimpleDateFormat(DAY_PATTERN, Locale.CHINA).format(calendar.getTime());
    }
}
