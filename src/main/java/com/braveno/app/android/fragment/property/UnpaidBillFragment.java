/*
 * Shows one house's unpaid property bills as groups of bills in an expandable list, lets the user
 * tick bills, sums the ticked amounts and passes only the ticked bills on to a payment screen.
 * Lazy init registers with EventBus, binds the views, reads the default house from the cache and
 * requests its bills; each successful response replaces cartList and rebuilds the adapter over it.
 * The adapter's checkbox callbacks change the isChoosed flags on the beans in cartList, then sync
 * the select-all box and call calculate. Refresh, a BillNewRefrsehEvent and picking another house
 * all lead back to getUnpaidBillInfo.
 */
package com.braveno.app.android.fragment.property;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.braveno.app.android.R;
import com.braveno.app.android.common.util.ToastUtils;
import com.braveno.app.android.dialog.ShowHousePop;
import com.braveno.app.android.entityM.UpBillListResponse;
import com.braveno.app.android.event.BillNewEvent;
import com.braveno.app.android.event.BillNewRefrsehEvent;
import com.braveno.app.android.event.StartBrotherEvent11;
import com.braveno.app.android.fragment.adapter.UnpaidBillExpandableAdapter;
import com.braveno.app.android.fragment.base.BaseMainFragment;
import com.braveno.app.android.http.HttpMethods3;
import com.braveno.app.android.http.HttpResult3;
import com.braveno.app.android.leRuanBean.HouseBeanl;
import com.braveno.app.android.subscribers.ProgressSubscriber;
import com.braveno.app.android.subscribers.SubscriberOnNextListener;
import com.braveno.app.android.utils.ACacheUtils;
import com.braveno.app.android.utils.DecimalUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import rx.Subscriber;

public class UnpaidBillFragment extends BaseMainFragment implements UnpaidBillExpandableAdapter.CheckInterface, UnpaidBillExpandableAdapter.ChildItemInterface, ShowHousePop.ChoiceHouseListener {

    private RefreshLayout refreshLayout;
    private ExpandableListView exListView;
    private CheckBox cb_check_all;
    private TextView tv_go_to_pay;
    private LinearLayout choice_house_LinearLayout;
    private TextView tv_total_price;
    /**
     * Last sum of ticked bills, written by getTotalPrice; onClick reads it to decide whether
     * payment may start.
     */
    private double totalPrice = 0.00;// 总价

    private HouseBeanl houseBean;
    private String referenceId;
    private String rzoneId;
    private String houseName;
    /**
     * Shared by the adapter and every selection method; it is replaced, not cleared, on each
     * successful load.
     */
    private List<UpBillListResponse.ListBean> cartList;
    private UnpaidBillExpandableAdapter selva;

    private LinearLayout bottomView;

    private SubscriberOnNextListener getUnpaidBillNext;
    private Subscriber<HttpResult3> subscriber;

    private View out_view;
    private ShowHousePop showHousePop;

    /**
     * Index of the house last picked in choiceH.
     */
    private int choicePosition = 0;//房屋选择位置


