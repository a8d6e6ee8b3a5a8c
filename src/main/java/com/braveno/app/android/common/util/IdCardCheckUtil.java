/*
 * Validates resident ID numbers and Chinese names using static checks only. validateCard trims and
 * upper-cases the input, then picks the 18- or 15-digit rules by length. It chains a format regex,
 * the province prefix, the birth date and, for 18 digits, the check character, and returns false
 * at the first test that fails. checkChineseName is a single regex match.
 */
package com.braveno.app.android.common.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Pattern;

/**
 * 居民身份证号与中文姓名校验（GB 11643）：
 * 18 位 = 6 位地址码 + 8 位出生日期 + 3 位顺序码 + 1 位校验码；15 位为旧号码（2 位年份、无校验码）。
 */
public class IdCardCheckUtil {

    /**
     * Weight for each of the first 17 digits, in order: digit i is multiplied by WEIGHTS[i].
     */
    private static final int[] WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    /**
     * Indexed by the weighted sum modulo 11, e.g. a sum of 189 gives 189 % 11 = 2 and so 'X'.
     */
    private static final char[] CHECK_CODES = {'1', '0', 'X', '9', '8', '7', '6', '5', '4', '3', '2'};
    /** 省级行政区代码 */
    private static final String PROVINCES = ",11,12,13,14,15,21,22,23,31,32,33,34,35,36,37,41,42,43,44,45,46,"
            + "50,51,52,53,54,61,62,63,64,65,71,81,82,91,";
    private static final Pattern CHINESE_NAME = Pattern.compile("^[\\u4e00-\\u9fa5]+(·[\\u4e00-\\u9fa5]+)*$");

    private IdCardCheckUtil() {
    }

    public static boolean validateCard(String idCard) {
        if (idCard == null) {
            return false;
        }
        // Upper-casing lets a lowercase x check character pass the [0-9X] pattern.
        String card = idCard.trim().toUpperCase(Locale.US);
        if (card.length() == 18) {
            return card.matches("\\d{17}[0-9X]")
                    && validProvince(card)
                    && validBirthday(card.substring(6, 14))
                    && checkCode(card.substring(0, 17)) == card.charAt(17);
        }
        if (card.length() == 15) {
            return card.matches("\\d{15}")
                    && validProvince(card)
                    && validBirthday("19" + card.substring(6, 12));
        }
        return false;
    }

    /** 全部为汉字（可含少数民族姓名的间隔点） */
    public static boolean checkChineseName(String name) {
        return name != null && CHINESE_NAME.matcher(name).matches();
    }

    /** 前 17 位的加权和对 11 取模得到校验码 */
    static char checkCode(String first17) {
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (first17.charAt(i) - '0') * WEIGHTS[i];
        }
        return CHECK_CODES[sum % 11];
    }

    private static boolean validProvince(String card) {
        // Commas on both sides make the test match a whole two-digit code rather than part of a
        // neighbouring one.
        return PROVINCES.contains("," + card.substring(0, 2) + ",");
    }

    private static boolean validBirthday(String yyyyMMdd) {
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd", Locale.CHINA);
        // Non-lenient parsing rejects impossible dates, such as a 30th of February, instead of
        // rolling them into the next month.
        format.setLenient(false);
        try {
            Date birthday = format.parse(yyyyMMdd);
            // Birth dates in the future or before year 1900 are rejected.
            return !birthday.after(new Date()) && Integer.parseInt(yyyyMMdd.substring(0, 4)) >= 1900;
        } catch (ParseException e) {
            return false;
        }
    }
}
