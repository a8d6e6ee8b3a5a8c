/*
 * Mutable pair of an int iconDrawable and a String iconTitle, each with a getter and a setter.
 * iconDrawable is 0 and iconTitle null until set.
 */
package com.braveno.app.android.entityM;

public class PropertRecommendBean {
    private int iconDrawable;
    private String iconTitle;

    public int getIconDrawable() {
        return iconDrawable;
    }

    public void setIconDrawable(int iconDrawable) {
        this.iconDrawable = iconDrawable;
    }

    public String getIconTitle() {
        return iconTitle;
    }

    public void setIconTitle(String iconTitle) {
        this.iconTitle = iconTitle;
    }
}
