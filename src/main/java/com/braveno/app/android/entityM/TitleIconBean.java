/*
 * Pairs a title string with an int icon; both are set only by the constructor and then just read.
 */
package com.braveno.app.android.entityM;

public class TitleIconBean {
    private String title;
    private int icon;

    public TitleIconBean(String title, int icon) {
        this.title = title;
        this.icon = icon;
    }

    public String getTitle() {
        return title;
    }

    public int getIcon() {
        return icon;
    }
}
