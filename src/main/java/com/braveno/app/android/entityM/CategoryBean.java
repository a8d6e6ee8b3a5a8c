/*
 * Recursive category tree node: each node has an int id, a name and a list of child nodes of the
 * same type. A tree is walked by recursing into getChildren, which returns null when never filled.
 */
package com.braveno.app.android.entityM;

import java.io.Serializable;
import java.util.List;

public class CategoryBean implements Serializable {
    private int id;
    private List<CategoryBean> children;
    private String categoryName;

    public int getId() {
        return id;
    }

    public List<CategoryBean> getChildren() {
        return children;
    }

    public String getCategoryName() {
        return categoryName;
    }
}
