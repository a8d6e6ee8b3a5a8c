/*
 * A RecyclerView adapter for the cart popup. It lists the items of a NewCartDataBean, each with a
 * plus and a minus button. Each tap runs calculate. calculate checks the SKU's stock, found in the
 * menu catalog mMenuList. It then changes the item's quantity or drops the item, copies the new
 * quantity into the matching menu SKU, and recomputes the cart's total price and quantity. After a
 * change is applied, the adapter redraws and tells the ShopCartImp callback. The cart and the menu
 * list are the caller's own objects and are changed in place, so the caller sees every change.
 */
package com.braveno.app.android.fragment.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.wuhenzhizao.bean.SkuAttribute;
import com.braveno.app.android.R;
import com.braveno.app.android.common.util.MyImageLoader;
import com.braveno.app.android.entityM.Dish2;
import com.braveno.app.android.entityM.HungryDetails;
import com.braveno.app.android.entityM.NewCartDataBean;
import com.braveno.app.android.fragment.imp.ShopCartImp;
import com.braveno.app.android.utils.DecimalUtils;

import java.util.ArrayList;
import java.util.List;

public class PopupDishAdapter extends RecyclerView.Adapter {
    /**
     * The cart object is shared with the caller. calculate edits its item list and totals
     * directly.
     */
    private       NewCartDataBean               shopCart;
    private       Context                       context;
    private       ShopCartImp                   shopCartImp;
    private static String                       TAG = "PopupDishAdapter";
    /**
     * A cached row count. It is set in the constructor and again after each applied decrease, and
     * getItemCount returns it.
     */
    private       int                           itemCount;
    /**
     * Searched for stock by SKU id and updated with new quantities, so the menu stays in step with
     * the cart.
     */
    private ArrayList<HungryDetails.CatalogDTOListBean> mMenuList;

