/*
 * Callback contract for a cart list: add and remove report the clicked view, the group and child
 * positions and a quantity string, and showSpecifications passes a dish with its SKU list.
 */
package com.braveno.app.android.fragment.imp;

import android.view.View;

import com.braveno.app.android.entityM.Dish2;

import java.util.List;

public interface ShopCartImp {
    /**
     * 添加到购物车
     */
    void add(View view, int groupPosition, int childPosition, String num);

    /**
     * 购物从购物车里面删除
     */
    void remove(View view, int groupPosition, int childPosition, String num);

    /**
     * 显示商品规格
     */
    void showSpecifications(Dish2 data, List<Dish2.ProductSkuDTOListBean> productSkuDTOList);
}
