/*
 * Declares no fields of its own; only the nested entry type is defined, and it holds a shop name,
 * a degree and a logo string.
 */
package com.braveno.app.android.entityM;

public class MyFollowShopResponse {

    public static class ListBean {
        private String shopName;
        private String degree;
        private String shopLogoUrl;

        public String getShopName() {
            return shopName;
        }

        public String getDegree() {
            return degree;
        }

        public String getShopLogoUrl() {
            return shopLogoUrl;
        }
    }
}
