/*
 * Two static string helpers: a check that every vararg is non-empty, and a serializer that writes
 * a map with its keys sorted.
 */
package com.braveno.app.android.common.util;

import java.util.Map;
import java.util.TreeMap;

/**
 * 字符串工具
 */
public class StringUtil {

    private StringUtil() {
    }

    /** 所有参数都不为 null 且不为空串时返回 true */
    public static boolean areNotEmpty(String... values) {
        // Calling with no arguments gives false, not a vacuous true.
        if (values == null || values.length == 0) {
            return false;
        }
        for (String value : values) {
            // Whitespace-only strings such as " " count as non-empty.
            if (value == null || value.length() == 0) {
                return false;
            }
        }
        return true;
    }

    /**
     * 把 Map 按键排序后拼成 "k1=v1&k2=v2"，同样内容的 Map 总得到同样的串（用于判断是否重复提交）。
     */
    public static String transMapToString(Map<String, ?> map) {
        StringBuilder builder = new StringBuilder();
        if (map == null) {
            return "";
        }
        // Copying into a TreeMap sorts keys by natural order, e.g. {b=2, a=1} gives "a=1&b=2"; a
        // null key makes the copy throw.
        for (Map.Entry<String, ?> entry : new TreeMap<>(map).entrySet()) {
            if (builder.length() > 0) {
                builder.append('&');
            }
            // Values go through String.valueOf, so a null value appears as "null".
            builder.append(entry.getKey()).append('=').append(entry.getValue());
        }
        return builder.toString();
    }
}
