/*
 * Shop detail with name, description, logo, score and sales text, plus catalog groups; each group
 * pairs a category name with its list of Dish2 entries, so products are reached shop first, then
 * group, then item.
 */
package com.braveno.app.android.entityM;

import java.util.ArrayList;
import java.util.List;

public class HungryDetails {
    /**
     * Declared as ArrayList rather than List, so whatever fills it must supply an ArrayList
     * instance.
     */
    private ArrayList<CatalogDTOListBean> catalogDTOList;
    private String shopId;
    private String shopName;
    private String description;
    private String logoUrl;
    private float score;
    private String sales;

    public ArrayList<CatalogDTOListBean> getCatalogDTOList() {
        return catalogDTOList;
    }

    public String getShopId() {
        return shopId;
    }

    public String getShopName() {
        return shopName;
    }

    public String getDescription() {
        return description;
    }

    public String getLogoUrl() {
        return logoUrl;
    }

    public float getScore() {
        return score;
    }

    public String getSales() {
        return sales;
    }

    public static class CatalogDTOListBean {
        private List<Dish2> productListDTOList;
        private String categoryName;

        public List<Dish2> getProductListDTOList() {
            return productListDTOList;
        }

        public String getCategoryName() {
            return categoryName;
        }
    }
}
