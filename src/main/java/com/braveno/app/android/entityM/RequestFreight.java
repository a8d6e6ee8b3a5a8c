/*
 * Set-only payload of GoodsBean goods_id/num pairs plus a city and a province. num is an int, so
 * an entry whose setNum was never called carries 0.
 */
package com.braveno.app.android.entityM;

import java.util.List;

public class RequestFreight {
    private List<GoodsBean> goods;
    private String city;
    private String province;

    public void setGoods(List<GoodsBean> goods) {
        this.goods = goods;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public static class GoodsBean {
        private String goods_id;
        private int num;

        public void setGoods_id(String goods_id) {
            this.goods_id = goods_id;
        }

        public void setNum(int num) {
            this.num = num;
        }
    }
}
