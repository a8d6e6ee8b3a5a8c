/*
 * Mutable city entry with a name, a code and the sort-letter string that PinyinComparator orders
 * by.
 */
package com.braveno.app.android.entity;

public class CityNameWithSortLetter {
    private String cityName;
    private String sortLetters;
    private String cityCode;

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    /**
     * PinyinComparator puts exactly "#" last; all other values compare as plain strings.
     */
    public String getSortLetters() {
        return sortLetters;
    }

    public void setSortLetters(String sortLetters) {
        this.sortLetters = sortLetters;
    }

    public String getCityCode() {
        return cityCode;
    }

    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }
}
