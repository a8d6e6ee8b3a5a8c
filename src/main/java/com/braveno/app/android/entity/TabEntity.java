/*
 * Supplies a tab title and selected and unselected icon ids to the FlycoTabLayout CustomTabEntity
 * interface.
 */
package com.braveno.app.android.entity;

import com.flyco.tablayout.listener.CustomTabEntity;

/** 商品详情、店铺等页面的标签 */
public class TabEntity implements CustomTabEntity {

    private String title;
    private int selectedIcon;
    private int unSelectedIcon;

    /**
     * A tab created with only a title keeps both icon ids at 0, and those zeros are what
     * getTabSelectedIcon and getTabUnselectedIcon return.
     */
    public TabEntity(String title) {
        this.title = title;
    }

    public TabEntity(String title, int selectedIcon, int unSelectedIcon) {
        this.title = title;
        this.selectedIcon = selectedIcon;
        this.unSelectedIcon = unSelectedIcon;
    }

    @Override
    public String getTabTitle() {
        return title;
    }

    @Override
    public int getTabSelectedIcon() {
        return selectedIcon;
    }

    @Override
    public int getTabUnselectedIcon() {
        return unSelectedIcon;
    }
}
