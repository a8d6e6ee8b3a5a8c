/*
 * Lists an order's items for after-sale requests and sends the chosen ones to
 * CustomerTypeFragment, passing the order id and the choice and moneyPriorHmcoin arguments through
 * unchanged. Outside edit mode, a tap on a row or on its button starts a request for that one
 * item. The right_text toggle enters edit mode, where checkboxes and the bottom bar appear and
 * check_btn submits every checked item at once. The fragment and its adapter share editMode and
 * the item list: toggling calls notifyDataSetChanged so convert rebinds rows, and checkbox changes
 * write straight into the items' checked flags. Items that already carry an after-sale order id
 * are dimmed and cannot be chosen.
 */
package com.braveno.app.android.fragment.shop.home.customerService;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ta.utdid2.android.utils.StringUtils;
import com.braveno.app.android.R;
import com.braveno.app.android.common.util.MyImageLoader;
import com.braveno.app.android.common.util.ToastUtils;
import com.braveno.app.android.entityM.OrderListResponse;
import com.braveno.app.android.fragment.base.BaseMainFragment;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class HMApplyAfterSaleLeftFragment extends BaseMainFragment {
    private RecyclerView recyclerView;
    private TextView right_text;//点击编辑键
    /**
     * Read by the row click handler, the row button handler and convert; only onClick flips it,
     * and a full rebind always follows.
     */
    private Boolean editMode = false;//初始状态
    private LinearLayout check_bottom;//底部弹框
    private TextView check_text;//商品数目
    private TextView order_num;//"订单编号:"

    /**
     * Starts empty and is replaced by the deserialized argument list in onLazyInitView. The
     * checkbox handler indexes into this field by row position, so it must stay in the same order
     * as the adapter's data.
     */
    private List<OrderListResponse.ListBean.OrderItemsBean> list = new ArrayList<>();
    private MyAdapter myAdapter;
    private String orderId;//订单id

    /**
     * Packs everything into the argument Bundle so it survives recreation. The item list must be a
     * Serializable implementation such as ArrayList, or the cast throws, and choice must not be
     * null because putBoolean unboxes it.
     */
    public static HMApplyAfterSaleLeftFragment newInstance(List<OrderListResponse.ListBean.OrderItemsBean> orderItemsDTOS, String orderId,
                                                           Boolean choice,
                                                           String moneyPriorHmcoin) {
        HMApplyAfterSaleLeftFragment fragment = new HMApplyAfterSaleLeftFragment();
        Bundle args = new Bundle();
        args.putSerializable("orderItems", (Serializable) orderItemsDTOS);
        args.putString("orderId", orderId);
        args.putBoolean("choice", choice);
        args.putString("moneyPriorHmcoin", moneyPriorHmcoin);
        fragment.setArguments(args);
        return fragment;
    }

    protected void setUpView() {
        setTitle("售后申请", true);
        initClickListener(R.id.right_text, R.id.check_btn);
    }


    @Override
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);
        // The empty default list is replaced here; everything below, including the adapter and
        // both click paths, uses this deserialized list.
        list = (List<OrderListResponse.ListBean.OrderItemsBean>) getArguments().getSerializable("orderItems");
        orderId = getArguments().getString("orderId");
        recyclerView = $(R.id.recyclerView);
        right_text = $(R.id.right_text);
        check_bottom = $(R.id.check_bottom);
        check_text = $(R.id.check_text);
        order_num = $(R.id.order_num);
        right_text.setVisibility(View.VISIBLE);
        recyclerView.setLayoutManager(new LinearLayoutManager(_mActivity));
        order_num.setText(orderId);
        myAdapter = new MyAdapter(list);
        recyclerView.setAdapter(myAdapter);
        myAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // A plain tap acts only outside edit mode and only for items without an after-sale
                // order id, and it wraps the tapped item in a one-element list. Taps on items
                // already applied for, or taps in edit mode, do nothing.
                if (!editMode) {
                    if (StringUtils.isEmpty(list.get(position).getAfterSaleOrderId())) {
                        start(CustomerTypeFragment.newInstance(getAlonecheckedNum(list.get(position)), orderId,
                                getArguments().getBoolean("choice"),
                                getArguments().getString("moneyPriorHmcoin")));
                    }
                }
            }
        });
    }

    //选中商品
    private List<OrderListResponse.ListBean.OrderItemsBean> getcheckedNum() {
        // Rebuilt on every call from the items' checked flags, so it reflects the latest checkbox
        // state without a separate selection store.
        List<OrderListResponse.ListBean.OrderItemsBean> checks = new ArrayList<>();
        for (OrderListResponse.ListBean.OrderItemsBean item : list) {
            if (item.getCheckedM()) {
                checks.add(item);
            }
        }
        return checks;
    }

    //点单个
    private List<OrderListResponse.ListBean.OrderItemsBean> getAlonecheckedNum(OrderListResponse.ListBean.OrderItemsBean orderItemsDTO) {
        // Gives the single-item path the same list shape as the batch path, so
        // CustomerTypeFragment always receives a list.
        List<OrderListResponse.ListBean.OrderItemsBean> checks = new ArrayList<>();
        checks.add(orderItemsDTO);
        return checks;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.check_btn:
                // Submitting with nothing checked only shows a toast and stays on this screen.
                if (getcheckedNum().size() == 0) {
                    ToastUtils.showShortToast("请选择需要售后的商品");
                    return;
                }
                start(CustomerTypeFragment.newInstance(getcheckedNum(), orderId, getArguments().getBoolean("choice"),
                        getArguments().getString("moneyPriorHmcoin")));
                break;
            case R.id.right_text:
                // With no items there is nothing to edit, so the toggle is ignored and the mode
                // stays as it was.
                if (list == null || list.size() == 0) {
                    return;
                }
                editMode = !editMode;
                check_bottom.setVisibility(editMode ? View.VISIBLE : View.GONE);
                right_text.setText(editMode ? "取消" : "编辑");
                // Needed because convert reads editMode for the visibility of the row button and
                // the checkbox; without a rebind, visible rows would keep the old mode. Checked
                // flags are not cleared here, so they persist across toggles.
                myAdapter.notifyDataSetChanged();
                break;

        }
    }

    class MyAdapter extends BaseQuickAdapter<OrderListResponse.ListBean.OrderItemsBean, BaseViewHolder> {

        public MyAdapter(List<OrderListResponse.ListBean.OrderItemsBean> data) {
            super(R.layout.apply_after_sale_child, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, final OrderListResponse.ListBean.OrderItemsBean item) {
            MyImageLoader.getInstance().displayImage(_mActivity, item.getPicture(), (ImageView) helper.getView(R.id.product_picture), R.drawable.default250);
            //商品描述
            helper.setText(R.id.tv_product_desc, item.getProductName());
            //商品信息描述
            helper.setText(R.id.goods_attributeStr, item.getAttributeStr());
            //商品描述
            helper.setText(R.id.tv_product_desc, item.getProductName());
            //商品数量
            helper.setText(R.id.product_quantity, "数量：" + item.getQuantity());
            helper.setOnClickListener(R.id.order_btn_left, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!editMode) {
                        if (StringUtils.isEmpty(item.getAfterSaleOrderId())) {
                            start(CustomerTypeFragment.newInstance(getAlonecheckedNum(item), orderId,
                                    getArguments().getBoolean("choice"),
                                    getArguments().getString("moneyPriorHmcoin")));
                        }
                    }
                }
            });
            // The row button is hidden in edit mode, and its click handler checks editMode as
            // well.
            helper.setVisible(R.id.order_btn_left, !editMode);
            //只要售后订单id不为空那就是已经申请过售后
            if (StringUtils.isEmpty(item.getAfterSaleOrderId())) {
                helper.setAlpha(R.id.item_goods, 1f);
                helper.setText(R.id.order_btn_left, "申请售后");
                // Only items not yet applied for get a checkbox, and only while in edit mode.
                helper.setVisible(R.id.checkbox, editMode);
                helper.setBackgroundRes(R.id.order_btn_left, R.drawable.bg_red_line);
                helper.setTextColor(R.id.order_btn_left, getResources().getColor(R.color.red_mettre));
            } else {
                helper.setAlpha(R.id.item_goods, 0.5f);
                helper.setVisible(R.id.checkbox, false);
                helper.setText(R.id.order_btn_left, "已申请");
                helper.setBackgroundRes(R.id.order_btn_left, R.drawable.bg_green_line);
                helper.setTextColor(R.id.order_btn_left, getResources().getColor(R.color.md_green_600));
            }
            CheckBox checkbox = helper.getView(R.id.checkbox);
            // A recycled holder still carries its earlier listener. Detaching it first keeps
            // setChecked, which only restores the stored state, from firing a change handler that
            // would rewrite the flag and the count text.
            checkbox.setOnCheckedChangeListener(null);
            checkbox.setChecked(item.getCheckedM());
            checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // The item is looked up by the holder's current position, and the bottom count
                    // is then recomputed from all items; for example, checking two rows shows 2
                    // before the suffix.
                    list.get(helper.getPosition()).setCheckedM(isChecked);
                    check_text.setText(getcheckedNum().size() + " 件商品");
                }
            });

        }
    }


    @Override
    protected int setLayoutResourceID() {
        return R.layout.fragment_apply_after_sale_left;
    }

}
