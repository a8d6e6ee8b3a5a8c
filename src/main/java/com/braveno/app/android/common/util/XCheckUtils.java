/*
 * Static input checks for mobile-number format and for non-blank strings.
 */
package com.braveno.app.android.common.util;

import java.util.regex.Pattern;

/**
 * 输入校验
 */
public class XCheckUtils {

    /** 大陆手机号：1 开头，第二位 3-9，共 11 位 */
    private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");

    private XCheckUtils() {
    }

    public static boolean isMobileNO(String mobile) {
        // Surrounding whitespace is trimmed first, e.g. " 12345678901 " still fails because its
        // second digit is 2.
        return mobile != null && MOBILE.matcher(mobile.trim()).matches();
    }

    /** 不为 null 且去掉首尾空白后不为空 */
    public static boolean isNotNull2(String str) {
        // Whitespace-only input such as "  " gives false.
        return str != null && str.trim().length() > 0;
    }
}
