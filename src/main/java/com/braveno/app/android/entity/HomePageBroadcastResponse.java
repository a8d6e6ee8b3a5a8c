/*
 * Holds the home page banner list. Each BannerBean carries a goods_id string and a pic string, and
 * the list stays null until filled.
 */
package com.braveno.app.android.entity;

import java.util.List;

public class HomePageBroadcastResponse {
    private List<BannerBean> banner;

    public List<BannerBean> getBanner() {
        return banner;
    }

    public static class BannerBean {
        private String goods_id;
        private String pic;

        public String getGoods_id() {
            return goods_id;
        }

        public String getPic() {
            return pic;
        }
    }
}
