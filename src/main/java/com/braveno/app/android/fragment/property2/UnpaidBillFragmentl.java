/*
 * Shows the unpaid property bills for one house and lets the user pick which to pay. The house
 * comes from a cached default or from the house picker. Each successful load replaces cartList
 * with a single group holding every bill and rebuilds the expandable list adapter. The adapter
 * reports checkbox taps through checkGroup and checkChild, which update the bills' chosen flags
 * and then call calculate to refresh totalPrice and the pay button. Pressing pay copies only the
 * chosen bills into new groups and posts them, with houseBean, to open the payment detail screen;
 * EventBus refresh events and picker results trigger a reload through the refresh layout.
 */
package com.braveno.app.android.fragment.property2;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.braveno.app.android.R;
import com.braveno.app.android.common.util.ToastUtils;
import com.braveno.app.android.event.BillNewEvent;
import com.braveno.app.android.event.BillNewRefrsehEvent;
import com.braveno.app.android.event.StartBrotherEvent11;
import com.braveno.app.android.fragment.base.BaseMainFragment;
import com.braveno.app.android.http.HttpMethods3;
import com.braveno.app.android.http.HttpResult5;
import com.braveno.app.android.leRuanBean.BillBean;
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

/**
 * 物业未缴费
 */
public class UnpaidBillFragmentl extends BaseMainFragment implements UnpaidBillExpandableAdapterl.CheckInterface, UnpaidBillExpandableAdapterl.ChildItemInterface {
    private ExpandableListView exListView;
    private TextView tv_total_price;
    private TextView tv_go_to_pay;
    private CheckBox cb_check_all;
    private LinearLayout bottomView;
    private UnpaidBillExpandableAdapterl selva;
    /**
     * Holds the groups the adapter displays; after a non-empty load it has exactly one group, and
     * the bills' chosen flags in it are the selection state every method reads.
     */
    private List<GroupBillBean> cartList;
    /**
     * Sum of the chosen bills, rewritten only by calculate; onClick reads it to decide whether
     * payment may start.
     */
    private double totalPrice = 0.00;// 选中账单总价
    private RefreshLayout refreshLayout;//刷新
    private String houseid;
    private String clientid;
    /**
     * Source of houseid, clientid and houseName, and passed whole to the payment detail screen.
     */
    private HouseBeanl houseBean;
    private Subscriber<HttpResult5> subscriber;
    private SubscriberOnNextListener getUnpaidBillNext;
    private String houseName;//户号名称
    private TextView parent_classification;

    public static UnpaidBillFragmentl newInstance() {
        UnpaidBillFragmentl fragment = new UnpaidBillFragmentl();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int setLayoutResourceID() {
        return R.layout.fragment_unpaid_bill;
    }

    @Override
    protected void setUpView() {
        initLoadView(true);
        setTitle("物业账单", true);
        initClickListener(R.id.all_chekbox, R.id.tv_go_to_pay, R.id.parent_classification);
    }

    @Override
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
        // Registration comes before loading so BillNewRefrsehEvent posts reach this fragment;
        // onDestroy unregisters it.
        super.onLazyInitView(savedInstanceState);
        EventBus.getDefault().register(this);
        // initView already starts the first request through ChoiceHouseFlowLayoutList; that
        // request's callbacks call refreshLayout, which setRefresh assigns on the next line.
        initView();
        setRefresh();
    }

    private void initView() {
        exListView = $(R.id.exListView);
        bottomView =$(R.id.bottom_view);
        tv_total_price =$(R.id.price_total);
        cb_check_all = $(R.id.all_chekbox);
        tv_go_to_pay = $(R.id.tv_go_to_pay);
        parent_classification = $(R.id.parent_classification);
        cartList = new ArrayList<GroupBillBean>();
        ChoiceHouseFlowLayoutList();
    }

