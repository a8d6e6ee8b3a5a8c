/*
 * Contract for a city entry exposing a display name and a code.
 */
package com.braveno.app.android.view;

public interface CityInterface2 {
    String getCityName();//获取城市名称
    String getCityCode();//唯一标识
}
