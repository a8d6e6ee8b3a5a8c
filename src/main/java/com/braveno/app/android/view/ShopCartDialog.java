/*
 * Dialog that lists the cart's items in a RecyclerView. The dialog is itself the adapter's
 * ShopCartImp, so the adapter reports quantity changes back to it. Each change refreshes the total
 * price and count from the shared NewCartDataBean and is passed on to the ShopCartImp set by the
 * caller. Tapping the bottom bar calls ShopCartDialogImp.dialogDismiss and closes the dialog, and
 * a removal that leaves the cart empty also closes it.
 */
package com.braveno.app.android.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.braveno.app.android.R;
import com.braveno.app.android.entityM.Dish2;
import com.braveno.app.android.entityM.HungryDetails;
import com.braveno.app.android.entityM.NewCartDataBean;
import com.braveno.app.android.fragment.adapter.PopupDishAdapter;
import com.braveno.app.android.fragment.imp.ShopCartImp;
import com.braveno.app.android.utils.DecimalUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 外卖店铺的购物车弹窗：列出已选商品，可加减数量（改动同时转给页面的 ShopCartImp），底部显示合计。
 * 点底部购物车图标收起弹窗并回调 ShopCartDialogImp.dialogDismiss；商品减到没有时自动关闭。
 */
public class ShopCartDialog extends Dialog implements ShopCartImp {

    public interface ShopCartDialogImp {
        void dialogDismiss();
    }

    /**
     * Cart data shared with the adapter and read for the totals; the dialog itself never changes
     * it.
     */
    private final NewCartDataBean shopCart;
    private final ArrayList<HungryDetails.CatalogDTOListBean> menuList;
    /**
     * Receives every add, remove and specification call after the dialog handles it. When it is
     * null, those calls stop here.
     */
    private ShopCartImp shopCartImp;
    private ShopCartDialogImp shopCartDialogImp;
    private TextView totalPriceText;
    private TextView totalNumText;

    public ShopCartDialog(Context context, NewCartDataBean shopCart,
                          ArrayList<HungryDetails.CatalogDTOListBean> menuList, int themeResId) {
        super(context, themeResId);
        this.shopCart = shopCart;
        this.menuList = menuList;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cart_popup_view);
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.cart_recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        PopupDishAdapter adapter = new PopupDishAdapter(getContext(), shopCart, menuList);
        // Routing the adapter's callbacks through this dialog lets the totals refresh before the
        // calls are forwarded.
        adapter.setShopCartImp(this);
        recyclerView.setAdapter(adapter);
        totalPriceText = (TextView) findViewById(R.id.cart_total_price);
        totalNumText = (TextView) findViewById(R.id.cart_total_num);
        findViewById(R.id.cart_bottom_bar).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The caller is told before dismiss runs.
                if (shopCartDialogImp != null) {
                    shopCartDialogImp.dialogDismiss();
                }
                dismiss();
            }
        });
        // The total text views exist only after setContentView, so add and remove must not run
        // before onCreate.
        showTotal();
    }

    public void setShopCartImp(ShopCartImp shopCartImp) {
        this.shopCartImp = shopCartImp;
    }

    public void setShopCartDialogImp(ShopCartDialogImp shopCartDialogImp) {
        this.shopCartDialogImp = shopCartDialogImp;
    }

    private void showTotal() {
        // Shows the total price with a yuan sign, formatted by DecimalUtils.monthMoney, and the
        // total quantity.
        totalPriceText.setText("￥" + DecimalUtils.monthMoney(shopCart.getTotalPrice()));
        totalNumText.setText(String.valueOf(shopCart.getTotalQuantity()));
    }

    @Override
    public void add(View view, int groupPosition, int childPosition, String num) {
        // Totals are read from shopCart at this point, so they reflect whatever the adapter has
        // already written into it.
        showTotal();
        if (shopCartImp != null) {
            shopCartImp.add(view, groupPosition, childPosition, num);
        }
    }

    @Override
    public void remove(View view, int groupPosition, int childPosition, String num) {
        showTotal();
        if (shopCartImp != null) {
            shopCartImp.remove(view, groupPosition, childPosition, num);
        }
        // Checked after forwarding; a null or empty item list closes the dialog.
        if (shopCart.getCartItems() == null || shopCart.getCartItems().isEmpty()) {
            dismiss();
        }
    }

    @Override
    public void showSpecifications(Dish2 data, List<Dish2.ProductSkuDTOListBean> productSkuDTOList) {
        if (shopCartImp != null) {
            shopCartImp.showSpecifications(data, productSkuDTOList);
        }
    }
}
