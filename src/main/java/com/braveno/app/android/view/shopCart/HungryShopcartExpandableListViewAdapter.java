/*
 * Reuses the parent cart adapter's store groups and product rows and changes only each group
 * header's text: a NEARBY_SHOP group for store A reads "附近商家 · A", while any other type shows just
 * the store name.
 */
package com.braveno.app.android.view.shopCart;

import android.content.Context;

import com.braveno.app.android.entityM.NewCartDataBean;

import java.util.List;

/**
 * 合并购物车（商城、社区店和附近商家放在一起）：店铺分组与商品行同 ShopcartExpandableListViewAdapter，
 * 组头在店名前标出附近商家（NEARBY_SHOP）的店铺
 */
public class HungryShopcartExpandableListViewAdapter extends ShopcartExpandableListViewAdapter {

    public HungryShopcartExpandableListViewAdapter(List<NewCartDataBean> groups, Context context) {
        super(groups, context);
    }

    @Override
    protected String groupTitle(NewCartDataBean group) {
        if ("NEARBY_SHOP".equals(group.getDataType())) {
            return "附近商家 · " + group.getStoreName();
        }
        return group.getStoreName();
    }
}
