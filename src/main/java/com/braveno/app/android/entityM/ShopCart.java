/*
 * Keeps a shopping cart as a map from each Dish2 to its unit count, plus a running unit count and
 * a running price total that each change to the map also updates. Adding units takes them out of
 * the dish's own stock, and removing one puts a unit back, so the cart and its Dish2 objects
 * change together. initCart rebuilds the cart from a NewCartDataBean by making fresh Dish2 objects
 * and passing them through addNumShoppingSingle. Lookups depend on Dish2 equality, so units of one
 * dish add up only when they arrive as equal keys.
 */
package com.braveno.app.android.entityM;

import android.util.Log;

import com.braveno.app.android.utils.DecimalUtils;

import java.util.HashMap;
import java.util.Map;

public class ShopCart {

    private int shoppingAccount = 0;                // 总件数
    private double shoppingTotalPrice = 0;          // 总金额
    private Map<Dish2, Integer> shoppingSingle;      // 选购的单品集合

    public ShopCart() {
        this.shoppingAccount = 0;
        this.shoppingTotalPrice = 0.0;
        shoppingSingle = new HashMap<>();
    }


    public int getShoppingAccount() {
        return shoppingAccount;
    }

    public double getShoppingTotalPrice() {
        return shoppingTotalPrice;
    }

    public Map<Dish2, Integer> getShoppingSingleMap() {
        return shoppingSingle;
    }

    // 添加单品到购物车
    public boolean addShoppingSingle(Dish2 dish) {
        // Refuses when the dish's stock is zero or below; otherwise one unit leaves the stock
        // before it is counted.
        if (dish.getProductStocks() <= 0) {
            return false;
        } else {
            dish.setProductStocks(dish.getProductStocks() - 1);
        }
        int num = 0;
        if (shoppingSingle.containsKey(dish)) {
            num = shoppingSingle.get(dish);
        }
        num++;
        shoppingSingle.put(dish, num);
        Log.e("TAG", "addShoppingSingle: " + shoppingSingle.get(dish));
        // The total grows by the discounted unit price, so two adds at 3.5 give 7.0.
        shoppingTotalPrice += dish.getDiscountPrice();
        shoppingAccount++;
        return true;
    }


    // 增加多个菜到购物车
    public boolean addNumShoppingSingle(Dish2 dish, int num) {
        // Checks only that some stock remains, then takes num units from the stock.
        if (dish.getProductStocks() <= 0) {
            return false;
        } else {
            dish.setProductStocks(dish.getProductStocks() - num);
        }
        // Stores num as the dish's count, replacing any count already held for that dish.
        shoppingSingle.put(dish, num);
        Log.e("TAG", "addShoppingSingle: " + shoppingSingle.get(dish));
        // Adds the price-times-num product from DecimalUtils.DecimalMultiplication to the running
        // total.
        shoppingTotalPrice += DecimalUtils.DecimalMultiplication(dish.getDiscountPrice(), num);
        shoppingAccount += num;
        return true;
    }

    /**
     * 加载购物车数据
     */
    public void initCart(NewCartDataBean data) {
        // The per-dish map, the count and the total are reset here. The count and total then grow
        // with each item below.
        shoppingAccount = 0;
        shoppingTotalPrice = 0;
        if (shoppingSingle != null && shoppingSingle.size() > 0) {
            shoppingSingle.clear();
        }
        Log.e("dsfsddf", "---22222----" + data.getCartItems().size());
        for (NewCartDataBean.CartItemsBean cartData : data.getCartItems()) {
            Dish2 dish = initDish(cartData);
            shoppingSingle.put(dish, cartData.getQuantity());
            // addNumShoppingSingle writes the same quantity into the map again and makes the
            // stock, count and price updates.
            addNumShoppingSingle(dish,  cartData.getQuantity());
        }
    }

    /**
     * Builds a Dish2 from one cart row: product id as a string, name, a null third argument,
     * picture URL, current price and quantity.
     */
    private Dish2 initDish(NewCartDataBean.CartItemsBean cartData) {
        Dish2 dish2 = new Dish2(String.valueOf(cartData.getProductId()),
                cartData.getProductName(), null, cartData.getListPictureUrl(),
                cartData.getCurrentPrice(), cartData.getQuantity());
        return dish2;
    }

    // 从购物车中减去单品
    public boolean subShoppingSingle(Dish2 dish) {
        int num = 0;
        if (shoppingSingle.containsKey(dish))
            num = shoppingSingle.get(dish);
        // A dish that is absent or already at zero is refused, and stock and totals are left as
        // they were.
        if (num <= 0) {
            return false;
        }
        num--;
        dish.setProductStocks(dish.getProductStocks() + 1);         // 退回库存
        shoppingSingle.put(dish, num);
        // Entries that reach zero are dropped, so getDishAccount counts only dishes still in the
        // cart.
        if (num == 0) {
            shoppingSingle.remove(dish);
        }
        shoppingTotalPrice -= dish.getDiscountPrice();
        shoppingAccount--;

        return true;
    }

    /**
     * Counts distinct dishes, not units: 2 of one dish and 3 of another give 2 here and 5 from
     * getShoppingAccount.
     */
    public int getDishAccount() {
        return shoppingSingle.size();
    }

    /**
     * Empties the cart and its totals without returning any stock to the Dish2 objects.
     */
    public void clear() {
        shoppingAccount = 0;
        shoppingTotalPrice = 0;
        shoppingSingle.clear();
    }
}
