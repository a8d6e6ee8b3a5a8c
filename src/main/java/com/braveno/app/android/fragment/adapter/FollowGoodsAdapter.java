/*
 * Binds followed-product entries to item_follow_goods rows. Each row gets the discount price, the
 * struck-through market price, the follow count, the name, the promotion label and the picture. A
 * price-change note is shown or hidden according to the sign of the price gap. The activity is
 * used only as the context for image loading.
 */
package com.braveno.app.android.fragment.adapter;

import android.graphics.Paint;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.braveno.app.android.R;
import com.braveno.app.android.common.util.MyImageLoader;
import com.braveno.app.android.entityM.MyFollowGoodsResponse;
import com.braveno.app.android.utils.UIUnits;

import java.util.List;

import me.yokeyword.fragmentation.SupportActivity;

/**
 * @ClassName: FollowGoodsAdapter
 * @Description: 我的商品关注适配器
 */
public class FollowGoodsAdapter extends BaseQuickAdapter<MyFollowGoodsResponse.ListBean, BaseViewHolder> {

    protected SupportActivity _mActivity;

    public FollowGoodsAdapter(List<MyFollowGoodsResponse.ListBean> data, SupportActivity _mActivity) {
        super(R.layout.item_follow_goods, data);
        this._mActivity = _mActivity;
    }

    @Override
    protected void convert(BaseViewHolder helper, MyFollowGoodsResponse.ListBean item) {

        helper.setText(R.id.price_now, "\uffe5" + item.getDiscountPrice());
        helper.setText(R.id.price_market, "市场价：\uffe5" + item.getMarketPrice());
        helper.setText(R.id.attention_degree, "" + item.getDegree());
        // Every branch sets visibility because rows are recycled and may still show an earlier
        // item's note. A gap of 0 hides the note, 5 gives "(涨￥5)", and -5 appends the raw value,
        // giving "(降￥-5)".
        if (item.getPriceGap() == 0) {
            helper.setVisible(R.id.change_price, false);
        } else if (item.getPriceGap() > 0) {
            helper.setVisible(R.id.change_price, true);
            helper.setText(R.id.change_price, "(涨\uffe5" + item.getPriceGap() + ")");
        } else if (item.getPriceGap() < 0) {
            helper.setVisible(R.id.change_price, true);
            helper.setText(R.id.change_price, "(降\uffe5" + item.getPriceGap() + ")");
        }
        helper.setText(R.id.product_name, item.getProductName());
        // The promotion label's text and look are handled by UIUnits.PromotionSign, based on the
        // item's promotion type.
        UIUnits.PromotionSign((TextView) helper.getView(R.id.promotionType_text), item.getPromotionType());
        // default300 is the placeholder shown until the picture loads or when it fails.
        MyImageLoader.getInstance().displayImage(_mActivity, item.getListPictureUrl(), (ImageView) helper.getView(R.id.product_img), R.drawable.default300);


        ((TextView) helper.getView(R.id.price_market)).getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);

    }
}
