/*
 * Tells paged loading whether rows remain: total 25, page 2, size 10 gives 20 < 25, true.
 */
package com.braveno.app.android.utils;

/**
 * 多页加载工具类
 */
public class PageUtils {
    public static Boolean hasNextPage(int total, int pageNo, int pageSize) {

        double count = pageNo * pageSize;
        if (count < total) {
            return true;
        }
        return false;
    }
}
