/*
 * Wraps a single list of CategoryBean2 entries, stored and returned by reference and null until
 * set.
 */
package com.braveno.app.android.entityM;

import java.util.List;

public class CategoryClassifyBean {

    private List<CategoryBean2> classify;

    public List<CategoryBean2> getClassify() {
        return classify;
    }

    public void setClassify(List<CategoryBean2> classify) {
        this.classify = classify;
    }
}
