/*
 * Orders CityNameWithSortLetter items by their sort-letter strings, with "#" entries placed after
 * all others.
 */
package com.braveno.app.android.common.util;

import com.braveno.app.android.entity.CityNameWithSortLetter;

import java.util.Comparator;

/**
 * 按首字母排序，"#"（非字母开头）排在最后
 */
public class PinyinComparator implements Comparator<CityNameWithSortLetter> {

    @Override
    public int compare(CityNameWithSortLetter o1, CityNameWithSortLetter o2) {
        String l1 = o1.getSortLetters();
        String l2 = o2.getSortLetters();
        boolean other1 = "#".equals(l1);
        boolean other2 = "#".equals(l2);
        if (other1 || other2) {
            // Two "#" entries compare equal; a single "#" sorts after the other item.
            return other1 == other2 ? 0 : (other1 ? 1 : -1);
        }
        // Plain String order, e.g. "A" before "B"; both letters must be non-null here.
        return l1.compareTo(l2);
    }
}
