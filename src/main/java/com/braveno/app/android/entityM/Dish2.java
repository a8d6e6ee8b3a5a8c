/*
 * Product entry with stock, discount price, name, picture, description, a convey string and a list
 * of SKU variants. The no-argument constructor leaves every field at its default. The six-argument
 * one fills id, name, description, picture, price and stock, but leaves the SKU list and convey
 * null. After construction, only the stock and each SKU's quantity can change.
 */
package com.braveno.app.android.entityM;

import com.wuhenzhizao.bean.SkuAttribute;
import java.util.List;

public class Dish2 {
    private int productStocks;
    private double discountPrice;
    private String productName;
    private List<ProductSkuDTOListBean> productSkuDTOList;
    private String mainPicture;
    private String description;
    private String convey;
    private String productId;

    public Dish2() {
    }

    /**
     * Example: new Dish2("p1", "Soup", "", "a.png", 12.5, 3) gives discountPrice 12.5 and
     * productStocks 3, while getProductSkuDTOList() returns null.
     */
    public Dish2(String productId, String productName, String description, String mainPicture,
                 double discountPrice, int productStocks) {
        this.productId = productId;
        this.productName = productName;
        this.description = description;
        this.mainPicture = mainPicture;
        this.discountPrice = discountPrice;
        this.productStocks = productStocks;
    }

    public int getProductStocks() {
        return productStocks;
    }

    public void setProductStocks(int productStocks) {
        this.productStocks = productStocks;
    }

    public double getDiscountPrice() {
        return discountPrice;
    }

    public String getProductName() {
        return productName;
    }

    public List<ProductSkuDTOListBean> getProductSkuDTOList() {
        return productSkuDTOList;
    }

    public String getMainPicture() {
        return mainPicture;
    }

    public String getDescription() {
        return description;
    }

    public String getConvey() {
        return convey;
    }

    public static class ProductSkuDTOListBean {
        private double price;
        private String skuId;
        private int stocks;
        /**
         * The attribute list uses SkuAttribute from the com.wuhenzhizao.bean library.
         */
        private List<SkuAttribute> skus;
        /**
         * Starts at 0 and is the only SKU field with a setter. Stocks is read-only, and nothing
         * here keeps quantity at or below stocks.
         */
        private int quantity;
        private String convey;

        public double getPrice() {
            return price;
        }

        public String getSkuId() {
            return skuId;
        }

        public int getStocks() {
            return stocks;
        }

        public List<SkuAttribute> getSkus() {
            return skus;
        }

        public int getQuantity() {
            return quantity;
        }

        public void setQuantity(int quantity) {
            this.quantity = quantity;
        }

        public String getConvey() {
            return convey;
        }
    }
}
