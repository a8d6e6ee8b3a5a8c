/*
 * Binds followed-shop entries to item_follow_shop rows: shop name, follow count and logo. The logo
 * is loaded through the shared image loader, with the activity as context and default300 as the
 * placeholder.
 */
package com.braveno.app.android.fragment.adapter;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.braveno.app.android.R;
import com.braveno.app.android.common.util.MyImageLoader;
import com.braveno.app.android.entityM.MyFollowShopResponse;

import java.util.List;

import me.yokeyword.fragmentation.SupportActivity;

/**
 * @ClassName: FollowShopAdapter
 * @Description: 我的关注店铺适配器
 */
public class FollowShopAdapter extends BaseQuickAdapter<MyFollowShopResponse.ListBean, BaseViewHolder> {

    protected SupportActivity _mActivity;

    public FollowShopAdapter(List<MyFollowShopResponse.ListBean> data, SupportActivity _mActivity) {
        super(R.layout.item_follow_shop, data);
        this._mActivity = _mActivity;
    }

    @Override
    protected void convert(BaseViewHolder helper, MyFollowShopResponse.ListBean item) {
        helper.setText(R.id.shop_name, item.getShopName());
        // Concatenating with "" makes the follow count a String before it is set as text.
        helper.setText(R.id.attention_degree, "" + item.getDegree());
        MyImageLoader.getInstance().displayImage(_mActivity, item.getShopLogoUrl(), (ImageView) helper.getView(R.id.shop_picture), R.drawable.default300);

    }
}
