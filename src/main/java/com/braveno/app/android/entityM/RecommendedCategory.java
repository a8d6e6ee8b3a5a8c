/*
 * Read-only category entry with an icon URL, a name and an int categoryId that defaults to 0 when
 * not filled.
 */
package com.braveno.app.android.entityM;

public class RecommendedCategory {
    private String iconUrl;
    private String categoryName;
    private int categoryId;

    public String getIconUrl() {
        return iconUrl;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public int getCategoryId() {
        return categoryId;
    }
}