    public PopupDishAdapter(Context context, NewCartDataBean listProducts, ArrayList<HungryDetails.CatalogDTOListBean> mMenuList) {
        this.shopCart = listProducts;
        this.context = context;
        this.mMenuList = mMenuList;
        // The cart must already have an item list when the adapter is built.
        itemCount = shopCart.getCartItems().size();
        Log.e(TAG, "PopupDishAdapter: " + itemCount);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.right_pop_dish_item, viewGroup, false);
        return new DishViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder RecyclerViewHolder, final int position) {
        DishViewHolder viewHolder = (DishViewHolder) RecyclerViewHolder;

        final NewCartDataBean.CartItemsBean product = shopCart.getCartItems().get(position);
        if (product != null) {
            viewHolder.right_dish_name_tv.setText(product.getProductName());
            viewHolder.right_dish_price_tv.setText("" + product.getCurrentPrice());
            MyImageLoader.getInstance().displayFilletImage(context, product.getListPictureUrl(), viewHolder.right_dish_image);

            // The quantity as of this bind. The callbacks report it plus or minus one, and each
            // applied change redraws the row, which takes a fresh value.
            final int finalCount = shopCart.getCartItems().get(position).getQuantity();
            viewHolder.right_dish_account_tv.setText("" + finalCount);

            // Listeners are replaced on every bind, and each one captures the position of that
            // bind.
            viewHolder.right_dish_add_iv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With stock 3 and quantity 3, calculate returns false, so nothing changes and
                    // no callback runs.
                    Boolean aBoolean = calculate(position, 1, shopCart.getCartItems().get(position).getSkuProductId());
                    if (aBoolean) {
                        // Only this row is redrawn, because adding never changes the number of
                        // items.
                        notifyItemChanged(position);
                        if (shopCartImp != null) {
                            shopCartImp.add(v, position, finalCount + 1, shopCart.getCartItems().get(position).getSkuProductId() + "");
                        }
                    }

                }
            });
            String str = "";
            // Each key and value are joined with a colon and no separator between pairs. Size L
            // and Color Red give "Size:LColor:Red".
            if (product.getSkus() != null && product.getSkus().size() > 0) {
                for (SkuAttribute skuAttribute : product.getSkus()) {
                    str=str+ skuAttribute.getKey() + ":" + skuAttribute.getValue();
                }
            }
            viewHolder.sku_text.setText(str);

            viewHolder.right_dish_remove_iv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The id is read before calculate. calculate may remove the item at this
                    // position, and afterwards the same index would point at a different item or
                    // past the end.
                    final int skuProductId = shopCart.getCartItems().get(position).getSkuProductId();
                    Boolean aBoolean = calculate(position, -1, shopCart.getCartItems().get(position).getSkuProductId());
                    if (aBoolean) {
                        itemCount = shopCart.getCartItems().size();
                        // The whole list is redrawn because a removal shifts every later position.
                        notifyDataSetChanged();
                    } else {
                        return;
                    }
                    if (shopCartImp != null) {
                        // When the item has just been removed, finalCount - 1 is 0.
                        shopCartImp.remove(v, position, finalCount - 1, skuProductId + "");
                    }
                }
            });
        }
    }

    /**
     * Returns the stock of the first SKU, across all catalogs and products, whose string id equals
     * skuId. It returns 0 when none matches, and calculate then refuses any increase.
     */
    private int getSkuStocks(int skuId) {
        for (HungryDetails.CatalogDTOListBean dtoListBean : mMenuList) {
            if (dtoListBean.getProductListDTOList() != null && dtoListBean.getProductListDTOList().size() > 0) {
                for (Dish2 dish2 : dtoListBean.getProductListDTOList()) {
                    if (dish2.getProductSkuDTOList() != null && dish2.getProductSkuDTOList().size() > 0) {
                        for (Dish2.ProductSkuDTOListBean productSkuDTOListBean : dish2.getProductSkuDTOList()) {
                            if (String.valueOf(skuId).equals(productSkuDTOListBean.getSkuId())) {
                                return productSkuDTOListBean.getStocks();
                            }
                        }
                    }
                }
            }
        }
        return 0;
    }

    /**
     * Sets every matching SKU's quantity to num + numD. The search does not stop at the first
     * match.
     */
    private void editMenuListQuantity(int skuId, int num, int numD) {
        for (HungryDetails.CatalogDTOListBean dtoListBean : mMenuList) {
            if (dtoListBean.getProductListDTOList() != null && dtoListBean.getProductListDTOList().size() > 0) {
                for (Dish2 dish2 : dtoListBean.getProductListDTOList()) {
                    if (dish2.getProductSkuDTOList() != null && dish2.getProductSkuDTOList().size() > 0) {
                        for (Dish2.ProductSkuDTOListBean productSkuDTOListBean : dish2.getProductSkuDTOList()) {
                            if (String.valueOf(skuId).equals(productSkuDTOListBean.getSkuId())) {
                                productSkuDTOListBean.setQuantity(num + numD);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Returns true only when the change was applied and the totals were recalculated. Callers
     * redraw and notify only in that case.
     */
    private Boolean calculate(int position, int quantityChange, int skuId) {// 总价计算(position : 当前子item的position，quantityChange : 数量变化，skuId : 规格id)
        int skuStocks = getSkuStocks(skuId);//库存数量
        // Zero or unknown stock blocks adding; removing is always allowed.
        if (quantityChange > 0 && skuStocks <= 0) {//总库存字段空的 或者库存为零的
            return false;
        }

        // The quantity before the change.
        final int quantity = shopCart.getCartItems().get(position).getQuantity();
        int num = quantity + quantityChange;
        // When adding, the new quantity must not exceed stock. With stock 5 and quantity 4, adding
        // gives num 5 and is allowed, so the quantity can reach at most stock.
        if (quantityChange > 0 && skuStocks < num) {//总库存字段不充足的
            return false;
        }
        // A decrease at quantity 1 removes the item from the cart. At quantity 3 it sets the
        // quantity to 2.
        if (quantityChange == -1 && quantity <= 0) {//选择子item数小于等于0时不进入计算
            return false;
        } else if (quantityChange == -1 && quantity == 1) {//选择子item数小于2时删除子item数据
            shopCart.getCartItems().remove(position);
        } else {
            shopCart.getCartItems().get(position).setQuantity(quantity + quantityChange);
        }
        Log.e("--------------", ":" + quantity + quantityChange);
        // The menu SKU gets quantity plus change. Removing the last unit sets it to 0.
        editMenuListQuantity(skuId, quantity, quantityChange);//修改菜单数量
        List<NewCartDataBean.CartItemsBean> listProducts = shopCart.getCartItems();
        // Totals are summed over the whole cart using the DecimalUtils helpers. Items of 2 × 3.5
        // and 1 × 4 give a price of 11 and a count of 3.
        double all_price = 0, all_count = 0;
        for (int i = 0; i < listProducts.size(); i++) {
            NewCartDataBean.CartItemsBean product = listProducts.get(i);
            int productCount = product.getQuantity();
            all_count += productCount;//总购物车数量+
            all_price = DecimalUtils.DecimalAdd(all_price, DecimalUtils.DecimalMultiplication(product.getCurrentPrice(), product.getQuantity()));//商品总价格
        }
        shopCart.setTotalPrice(all_price);
        shopCart.setTotalQuantity((int) all_count);

        return true;
    }

    private Integer getPositionAll(int position) {//获取菜单商品在购物车中的position
        int product_position_in_carlist=-1;
        for (int c = 0; c < shopCart.getCartItems().size(); c++) {
            if (Integer.parseInt(mMenuList.get(0).getProductListDTOList().get(position).getProductSkuDTOList().get(0).getSkuId()) == shopCart.getCartItems().get(c).getSkuProductId()) {
                product_position_in_carlist = c;
                break;
            }
        }
        return product_position_in_carlist;

    }


    @Override
    public int getItemCount() {
        // Uses the cached count, so rows follow itemCount, not the live cart size.
        return itemCount;
    }

    public ShopCartImp getShopCartImp() {
        return shopCartImp;
    }

    /**
     * With no callback set, taps still change the cart and menu, but nothing outside is told.
     */
    public void setShopCartImp(ShopCartImp shopCartImp) {
        this.shopCartImp = shopCartImp;
    }

    /**
     * Looks up the row's views once per inflated row.
     */
    private class DishViewHolder extends RecyclerView.ViewHolder {
        private TextView      right_dish_name_tv;
        private TextView      sku_text;
        private TextView      right_dish_price_tv;
        private ImageView     right_dish_image;
        private LinearLayout  right_dish_layout;
        private ImageView     right_dish_remove_iv;
        private ImageView     right_dish_add_iv;
        private TextView      right_dish_account_tv;

        public DishViewHolder(View itemView) {
            super(itemView);
            right_dish_name_tv = (TextView) itemView.findViewById(R.id.right_dish_name);
            right_dish_price_tv = (TextView) itemView.findViewById(R.id.right_dish_price);
            right_dish_image = (ImageView) itemView.findViewById(R.id.right_dish_image);
            right_dish_layout = (LinearLayout) itemView.findViewById(R.id.right_dish_item);
            right_dish_remove_iv = (ImageView) itemView.findViewById(R.id.right_dish_remove);
            right_dish_add_iv = (ImageView) itemView.findViewById(R.id.right_dish_add);
            right_dish_account_tv = (TextView) itemView.findViewById(R.id.right_dish_account);
            sku_text = (TextView) itemView.findViewById(R.id.sku_text);
        }
    }
}
