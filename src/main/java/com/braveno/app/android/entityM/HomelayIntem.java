/*
 * Mutable pair of a display name and an int icon value; both have setters, and icon defaults to 0.
 */
package com.braveno.app.android.entityM;

public class HomelayIntem {
    private String iconName;
    private int icon;

    public String getIconName() {
        return iconName;
    }

    public void setIconName(String iconName) {
        this.iconName = iconName;
    }

    public int getIcon() {
        return icon;
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }
}
