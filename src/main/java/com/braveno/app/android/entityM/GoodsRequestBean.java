/*
 * Write-only request holding one goods_id string, set through its only method.
 */
package com.braveno.app.android.entityM;

public class GoodsRequestBean {
    private String goods_id;

    public void setGoods_id(String goods_id) {
        this.goods_id = goods_id;
    }
}
