/*
 * Treats a null list and a list of size zero alike as empty, so callers need only one check before
 * iterating.
 */
package com.braveno.app.android.utils;

import java.util.List;

public class ListUtils {


    /**
     * 判断list是否为空
     * @param list
     * @return boolean
     */
    public static boolean isEmpty(List list){
        if(list ==null){
            return true;
        }

        if(list.size() == 0){
            return true;
        }

        return false;
    }
}
