/*
 * Read-only list of brands, each with an id, a name and a logo URL; the id is a String here.
 * Without setters, the fields stay null until filled by reflection.
 */
package com.braveno.app.android.entityM;

import java.util.List;

public class BrandResponse {
    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    public static class ListBean {
        private String brandId;
        private String brandName;
        private String brandLogoURL;

        public String getBrandId() {
            return brandId;
        }

        public String getBrandName() {
            return brandName;
        }

        public String getBrandLogoURL() {
            return brandLogoURL;
        }
    }
}
