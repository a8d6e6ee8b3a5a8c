/*
 * List of ListBean category entries for reading. Only categoryName and iconUrl have setters, so
 * those two can be overwritten after the list arrives while the other fields stay as received.
 */
package com.braveno.app.android.entityM;

import java.util.List;

public class RecommendedCategoryResponse {
    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    public static class ListBean {
        /**
         * threadtype is read through getThreadtype() rather than an is-prefixed getter, and it
         * defaults to false when not filled.
         */
        private boolean threadtype;
        private String categoryName;
        private String webViewUrl;
        private String serviceModule;
        /**
         * iconBitmap is an int with no setter, so it stays 0 unless filled. It is separate from
         * the String iconUrl.
         */
        private int iconBitmap;
        private String iconUrl;

        public boolean getThreadtype() {
            return threadtype;
        }

        public String getCategoryName() {
            return categoryName;
        }

        public void setCategoryName(String categoryName) {
            this.categoryName = categoryName;
        }

        public String getWebViewUrl() {
            return webViewUrl;
        }

        public String getServiceModule() {
            return serviceModule;
        }

        public int getIconBitmap() {
            return iconBitmap;
        }

        public String getIconUrl() {
            return iconUrl;
        }

        public void setIconUrl(String iconUrl) {
            this.iconUrl = iconUrl;
        }
    }
}