    private void initEvents() {
        // A new adapter is built on every successful load, and each group is then expanded, so the
        // list shows all bills without the user tapping a group.
        selva = new UnpaidBillExpandableAdapterl(cartList, _mActivity);
        selva.setCheckInterface(this);
        selva.setChildItemInterface(this);
        exListView.setAdapter(selva);
        // 展开所有group
        for (int i = 0, count = selva.getGroupCount(); i < count; i++) {
            exListView.expandGroup(i);
        }
        exListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                // Returning false leaves the default expand/collapse handling on group taps.
                return false;
            }
        });
    }

    //绑定刷新
    private void setRefresh() {
        refreshLayout = $(R.id.refreshLayout);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                getUnpaidBillInfo();
                // Pulling to refresh clears the select-all box, because the reload brings back
                // bills whose chosen flags are reset.
                cb_check_all.setChecked(false);
            }
        });
    }

    //获取账单信息
    private void getUnpaidBillInfo() {
        getUnpaidBillNext = new SubscriberOnNextListener<List<BillBean>>() {
            @Override
            public void onNext(List<BillBean> billBeans) {
                // A null or empty result shows the empty view and hides the pay bar. A non-empty
                // result replaces cartList with one group of all returned bills.
                if (billBeans != null && billBeans.size() > 0) {
                    GroupBillBean groupBillBean = new GroupBillBean();
                    groupBillBean.setBillList(billBeans);
                    cartList.clear();
                    cartList.add(groupBillBean);

                    bottomView.setVisibility(View.VISIBLE);
                    // Reports the full amount owed (every bill, chosen or not) to subscribers
                    // before the list is rebuilt.
                    EventBus.getDefault().post(new BillNewEvent(getShouldTotalPrice()));
                    hasDate();//有数据
                    initEvents();
                } else {
                    LoadEmpty("暂无未缴费账单", "");
                    bottomView.setVisibility(View.GONE);
                }
                // Runs for both empty and non-empty results, so the total label and the pay
                // button's enabled state always follow the newest data.
                calculate();
            }

            @Override
            public void onCompleted() {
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
                // Timeouts and connection failures hide the pay bar and offer a retry that runs
                // the whole request again.
                connectionFailed(() -> getUnpaidBillInfo(), true);
            }

            @Override
            public void onConnectException() {
                bottomView.setVisibility(View.GONE);
                refreshLayout.finishRefresh(10);
                connectionFailed(() -> getUnpaidBillInfo(), true);
            }
        };
        // The subscriber is kept in a field so onDestroy can unsubscribe a request that is still
        // pending.
        subscriber = new ProgressSubscriber(getUnpaidBillNext, _mActivity, false);
        HttpMethods3.getInstance().NoPayBillList(subscriber, clientid, houseid);
    }

    /**
     * 统计操作<br>
     * <p>
     * 1.先清空全局计数<br>
     * <p>
     * 2.遍历所有子账单<br>
     * <p>
     * 3.如果子账单的状态为选中状态，就累加其缴费金额<br>
     */
    private void calculate() {
        // The total is reset first so repeated calls don't add on top of each other. Example:
        // chosen bills of 120.5 and 30 are summed with DecimalUtils.DecimalAdd to 150.5, shown as
        // "￥150.5", and the button is enabled.
        totalPrice = 0;
        for (int i = 0; i < cartList.size(); i++) {
            //计算子账单金额
            double childPrice = 0;
            List<BillBean> childList = cartList.get(i).getBillList();
            for (int j = 0; j < childList.size(); j++) {
                BillBean child = childList.get(j);
                if (child.isChoosed()) {
                    double chPrice = child.getPaymentAmount();//账单总金额
                    totalPrice = DecimalUtils.DecimalAdd(totalPrice, chPrice);
                    childPrice = DecimalUtils.DecimalAdd(childPrice, child.getPaymentAmount());
                }
            }
        }
        tv_total_price.setText("￥" + totalPrice);
        tv_go_to_pay.setText("立即支付");
        // With nothing chosen, the total is 0 and the pay button stays disabled.
        tv_go_to_pay.setEnabled(totalPrice > 0);
    }

    //获取应缴总金额
    private String getShouldTotalPrice() {
        double total = 0;
        for (int i = 0; i < cartList.size(); i++) {
            List<BillBean> childList = cartList.get(i).getBillList();
            for (int j = 0; j < childList.size(); j++) {
                BillBean child = childList.get(j);
                double chPrice = child.getPaymentAmount();//账单总金额
                total = DecimalUtils.DecimalAdd(total, chPrice);
            }
        }
        return DecimalUtils.monthMoney(total);
    }

    /**
     * 全选和反选
     */
    private void doCheckAll() {
        if (cartList == null || cartList.size() == 0) {
            return;
        }
        for (int i = 0; i < cartList.size(); i++) {
            List<BillBean> childList = cartList.get(i).getBillList();
            for (int j = 0; j < childList.size(); j++) {
                // Copies the select-all box's current state to every bill and its group. The group
                // flag is set inside the bill loop, so a group with no bills keeps its old flag.
                childList.get(j).setChoosed(cb_check_all.isChecked());
                cartList.get(i).setChoosed(cb_check_all.isChecked());
            }
        }
        selva.notifyDataSetChanged();
        calculate();
    }

    @Override
    protected void onFragmentResult(int requestCode, int resultCode, Bundle data) {
        super.onFragmentResult(requestCode, resultCode, data);
        // 2000 is the request code used when the house picker opens in onClick; its result
        // switches the house and reloads. A result for request code 3000 only reloads.
        if (requestCode == 2000 && resultCode == RESULT_OK && data != null) {
            if (data.getSerializable("houseBean") != null) {
                houseBean = (HouseBeanl) data.getSerializable("houseBean");
                this.houseid = houseBean.getHouseID();
                this.clientid = houseBean.getInhabitantID();
                this.houseName = houseBean.getDoorNumber();
                parent_classification.setText(houseBean.getDoorNumber());
            }
            // autoRefresh fires the OnRefreshListener set in setRefresh, which calls
            // getUnpaidBillInfo with the updated houseid and clientid.
            refreshLayout.autoRefresh();
        } else if (requestCode == 3000 && resultCode == RESULT_OK && data != null) {
            refreshLayout.autoRefresh();
        }
    }

    //数据加工
    private List<GroupBillBean> getUnpaidBillBeanList(List<GroupBillBean> mList) {
        // Each chosen group is copied into a new group that holds only the chosen bills, so
        // cartList itself keeps every bill.
        List<GroupBillBean> addList = new ArrayList<>();//数据重新组
        for (GroupBillBean bill : mList) {//一级
            if (getItemHasChoice(bill)) {
                List<BillBean> billList = new ArrayList<BillBean>();//二级数据
                for (BillBean dayBill : bill.getBillList()) {//二级
                    if (dayBill.isChoosed()) {
                        billList.add(dayBill);
                    }
                }
                GroupBillBean group = new GroupBillBean();
                // Each copied group gets houseName as its name and the sum of its chosen bills as
                // its price.
                group.setChoosed(bill.isChoosed());
                group.setGroupPrice(houseGroupPrice(billList));//整理完成后的户号金额
                group.setGroupName(houseName);
                group.setBillList(billList);
                addList.add(group);
            }
        }
        return addList;
    }

    //计算每组户号的总金额
    private double houseGroupPrice(List<BillBean> mList) {
        double total = 0;
        for (BillBean bill : mList) {//二级
            if (bill.isChoosed()) {
                total = DecimalUtils.DecimalAdd(total, bill.getPaymentAmount());
            }
        }
        return total;
    }

    //判断是否有选中的子账单
    private Boolean getItemHasChoice(GroupBillBean bill) {
        // Stops at the first chosen bill; a group with an empty bill list yields false and is left
        // out of the payment list.
        Boolean status = false;
        for (BillBean dayBill : bill.getBillList()) {//二级
            if (dayBill.isChoosed()) {
                status = true;
                break;
            }
        }
        return status;
    }

    /**
     * 是否缴费刷新界面
     */
    @Subscribe
    public void BillNewRefrsehEvent(BillNewRefrsehEvent event) {
        // Any posted BillNewRefrsehEvent reloads the bills through the refresh layout.
        refreshLayout.autoRefresh();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.all_chekbox://全选
                doCheckAll();
                break;
            case R.id.parent_classification://户号选择
                // Passes the current houseid to the picker; the chosen house returns through
                // onFragmentResult with request code 2000.
                startForResult(FindMyHouseFragment2.newInstance("unPaidBill", houseid), 2000);
                break;
            case R.id.tv_go_to_pay:// 去结算
                // totalPrice here is the value from the latest calculate call, which every
                // selection change ends with.
                List<GroupBillBean> mList = getUnpaidBillBeanList(cartList);
                if (mList != null && mList.size() > 0) {
                    if (totalPrice > 0) {
                        EventBus.getDefault().post(new StartBrotherEvent11(PropertyPayDetailFragmentl.newInstance(mList, houseBean)));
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
     * 加载默认户号并获取账单
     */
    private void ChoiceHouseFlowLayoutList() {
        // Loads the cached default house, copies its ids and door number into the fields the
        // request and display use, then fetches its bills.
        houseBean = ACacheUtils.getInstances().getDefaultPropertyl(_mActivity);
        houseName = houseBean.getDoorNumber();
        houseid = houseBean.getHouseID();
        clientid = houseBean.getInhabitantID();
        parent_classification.setText(houseName);
        getUnpaidBillInfo();//加载数据
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops a pending bill request so its callbacks don't reach views of a destroyed fragment.
        if (subscriber != null && !subscriber.isUnsubscribed()) {
            subscriber.unsubscribe();
        }
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public void checkGroup(int groupPosition, boolean isChecked) {
        // Sets every bill in the group to the group checkbox's state. The select-all box is then
        // set from isAllCheck, which reads the groups' own chosen flags; this method does not set
        // those flags.
        List<BillBean> chList = cartList.get(groupPosition).getBillList();
        for (int i = 0; i < chList.size(); i++) {
            chList.get(i).setChoosed(isChecked);
        }
        //判断是否全选
        if (isAllCheck()) {
            cb_check_all.setChecked(true);// 全选
        } else {
            cb_check_all.setChecked(false);// 全选
        }

        selva.notifyDataSetChanged();
        calculate();
    }

    // 判断是否全选
    private boolean isAllCheck() {
        // True for an empty cartList, because no group fails the test.
        for (GroupBillBean group : cartList) {
            if (!group.isChoosed()) {//选中状态
                return false;
            }
        }
        return true;
    }

    @Override
    public void checkChild(int groupPosition, int childPosition, boolean isChecked) {
        GroupBillBean group = cartList.get(groupPosition);
        List<BillBean> childList = group.getBillList();
        // Selection always covers a leading run of bills. Checking bill p chooses bills 0 to p.
        // Unchecking bill p chooses only 0 to p-1 and clears p and everything after it. Example
        // with 4 bills: checking index 2 chooses 0, 1 and 2; unchecking index 2 leaves 0 and 1
        // chosen.
        if (isChecked) {
            for (int i = 0; i < childPosition + 1; i++) {
                childList.get(i).setChoosed(isChecked);
            }
        } else {
            for (int i = 0; i < childList.size(); i++) {
                boolean flags = false;
                if (i < childPosition) {
                    flags = true;
                }
                childList.get(i).setChoosed(flags);
            }
        }
        // The group is marked chosen only if every bill now matches isChecked. With 4 bills,
        // checking index 3 marks the group chosen, while checking index 2 leaves bill 3 unchosen,
        // so the group flag is false.
        boolean allChildSameState = true; //判断该组下面的所有子元素是否是同一个状态
        for (int i = 0; i < childList.size(); i++) {
            if (childList.get(i).isChoosed() != isChecked) {
                allChildSameState = false;
                break;
            }
        }
        if (allChildSameState) {
            group.setChoosed(isChecked);
        } else {
            group.setChoosed(false);
        }

        // The select-all box follows the group flags just set, so it turns on only when every
        // group is fully chosen.
        if (isAllCheck()) {
            cb_check_all.setChecked(true);// 全选
        } else {
            cb_check_all.setChecked(false);// 全选
        }

        selva.notifyDataSetChanged();
        calculate();
    }

    @Override
    public void onChildItemClick(int groupPosition, int childPosition) {

    }
}