    /**
     * The argument bundle stays empty; the house comes from the cache in
     * ChoiceHouseFlowLayoutList.
     */
    public static UnpaidBillFragment newInstance() {

        Bundle args = new Bundle();

        UnpaidBillFragment fragment = new UnpaidBillFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void setUpView() {
        // Registers the select-all box and the pay button ids, the two ids that onClick handles.
        initLoadView(true);
        initClickListener(R.id.all_chekbox, R.id.tv_go_to_pay);
    }

    @Override
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);
        // Paired with the unregister in onDestroyView.
        EventBus.getDefault().register(this);
        initView();
        // refreshLayout is assigned here, after initView has already issued the first request, so
        // the request callbacks rely on it being set by the time they run.
        setRefresh();
    }

    private void initView() {
        exListView = $(R.id.exListView);
        bottomView = $(R.id.bottom_view);
        tv_total_price = $(R.id.price_total);
        cb_check_all = $(R.id.all_chekbox);
        tv_go_to_pay = $(R.id.tv_go_to_pay);
        out_view = $(R.id.out_view);
        choice_house_LinearLayout = $(R.id.choice_house_LinearLayout);
        // The house picker row is always hidden here; the house is changed through choiceH
        // instead.
        choice_house_LinearLayout.setVisibility(View.GONE);
        cartList = new ArrayList<>();
        ChoiceHouseFlowLayoutList();


    }

    /**
     * Builds a fresh adapter over the current cartList after each successful load, so the adapter
     * never keeps a list that has been replaced.
     */
    private void initEvents() {
        selva = new UnpaidBillExpandableAdapter(cartList, _mActivity);
        selva.setCheckInterface(this);// 设置复选框接口
        selva.setChildItemInterface(this);// 设置子项点击接口
        exListView.setAdapter(selva);
        // Expands every group so that all bills show without tapping a group.
        for (int i = 0; i < selva.getGroupCount(); i++) {
            exListView.expandGroup(i);
        }
        exListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView expandableListView, View view, int i, long l) {
                // Returning false leaves group clicks to the default expand and collapse
                // behaviour.
                return false;
            }
        });
    }

    private void setRefresh() {
        refreshLayout = $(R.id.refreshLayout);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // Reloads the house now held in referenceId and clears select-all, because the new
                // beans arrive with their own flags.
                getUnpaidBillInfo(referenceId);
                cb_check_all.setChecked(false);
            }
        });
    }

    /*
     * 拉取物业账单信息
     */
    private void getUnpaidBillInfo(String houseId) {
        // The listener is created for each call so the retry lambdas capture this call's houseId.
        getUnpaidBillNext = new SubscriberOnNextListener<UpBillListResponse>() {
            @Override
            public void onNext(UpBillListResponse result) {
                cartList = result.getList();
                // A null list is turned into an empty one so the loops in calculate and the sums
                // never see null.
                if (cartList == null) {
                    cartList = new ArrayList<>();
                }
                if (cartList != null && cartList.size() > 0) {
                    // Posts the formatted sum of all bills, ticked or not, from
                    // getShouldTotalPrice.
                    EventBus.getDefault().post(new BillNewEvent(getShouldTotalPrice()));
                    bottomView.setVisibility(View.VISIBLE);
                    hasDate();
                    initEvents();
                } else {
                    LoadEmpty("暂无未缴费账单", "");
                    bottomView.setVisibility(View.GONE);
                }
                // Runs on both branches; with an empty list the total becomes 0 and the pay button
                // is disabled.
                calculate();
            }

            @Override
            public void onCompleted() {
                // finishRefresh takes a delay in milliseconds before the header closes.
                refreshLayout.finishRefresh(10);
            }

            @Override
            public void onError() {
                LoadError();
                bottomView.setVisibility(View.GONE);
                refreshLayout.finishRefresh(10);
            }

            @Override
            public void onSocketTimeout() {
                bottomView.setVisibility(View.GONE);
                refreshLayout.finishRefresh(10);
                // Offers a retry that repeats the request for the same houseId.
                connectionFailed(() -> getUnpaidBillInfo(houseId), true);
            }

            @Override
            public void onConnectException() {
                bottomView.setVisibility(View.GONE);
                refreshLayout.finishRefresh(10);
                connectionFailed(() -> getUnpaidBillInfo(houseId), true);
            }

        };
        // Cancels any request still in flight, so a late reply for an earlier house or refresh
        // cannot overwrite the new one.
        if (subscriber != null && !subscriber.isUnsubscribed()) {
            subscriber.unsubscribe();
        }
        subscriber = new ProgressSubscriber(getUnpaidBillNext, _mActivity, false);
        HttpMethods3.getInstance().pushBillInfo(subscriber, houseId);
    }

    /**
     * 统计操作
     * <p>
     * 1.获取选中账单的总价
     * 2.给底部的textView动态赋值
     * 3.做是否大于0的判断
     */
    private void calculate() {
        // Also stores the result in the totalPrice field, which onClick checks later.
        totalPrice = getTotalPrice();
        tv_total_price.setText("￥" + totalPrice);
        tv_go_to_pay.setText("立即支付");
        // The pay button is enabled only when the ticked sum is above zero, so with nothing ticked
        // it stays off.
        tv_go_to_pay.setEnabled(totalPrice > 0);
    }

    /**
     * 计算所有选中的账单的总价格
     *
     * @return
     */
    private double getTotalPrice() {
        // Resets the field before summing. For example, with ticked bills of 120.5 and 30 and one
        // unticked bill of 50, the result is 150.5.
        totalPrice = 0.00;
        double preTotalPrice = 0.00;
        for (int i = 0; i < cartList.size(); i++) {
            List<UpBillListResponse.ListBean.BillListBean> childs = cartList.get(i).getBillList();
            double groupPrice = 0.00;
            for (int j = 0; j < childs.size(); j++) {
                UpBillListResponse.ListBean.BillListBean bean = childs.get(j);
                if (bean.isChoosed()) {
                    preTotalPrice = bean.getPaymentAmount();
                    totalPrice = DecimalUtils.DecimalAdd(totalPrice, preTotalPrice);
                    groupPrice = DecimalUtils.DecimalAdd(groupPrice, bean.getPaymentAmount());
                }
            }
        }
        return totalPrice;
    }


    /**
     * 获得账单总金额
     *
     * @return
     */
    private String getShouldTotalPrice() {
        double TotalPrice = 0.00;
        double price = 0.00;
        for (int i = 0; i < cartList.size(); i++) {
            List<UpBillListResponse.ListBean.BillListBean> childs = cartList.get(i).getBillList();
            for (int j = 0; j < childs.size(); j++) {
                UpBillListResponse.ListBean.BillListBean listBean = childs.get(j);
                price = listBean.getPaymentAmount();
                TotalPrice = DecimalUtils.DecimalAdd(TotalPrice, price);
            }
        }
        return DecimalUtils.monthMoney(TotalPrice);
    }


    /**
     * 全选和反选
     */
    private void doCheckAll() {
        if (cartList == null || cartList.size() == 0) {
            return;
        }
        for (int i = 0; i < cartList.size(); i++) {
            List<UpBillListResponse.ListBean.BillListBean> childs = cartList.get(i).getBillList();
            for (int j = 0; j < childs.size(); j++) {
                childs.get(j).setChoosed(cb_check_all.isChecked());
                cartList.get(i).setChoosed(cb_check_all.isChecked());
            }
        }
        selva.notifyDataSetChanged();
        calculate();
    }

    /**
     * Another screen asks for a reload; autoRefresh fires the refresh listener set up in
     * setRefresh.
     */
    @Subscribe
    public void BillNewRefrsehEvent(BillNewRefrsehEvent event) {
        refreshLayout.autoRefresh();
    }


    /**
     * 只保留有选中账单的组及其选中的账单
     *
     * @return
     */
    private List<UpBillListResponse.ListBean> getUnpaidBillBeanList(List<UpBillListResponse.ListBean> unpaiBills) {
        List<UpBillListResponse.ListBean> mUpBillListResBeanList = new ArrayList<>();
        for (UpBillListResponse.ListBean listBean : unpaiBills) {
            UpBillListResponse.ListBean groupListBean = new UpBillListResponse.ListBean();
            if (getItemHasChoice(listBean)) {
                List<UpBillListResponse.ListBean.BillListBean> childs = new ArrayList<>();
                for (UpBillListResponse.ListBean.BillListBean child : listBean.getBillList()) {
                    if (child.isChoosed()) {
                        childs.add(child);
                    }
                }
                // The group price is computed from the filtered list, so it counts only the ticked
                // bills.
                double Price = houseGroupPrice(childs);//组(房间)总价
                groupListBean.setGroupPrice(Price);//组(房间)总价
                groupListBean.setBillList(childs);//子列表
                groupListBean.setChoosed(true);//选中

                groupListBean.setCompanyName(listBean.getCompanyName());
                groupListBean.setLogo(listBean.getLogo());
                groupListBean.setPropertyAddress(listBean.getPropertyAddress());
                groupListBean.setReferenceId(listBean.getReferenceId());
                groupListBean.setReferenceType(listBean.getReferenceType());
                groupListBean.setLogoUrl(listBean.getLogoUrl());
                groupListBean.setRzoneName(listBean.getRzoneName());

                mUpBillListResBeanList.add(groupListBean);
            }
        }
        return mUpBillListResBeanList;
    }

    /**
     * 统计组总价
     *
     * @param childs
     * @return
     */
    private double houseGroupPrice(List<UpBillListResponse.ListBean.BillListBean> childs) {
        double groupPrice = 0.00;
        for (UpBillListResponse.ListBean.BillListBean child : childs) {
            if (child.isChoosed()) {
                groupPrice = DecimalUtils.DecimalAdd(groupPrice, child.getPaymentAmount());
            }
        }
        return groupPrice;
    }

    /**
     * 当子列表有一个被选择时,组item被选上
     *
     * @param pro_data_list
     * @return
     */
    private Boolean getItemHasChoice(UpBillListResponse.ListBean pro_data_list) {
        Boolean isSelectflag = false;
        for (UpBillListResponse.ListBean.BillListBean child : pro_data_list.getBillList()) {
            if (child.isChoosed()) {
                isSelectflag = true;
                break;
            }
        }
        return isSelectflag;
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.all_chekbox:
                doCheckAll();
                break;
            case R.id.tv_go_to_pay:        //立即支付
                List<UpBillListResponse.ListBean> upBillListResBeanList = getUnpaidBillBeanList(cartList);
                if (upBillListResBeanList != null && upBillListResBeanList.size() > 0) {
                    // Checks the stored total from the last calculate call, not a fresh sum.
                    if (totalPrice > 0) {
                        // Opens the payment screen with the filtered groups and the current
                        // rzoneId.
                        EventBus.getDefault().post(new StartBrotherEvent11(PropertyPayDetailFragment.newInstance(upBillListResBeanList, rzoneId)));
                    } else {
                        ToastUtils.showCenterToast("缴费金额不能为负", 200);
                    }
                } else {
                    ToastUtils.showCenterToast("未选中缴费账单", 200);
                }
                break;
        }
    }


    /**
     * 读取默认房屋并拉取其账单
     */
    private void ChoiceHouseFlowLayoutList() {
        houseBean = ACacheUtils.getInstances().getDefaultPropertyl(_mActivity);
        referenceId = houseBean.getHouseID();
        rzoneId = houseBean.getRzoneId();
        houseName = houseBean.getDoorNumber();
        getUnpaidBillInfo(referenceId);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        //解除订阅
        if (subscriber != null && !subscriber.isUnsubscribed()) {
            subscriber.unsubscribe();
        }
    }

    /**
     * Ticks or clears every bill in the group, then sets select-all from the group flags and
     * recalculates.
     */
    @Override
    public void checkGroup(int groupPosition, boolean isChecked) {
        List<UpBillListResponse.ListBean.BillListBean> childs = cartList.get(groupPosition).getBillList();
        for (int i = 0; i < childs.size(); i++) {
            childs.get(i).setChoosed(isChecked);
        }
        if (isAllCheck()) {
            cb_check_all.setChecked(true);
        } else {
            cb_check_all.setChecked(false);
        }
        selva.notifyDataSetChanged();
        calculate();
    }

    /**
     * Reads only the group flags, not the bills; an empty cartList gives true.
     */
    private boolean isAllCheck() {
        for (UpBillListResponse.ListBean group : cartList) {
            if (!group.isChoosed())
                return false;
        }
        return true;
    }

    /**
     * Selection within a group is kept as a prefix. With four bills, ticking index 2 ticks indexes
     * 0, 1 and 2; clearing index 2 keeps 0 and 1 ticked and clears 2 and 3.
     */
    @Override
    public void checkChild(int groupPosition, int childPosition, boolean isChecked) {
        UpBillListResponse.ListBean group = cartList.get(groupPosition);
        List<UpBillListResponse.ListBean.BillListBean> childs = group.getBillList();

        //选中时同时选中其前面的账单;取消时保留其前面的账单,取消它及其后面的账单
        Log.e("mettre:", "childPosition + 1::   " + (childPosition + 1));
        Log.e("mettre:", "childs.size()::   " + childs.size());
        if (isChecked) {
            for (int i = 0; i < childPosition + 1; i++) {
                childs.get(i).setChoosed(isChecked);
            }
        } else {
            for (int i = 0; i < childs.size(); i++) {
                if (i < childPosition) {
                    childs.get(i).setChoosed(true);
                } else {
                    childs.get(i).setChoosed(false);
                }
            }
        }
        // The group is marked only when every bill now matches isChecked. After ticking index 2 of
        // four with index 3 still clear, the group stays unmarked.
        boolean allChildSameState = true;
        for (int i = 0; i < childs.size(); i++) {
            // 判断同一组的复选框的状态是否都一样
            if (childs.get(i).isChoosed() != isChecked) {
                allChildSameState = false;
                break;
            }
        }
        if (allChildSameState) {
            group.setChoosed(isChecked);    //如果子类被全选,则自动全选
        } else {
            group.setChoosed(false);    //否则不选择
        }
        // Keeps the select-all box in step after the group flag changes.
        if (isAllCheck()) {
            cb_check_all.setChecked(true);
        } else {
            cb_check_all.setChecked(false);
        }

        selva.notifyDataSetChanged();
        calculate();
    }

    @Override
    public void onChildItemClick(int position, int childPosition) {
        // Opens the detail screen for the tapped bill, using its bill number and the current zone
        // id.
        String BillId = cartList.get(position).getBillList().get(childPosition).getBillNumber();
        EventBus.getDefault().post(new StartBrotherEvent11(BillDetailsFragment2.newInstance(BillId, rzoneId)));
    }

    @Override
    public void onDestroyView() {
        // Matches the register call in onLazyInitView.
        EventBus.getDefault().unregister(this);
        super.onDestroyView();

    }

    @Override
    public void choiceH(HouseBeanl houseBean, int position) {
        choicePosition = position;
        referenceId = houseBean.getHouseID();
        rzoneId = houseBean.getRzoneId();
        houseName = houseBean.getDoorNumber();
        toolbarTitle.setText(houseName);
        page = 1;
        cb_check_all.setChecked(false);
        getUnpaidBillInfo(referenceId);
    }

    @Override
    protected int setLayoutResourceID() {
        return R.layout.fragment_unpaid_bill;
    }
}
