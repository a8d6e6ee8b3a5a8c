/*
 * Read-only list of classify entries, each a name and a String id, reached through getClassify.
 */
package com.braveno.app.android.entityM;

import java.util.List;

public class CategoryClassifyBean2 {
    private List<CategoryBean3> classify;

    public List<CategoryBean3> getClassify() {
        return classify;
    }

    public static class CategoryBean3 {
        private String name;
        private String id;

        public String getName() {
            return name;
        }

        public String getId() {
            return id;
        }
    }
}
