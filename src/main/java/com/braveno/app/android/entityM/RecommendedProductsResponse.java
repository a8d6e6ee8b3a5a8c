/*
 * Two-level category tree. list holds ListBean parents, and each parent has a childList of
 * ChildListBean entries carrying an id, a name and an icon URL. The only writable field is the
 * parent's checked flag, which starts false unless filled and can be toggled after the list
 * arrives.
 */
package com.braveno.app.android.entityM;

import java.util.List;

public class RecommendedProductsResponse {
    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    public static class ListBean {
        private String categoryName;
        /**
         * childList is null for a parent whose children were absent, so check it before iterating.
         */
        private List<ChildListBean> childList;
        private boolean checked;
        private int categoryId;

        public String getCategoryName() {
            return categoryName;
        }

        public List<ChildListBean> getChildList() {
            return childList;
        }

        public boolean isChecked() {
            return checked;
        }

        public void setChecked(boolean checked) {
            this.checked = checked;
        }

        public int getCategoryId() {
            return categoryId;
        }

        public static class ChildListBean {
            private int categoryId;
            private String categoryName;
            private String iconUrl;

            public String getCategoryName() {
                return categoryName;
            }

            public String getIconUrl() {
                return iconUrl;
            }

            public int getCategoryId() {
                return categoryId;
            }
        }
    }
}
