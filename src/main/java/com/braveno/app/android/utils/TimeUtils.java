/*
 * Converts server time strings to milliseconds or to reformatted date strings, and builds the
 * order payment countdown from a creation time plus a 30-minute limit. Every parse first replaces
 * T with a space. A failed or empty parse gives 0 or an empty string instead of throwing.
 */
package com.braveno.app.android.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 时间工具。服务端时间串为 "yyyy-MM-dd HH:mm:ss" 或 "yyyy-MM-ddTHH:mm:ss"。
 */
public class TimeUtils {

    /** 微店订单下单后的支付时限 */
    private static final long PAY_TIME_LIMIT = 30 * 60 * 1000L;

    private TimeUtils() {
    }

    /**
     * 时间串转毫秒。hasSecond 为 true 时按 "yyyy-MM-dd HH:mm:ss" 解析，否则按 "yyyy-MM-dd HH:mm"
     * （多出的秒被忽略）；空串或格式不符时返回 0。
     */
    public static Long stringToLongTime(String time, boolean hasSecond) {
        if (time == null || time.length() == 0) {
            return 0L;
        }
        try {
            // The T is replaced before parsing, so "2018-05-03T10:00:30" and "2018-05-03 10:00:30"
            // give the same result.
            return format(hasSecond ? "yyyy-MM-dd HH:mm:ss" : "yyyy-MM-dd HH:mm").parse(stringReplaceT(time)).getTime();
        } catch (ParseException e) {
            return 0L;
        }
    }

    /** 倒计时的“现在”：设备时钟的当前时间（毫秒） */
    public static Long getWebsiteDatetime() {
        return System.currentTimeMillis();
    }

    /** 把 ISO 时间串里的 "T" 换成空格；null 返回 "" */
    public static String stringReplaceT(String time) {
        return time == null ? "" : time.replace("T", " ");
    }

    /**
     * 缴费周期的结束日：从 startDate 起 months 个月的最后一天，
     * 如 ("2017-09-22", 12) → "2018-09-21"，("2018-01-31", 1) → "2018-02-28"。
     */
    public static String dateFormatAdd(String startDate, int months) {
        Calendar calendar = parseDay(startDate);
        if (calendar == null) {
            return "";
        }
        // Trace for ("2018-03-15", 1): the day is 15, and after adding the date is 2018-04-15. The
        // day matches, so one day is taken off, giving 2018-04-14.
        int startDay = calendar.get(Calendar.DAY_OF_MONTH);
        calendar.add(Calendar.MONTH, months);
        // 目标月没有起始日（如 1 月 31 日加一个月）时已落在月末，月末即结束日
        if (calendar.get(Calendar.DAY_OF_MONTH) == startDay) {
            calendar.add(Calendar.DAY_OF_MONTH, -1);
        }
        return format("yyyy-MM-dd").format(calendar.getTime());
    }

    /**
     * 取日期串的日期部分 "yyyy-MM-dd"。option 为 "pre" 时取前一天，"next" 时取后一天，其余（"normal"）取当天。
     */
    public static String checkOption(String option, String date) {
        Calendar calendar = parseDay(date);
        if (calendar == null) {
            return "";
        }
        // Any other option, including null, leaves the day unchanged.
        if ("pre".equals(option)) {
            calendar.add(Calendar.DAY_OF_MONTH, -1);
        } else if ("next".equals(option)) {
            calendar.add(Calendar.DAY_OF_MONTH, 1);
        }
        return format("yyyy-MM-dd").format(calendar.getTime());
    }

    /** 去掉年份，如 "2018-05-03T10:00:00" → "05-03 10:00:00" */
    public static String timeDelYear(String time) {
        String text = stringReplaceT(time);
        // Only a text whose fifth character is a dash loses its first five characters. Shorter or
        // other texts come back unchanged, apart from the T replacement.
        return text.length() > 5 && text.charAt(4) == '-' ? text.substring(5) : text;
    }

    /** 下单时间 createTime 起的支付剩余时间，如 "剩余支付时间：29分05秒"；已超时时为 "订单已超时" */
    public static String getTimeFromInt(String createTime) {
        long left = getTimeFromOut(createTime);
        if (left <= 0) {
            return "订单已超时";
        }
        // Example: 1,745,300 ms left is 1745 s, shown as 29分05秒.
        long seconds = left / 1000;
        return String.format(Locale.CHINA, "剩余支付时间：%d分%02d秒", seconds / 60, seconds % 60);
    }

    /** 下单时间 createTime 起的支付剩余毫秒数（30 分钟时限），已超时为 0 */
    public static Long getTimeFromOut(String createTime) {
        long created = stringToLongTime(createTime, true);
        // An empty or unparseable creation time counts as already timed out.
        if (created == 0) {
            return 0L;
        }
        // Example: created at 10:00:00 with now at 10:10:00 gives 1,800,000 - 600,000 = 1,200,000
        // ms. Past the limit, the result is clamped to 0.
        return Math.max(0L, created + PAY_TIME_LIMIT - getWebsiteDatetime());
    }

    /** 毫秒时间戳转本地时区的 "yyyy-MM-dd HH:mm" */
    public static String utc2Local(long timestamp) {
        // Uses the device's default time zone.
        return format("yyyy-MM-dd HH:mm").format(new Date(timestamp));
    }

    private static Calendar parseDay(String date) {
        if (date == null || date.length() == 0) {
            return null;
        }
        try {
            Calendar calendar = Calendar.getInstance(Locale.CHINA);
            // Only the leading yyyy-MM-dd is parsed and any time after it is ignored, so the
            // calendar holds midnight of that day.
            calendar.setTime(format("yyyy-MM-dd").parse(stringReplaceT(date)));
            return calendar;
        } catch (ParseException e) {
            return null;
        }
    }

    private static SimpleDateFormat format(String pattern) {
        // A new formatter is made per call, so no SimpleDateFormat instance is shared between
        // threads.
        return new SimpleDateFormat(pattern, Locale.CHINA);
    }
}
