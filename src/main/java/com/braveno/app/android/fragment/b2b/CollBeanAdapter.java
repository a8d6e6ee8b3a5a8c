/*
 * Shows collected goods as rows with price, name and picture. In an edit mode it also shows a
 * checkbox on each row; the checked state is stored on the item and reported to the CheckInterface
 * owner. setType switches the mode and redraws all rows. convert sets each checkbox from
 * item.isChoose, and a tap writes the new state back to the item, tells the owner the row position
 * and redraws that row.
 */
package com.braveno.app.android.fragment.b2b;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.braveno.app.android.R;
import com.braveno.app.android.common.util.MyImageLoader;
import com.braveno.app.android.entityM.CollResponse;
import com.braveno.app.android.utils.DecimalUtils;

import java.util.List;

import me.yokeyword.fragmentation.SupportActivity;

public class CollBeanAdapter extends BaseQuickAdapter<CollResponse.CollBean, BaseViewHolder> {
    protected SupportActivity _mActivity;
    private CheckInterface checkInterface;

    /**
     * When false, every row's checkbox is hidden, and the adapter starts in that state.
     */
    private Boolean type = false;

    private RecyclerView mRecyclerView;

    public CollBeanAdapter(List<CollResponse.CollBean> beanList, SupportActivity activity, CheckInterface checkInterface, RecyclerView mRecyclerView) {
        super(R.layout.item_micro_follow_goods, beanList);
        this._mActivity = activity;
        this.checkInterface = checkInterface;
        this.mRecyclerView = mRecyclerView;
    }

    public void setType(Boolean type) {
        this.type = type;
        notifyDataSetChanged();
    }

    @Override
    protected void convert(final BaseViewHolder helper, final CollResponse.CollBean item) {
        helper.setText(R.id.price_now, "￥"+ DecimalUtils.monthMoney(item.getPrice()));
        helper.setText(R.id.product_name, item.getName());
        MyImageLoader.getInstance().displayImage(_mActivity, item.getPic(), (ImageView) helper.getView(R.id.product_img), R.drawable.default300);
        final CheckBox checkBox = helper.getView(R.id.check_box);
        // Restored from the item on every bind, because a row view is reused for other items and
        // would otherwise keep the previous checkbox state.
        checkBox.setChecked(item.isChoose());
        helper.setOnClickListener(R.id.check_box, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                item.setChoose(((CheckBox) v).isChecked());
                // The position is read at tap time, since the holder may be showing a different
                // row than when it was bound.
                checkInterface.checkChild(helper.getAdapterPosition(), ((CheckBox) v).isChecked());
                notifyItemChanged(helper.getAdapterPosition());
            }
        });
        helper.setVisible(R.id.check_box, type);
    }


    public interface CheckInterface {
        void checkChild(int childPosition, boolean isCheck);
    }
}
