/*
 * Shows the property-service home tab: a header with four service shortcuts and a rotating notice
 * banner above a paged news list, plus a title button for choosing the current house. The selected
 * house (houseId, rzoneId, houseName, phoneNum) is held in fields, loaded from and saved to
 * ACacheUtils as the default property, and passed to every news and notice request. onLazyInitView
 * builds the views and starts the first loads, and onSupportVisible reloads once whenever the
 * application's turn-in or turn-out flag is raised. EventBus events for house selection and
 * default deletion reset the house and page before reloading, and navigation happens by posting
 * StartBrotherEvent2 with the target fragment.
 */
package com.braveno.app.android.fragment.shop.home;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.ta.utdid2.android.utils.StringUtils;
import com.braveno.app.android.R;
import com.braveno.app.android.activity.login.LoginActivity;
import com.braveno.app.android.application.SampleApplicationLike;
import com.braveno.app.android.common.popup.BasePopupWindow;
import com.braveno.app.android.common.util.MyImageLoader;
import com.braveno.app.android.dialog.ChoiceHousePop;
import com.braveno.app.android.entityM.HouseBean;
import com.braveno.app.android.entityM.NoticeListBeanResponse;
import com.braveno.app.android.entityM.PropertRecommendBean;
import com.braveno.app.android.event.StartBrotherEvent2;
import com.braveno.app.android.event.StartEventDeletedefault;
import com.braveno.app.android.event.StartEventLocationPropertyFalse;
import com.braveno.app.android.fragment.base.BaseMainFragment;
import com.braveno.app.android.fragment.property.BindingEmptyHouseFragment;
import com.braveno.app.android.fragment.property.BindingHouseFragment;
import com.braveno.app.android.fragment.property.NewsDetailsFragment;
import com.braveno.app.android.fragment.property.RepairFragment;
import com.braveno.app.android.fragment.property.UnpaidBillFragment;
import com.braveno.app.android.http.HttpMethods5;
import com.braveno.app.android.http.HttpResult3;
import com.braveno.app.android.http.HttpResult5;
import com.braveno.app.android.subscribers.ProgressSubscriber;
import com.braveno.app.android.subscribers.SubscriberOnNextListener;
import com.braveno.app.android.utils.ACacheUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

import rx.Subscriber;

/**
 * Registers with EventBus in onLazyInitView and unregisters in onDestroy; implements
 * PermissionCallbacks so EasyPermissions reports the outcome of the CALL_PHONE request here.
 */
public class PropertyHousekeeperFragment2 extends BaseMainFragment implements EasyPermissions.PermissionCallbacks {
    /**
     * The current house; null when no house is selected, when the cache has no default, or after
     * deleteDefault.
     */
    private HouseBean houseBean;
    private ChoiceHousePop choiceHousePop;

    private String houseName;
    private String houseId;
    private String rzoneId;
    /**
     * Hotline of the selected house's community; it starts empty, so the call shortcut shows the
     * not-available dialog until a house supplies a number.
     */
    private String phoneNum = "";

    private RecyclerView recyclerView;
    private MyAdapter2 myAdapter2;
    private MyAdapter myAdapter;
    /**
     * Rows of the news list; replaced on each page-1 response and read by position in the row
     * click handler.
     */
    private List<NoticeListBeanResponse.ListBean> listInfo;
    /**
     * Notices behind the banner; replaced wholesale by each notice response and read by index in
     * the banner click handlers.
     */
    private List<NoticeListBeanResponse.ListBean> noticeList;
    private List<PropertRecommendBean> iconList;
    private TextView mallText;
    private RecyclerView recyclerView2;
    private ViewFlipper viewFlipper;

    private SubscriberOnNextListener getNoticeOnNext;
    private SubscriberOnNextListener getNewsPageOnNext;
    private SubscriberOnNextListener getHouseListNext;
    /**
     * Latest news request, kept so onDestroy can cancel it; subscriber2 and subscriber3 do the
     * same for the notice request and the house lookup.
     */
    private Subscriber<HttpResult3> subscriber;
    private Subscriber<HttpResult3> subscriber2;
    private Subscriber<HttpResult5> subscriber3;


    private RefreshLayout refreshLayout;

    public static PropertyHousekeeperFragment2 newInstance() {
        return new PropertyHousekeeperFragment2();
    }

    /**
     * Only indices 0 to 3 are read, by showRecycleItem, paired with iconTitle at the same index.
     */
    private int[] iconProperty = {R.drawable.pay_icon, R.drawable.repair_icon,
            R.drawable.proposal_icon, R.drawable.call_icon, R.drawable.call_icon,
            R.drawable.more_icon, R.drawable.property2, R.drawable.more_icon};

    private String[] iconTitle = {"我要缴费", "我要报修", "有事要说", "呼叫管家"};
    /**
     * Request code of the app-settings screen, matched in onActivityResult.
     */
    private final int RC_SETTINGS_SCREEN = 133;
    private final int RC_CALL_PHONE_PERM = 134;
    @Override
    protected int setLayoutResourceID() {
        return R.layout.fragment_property_housekeeper;
    }

    @Override
    protected void setUpView() {
        // mallText has to be found here, because onLazyInitView, onSupportVisible and the network
        // callbacks all set its text.
        recyclerView = $(R.id.recycleView);
        mallText = $(R.id.left_btn);
    }

    @Override
    public void onSupportVisible() {
        super.onSupportVisible();

        // The turn-out flag: if the user is no longer logged in, the house state is cleared before
        // both lists reload without a house.
        if (SampleApplicationLike.getInstances().getTurnOut()) {
            if (!SampleApplicationLike.getInstances().getLogin()) {
                houseBean = null;
                houseName = "";
                houseId = "";
                rzoneId = "";
                phoneNum = "";
                mallText.setText("选择房产");
            }
            getNoticeOnList();
            getNewsPageOnList();

            // Clearing the flag makes this reload run once each time the flag is raised, not on
            // every return to the tab.
            SampleApplicationLike.getInstances().setTurnOut(false);
        }
        // The turn-in flag: a logged-in user gets the cached default house back before both lists
        // reload with its ids.
        if (SampleApplicationLike.getInstances().getTurnIn()) {

            if (SampleApplicationLike.getInstances().getLogin()) {
                houseBean = ACacheUtils.getInstances().getDefaultProperty(_mActivity);

                if (houseBean!=null){
                    houseName = houseBean.getrzoneName();
                    houseId = houseBean.getHouseId();
                    rzoneId = houseBean.getZoneId();
                    phoneNum = houseBean.getRzonePhoneNumber();
                }

                // An empty houseId shows the choose-a-house placeholder instead of a name, which
                // also covers a null cached house.
                mallText.setText(StringUtils.isEmpty(houseId) ? "选择房产" : houseName);
            }
            getNoticeOnList();
            getNewsPageOnList();

            SampleApplicationLike.getInstances().setTurnIn(false);
        }
    }

    @Override
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);

        // Must come before any event can be posted to this fragment; onDestroy balances it with
        // unregister.
        EventBus.getDefault().register(this);

        houseBean = new HouseBean();

        // Replaces the object created just above; a null result leaves every house field unset and
        // the title unchanged.
        houseBean = ACacheUtils.getInstances().getDefaultProperty(_mActivity);
        if (houseBean!=null){
            houseId = houseBean.getHouseId();
            rzoneId = houseBean.getZoneId();
            houseName = houseBean.getrzoneName();

            // 缓存中有默认房产时，向服务器校验该房产是否仍然有效
            if (!StringUtils.isEmpty(houseId)) {
                // The name from the cache is shown at once; getDefaultHouseList later overwrites
                // it or clears it if the server no longer knows the house.
                mallText.setText(houseName);
                getDefaultHouseList();
            }
        }

        noticeList = new ArrayList<>();
        listInfo = new ArrayList<>();
        myAdapter2 = new MyAdapter2(listInfo);
        LinearLayoutManager layoutManager2 = new LinearLayoutManager(getMContext(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager2);
        recyclerView.setAdapter(myAdapter2);
        // Opens the details of the clicked news row, looked up by position in listInfo.
        myAdapter2.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                EventBus.getDefault().post(new StartBrotherEvent2(NewsDetailsFragment.newInstance(listInfo.get(position))));
            }
        });


        // setHeader must run before showRecycleItem and before any notice response, since it
        // assigns recyclerView2 and viewFlipper.
        setHeader(recyclerView);

        showRecycleItem();
        // refreshLayout is assigned here, so the first list requests below start only after it
        // exists; their callbacks use it.
        setTopRefresh();


        // 顶部房产项目点击选择
        mallText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A guest is sent to the login screen by loginCheck and the chooser is not shown.
                if (loginCheck() == true) {
                    showChopiceDialog();
                }
            }
        });

        // 首次打开数据初始化
        getNoticeOnList();
        getNewsPageOnList();

    }

    @Override
    protected void onFragmentResult(int requestCode, int resultCode, Bundle data) {
        super.onFragmentResult(requestCode, resultCode, data);

        if (resultCode == RESULT_OK && requestCode == 1000) {
            // autoRefresh fires the onRefresh listener set in setTopRefresh, which resets page to
            // 1 and reloads both lists.
            refreshLayout.autoRefresh();
        }


    }
    /**
     * Opens the house chooser centered over fl_container, marked with the current houseId, and
     * dims the window until it is dismissed.
     */
    private void showChopiceDialog() {
        // 右上房产
        choiceHousePop = new ChoiceHousePop(_mActivity, houseId, new ChoiceHousePop.onItemListener() {
            @Override
            public void onItemClik(HouseBean houseBean) {
                // Only houseId and rzoneId are set here; the event posted below reaches this
                // fragment's own StartEventLocation2, which reads the saved default back and fills
                // in the name and phone before reloading.
                PropertyHousekeeperFragment2.this.houseBean = houseBean;
                houseId = PropertyHousekeeperFragment2.this.houseBean.getHouseId();
                rzoneId = PropertyHousekeeperFragment2.this.houseBean.getZoneId();
                // Saving the choice as the cached default is what StartEventLocation2 and later
                // visits read back.
                ACacheUtils.getInstances().setDefaultProperty(_mActivity, PropertyHousekeeperFragment2.this.houseBean);

                // Keeps the chooser's highlighted house in step with the new selection.
                choiceHousePop.setHouseId(houseId);
                EventBus.getDefault().post(new StartEventLocationPropertyFalse(PropertyHousekeeperFragment2.this.houseBean.getrzoneName(), PropertyHousekeeperFragment2.this.houseBean.getHouseId()));

            }

            @Override
            public void webClick() {

                // Opens the house-binding screen; emptyClik below opens the empty-house binding
                // screen instead.
                EventBus.getDefault().post(new StartBrotherEvent2(BindingHouseFragment.newInstance()));
            }

            @Override
            public void emptyClik() {
                EventBus.getDefault().post(new StartBrotherEvent2(BindingEmptyHouseFragment.newInstance()));
            }
        });
        choiceHousePop.showAtLocation((View) _mActivity.findViewById(R.id.fl_container), Gravity.CENTER, 0, 0);
        // 0.4 dims the window behind the popup; the dismiss listener restores 1.
        backgroundAlpha(0.4f);
        choiceHousePop.setOnDismissListener(new BasePopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                backgroundAlpha(1f);
            }
        });
    }

    /**
     * Applies the window alpha and toggles FLAG_DIM_BEHIND: exactly 1 clears the dim, any other
     * value adds it.
     */
    private void backgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = _mActivity.getWindow().getAttributes();
        lp.alpha = bgAlpha;
        if (bgAlpha == 1) {
            _mActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        } else {
            _mActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
        _mActivity.getWindow().setAttributes(lp);
    }
    /**
     * Rebuilds the banner from noticeList, one inflated page per notice; the old pages are removed
     * first so a reload never stacks duplicates.
     */
    private void NoticeView2() {
        viewFlipper.removeAllViews();
        for (int i = 0; i < noticeList.size(); i++) {
            View view = View.inflate(_mActivity, R.layout.item_view_flipper, null);
            TextView content1 = view.findViewById(R.id.content1);
            content1.setText(noticeList.get(i).getTitle());
            viewFlipper.addView(view);
            // The click handler needs an effectively final copy of the loop index to open the
            // matching notice.
            int finalI = i;
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    EventBus.getDefault().post(new StartBrotherEvent2(NewsDetailsFragment.newInstance(noticeList.get(finalI))));
                }
            });
        }
        // With a single notice there is nothing to cycle, so flipping is stopped.
        if (noticeList.size() == 1) {
            viewFlipper.stopFlipping();
        }
    }

    /**
     * 根据houseid查询一条房产数据，传入默认房产的houseid，可找到房产数据，无查到的话改默认房产为删除状态了
     */
    private void getDefaultHouseList() {
        // Asks the server for the house with the current houseId; a non-empty result refreshes the
        // house fields, an empty or null one means the default was removed or moved out.
        getHouseListNext = new SubscriberOnNextListener<ArrayList<HouseBean>>() {
            @Override
            public void onNext(ArrayList<HouseBean> houseInfo) {
                if (houseInfo != null && houseInfo.size() > 0) {
                    // Only the first returned house is used.
                    houseBean = houseInfo.get(0);
                    if (houseBean!=null){
                        houseName = houseBean.getrzoneName();
                        houseId = houseBean.getHouseId();
                        rzoneId = houseBean.getZoneId();
                        phoneNum = houseBean.getRzonePhoneNumber();
                    }
                    mallText.setText(StringUtils.isEmpty(houseId) ? "选择房产" : houseName);
                } else {
                    // 如果为null，说明默认房产被删除了，或者被迁出了
                    new SweetAlertDialog(_mActivity, SweetAlertDialog.ERROR_TYPE)
                            .setTitleText("提示！")
                            .setContentText("默认房产被迁出，请重新选择房产！")
                            .setConfirmText("关闭")
                            .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sweetAlertDialog) {
                                    sweetAlertDialog.dismiss();

                                    // Confirming the alert posts StartEventDeletedefault, which
                                    // this fragment's own subscriber answers by calling
                                    // deleteDefault again.
                                    EventBus.getDefault().post(new StartEventDeletedefault());

                                }
                            })
                            .show();

                    // Runs right away, without waiting for the alert, so the house state and lists
                    // are reset while the alert is still on screen.
                    deleteDefault();
                }
            }

            @Override
            public void onCompleted() {

            }

            @Override
            public void onError() {
                 
            }

            @Override
            public void onSocketTimeout() {
                 
            }

            @Override
            public void onConnectException() {
                 
            }
        };
        // Kept in subscriber3 so onDestroy can cancel a lookup that is still running.
        subscriber3 = new ProgressSubscriber(getHouseListNext, _mActivity, false);
        HttpMethods5.getInstance().getHouseListInfo(subscriber3, houseId, false);
    }

    /**
     * Drops the default house: clears the fields and title, reloads both lists from page 1 with
     * empty ids, sets the application's pre-payment flag and removes the cached default.
     */
    private void deleteDefault() {
        houseBean = null;
        houseName = "";
        houseId = "";
        rzoneId = "";
        phoneNum = "";
        mallText.setText("选择房产");

        // Resetting to 1 makes the news response replace the list instead of appending to it.
        page = 1;
        getNoticeOnList();
        getNewsPageOnList();

        SampleApplicationLike.getInstances().setPrePayment(true);
        ACacheUtils.getInstances().removeDefaultPropertyCache(_mActivity);
    }

    /**
     * 根据空间那获取滚动新闻列表
     */
    private void getNewsPageOnList() {
        // Loads one page of news for the current house; page 1 replaces the list, higher pages
        // append, and the response's hasNextPage decides whether load-more stays enabled.
        getNewsPageOnNext = new SubscriberOnNextListener<NoticeListBeanResponse>() {
            @Override
            public void onNext(NoticeListBeanResponse noticeListBeanResponse) {
                // The value of page at callback time picks between replace and append, so it must
                // not change between the request and its response.
                if (page == 1) {
                    listInfo = noticeListBeanResponse.getList();
                    myAdapter2.setNewData(listInfo);
                } else {
                    myAdapter2.addData(noticeListBeanResponse.getList());
                }

                // With no next page, load-more is switched off until a later response says there
                // is one.
                if (noticeListBeanResponse.isHasNextPage()) {
                    refreshLayout.setEnableLoadmore(true);
                } else {
                    refreshLayout.setEnableLoadmore(false);
                }

            }

            @Override
            public void onCompleted() {
                // page 1 came from a refresh, any other page from load-more, so the matching
                // indicator is finished after a 10 ms delay.
                if (page == 1) {
                    refreshLayout.finishRefresh(10);
                } else {
                    refreshLayout.finishLoadmore(10);
                }

            }

            @Override
            public void onError() {
                if (page == 1) {
                    refreshLayout.finishRefresh(10);
                } else {
                    refreshLayout.finishLoadmore(10);
                    // Undoes the increment from onLoadmore so the next load-more asks for the same
                    // page again; for example, a failed page 3 leaves page at 2 and the next pull
                    // requests 3.
                    page--;
                }
            }

            @Override
            public void onSocketTimeout() {
                if (page == 1) {
                    refreshLayout.finishRefresh(10);
                } else {
                    refreshLayout.finishLoadmore(10);
                    page--;
                }
            }

            @Override
            public void onConnectException() {
                if (page == 1) {
                    refreshLayout.finishRefresh(10);
                } else {
                    refreshLayout.finishLoadmore(10);
                    page--;
                }
            }
        };
        subscriber = new ProgressSubscriber(getNewsPageOnNext, _mActivity, false);
        // Requests NEWS items with the HUIM argument for the current zone and house; rzoneId and
        // houseId are empty when no house is selected.
        HttpMethods5.getInstance().getNewPagesListInfo(subscriber, page, pageSize, rzoneId, "NEWS", "HUIM", houseId);
    }

    /**
     * 根据空间那获取滚动公告列表
     */
    private void getNoticeOnList() {
        // Loads the notices for the banner; a non-empty list rebuilds it and an empty or null list
        // clears it.
        getNoticeOnNext = new SubscriberOnNextListener<NoticeListBeanResponse>() {
            @Override
            public void onNext(NoticeListBeanResponse noticeListBeanResponse) {
                // The whole list is replaced each time; notices are never appended.
                noticeList = noticeListBeanResponse.getList();
                if (noticeList != null && noticeList.size() > 0) {
                    NoticeView2();
                } else {
                    viewFlipper.removeAllViews();
                }
            }

            @Override
            public void onCompleted() {

            }

            @Override
            public void onError() {
                 
            }

            @Override
            public void onSocketTimeout() {
                 
            }

            @Override
            public void onConnectException() {
                 
            }
        };
        subscriber2 = new ProgressSubscriber(getNoticeOnNext, _mActivity, false);
        // Same endpoint as the news list but with NOTICE, and ten times the page size, so one
        // request fills the banner; with a pageSize of 10 it asks for 100 notices.
        HttpMethods5.getInstance().getNewPagesListInfo(subscriber2, page, pageSize * 10, rzoneId, "NOTICE", "HUIM", houseId);
    }

    @Subscribe
    public void StartEventLocation2(StartEventLocationPropertyFalse startEventLocation) {
        Log.e("---------", "自己的");
        mallText.setText(startEventLocation.CommunityPurchase);
        // Reading the cache again picks up the house just saved by the chooser, including its
        // phone number.
        houseBean = ACacheUtils.getInstances().getDefaultProperty(_mActivity);
        if (houseBean!=null){
            houseName = houseBean.getrzoneName();
            houseId = houseBean.getHouseId();
            rzoneId = houseBean.getZoneId();
            phoneNum = houseBean.getRzonePhoneNumber();

        }else {
            // With no cached default the state is cleared and the placeholder replaces the name
            // set from the event.
            houseId = "";
            houseName = "";
            rzoneId = "";
            phoneNum = "";
            mallText.setText("选择房产");
        }
        page = 1;
        getNoticeOnList();
        getNewsPageOnList();
    }

    @Subscribe
    public void StartEventDeletedefault(StartEventDeletedefault startEventDeletedefault) {
        deleteDefault();

    }

    /**
     * 上拉下拉刷新
     */
    private void setTopRefresh() {
        // Pull-down reloads both lists from page 1; load-more only advances the news list, since
        // notices are not paged.
        refreshLayout = $(R.id.refreshLayout);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                page = 1;
                getNewsPageOnList();
                getNoticeOnList();
            }
        });
        refreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshLayout) {
                // Advanced before the request so the news callbacks see the new page; they roll it
                // back on failure.
                page++;
                getNewsPageOnList();
            }
        });
    }

    //添加一个头
    private void setHeader(RecyclerView recyclerView) {
        // Inflated against the list but not attached; the adapter places it as the list header.
        View headView = LayoutInflater.from(_mActivity).inflate(R.layout.head_property_house_keeper, recyclerView, false);
        // The shortcut grid and the notice banner live inside this header, so they scroll with the
        // news list.
        recyclerView2 = headView.findViewById(R.id.recy1);
        viewFlipper = headView.findViewById(R.id.viewfinder_view);
        myAdapter2.setHeaderView(headView);
    }


    /**
     * Builds the four service shortcuts from the first four icons and titles and shows them in a
     * four-column grid, one row.
     */
    private void showRecycleItem() {
        recyclerView2.setVisibility(View.VISIBLE);
        iconList = new ArrayList<>();

        for (int i = 0; i < 4; i++) {
            PropertRecommendBean propertRecommendBean = new PropertRecommendBean();
            propertRecommendBean.setIconDrawable(iconProperty[i]);
            propertRecommendBean.setIconTitle(iconTitle[i]);
            iconList.add(propertRecommendBean);
        }
        myAdapter = new MyAdapter(iconList);
        myAdapter.openLoadAnimation();
        GridLayoutManager manager = new GridLayoutManager(getMContext(), 4, GridLayoutManager.VERTICAL, false);
        recyclerView2.setLayoutManager(manager);
        recyclerView2.setAdapter(myAdapter);

        myAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {

                // Every shortcut needs a login; without one, loginCheck has already opened the
                // login screen.
                if (loginCheck() == true) {
                    // With no house selected, any shortcut opens the house chooser instead of the
                    // service.
                    if (StringUtils.isEmpty(houseId)) {
                        showChopiceDialog();

                    } else {
                        // Positions follow iconTitle: 0 opens unpaid bills, 1 a repair form, 2 the
                        // same form with COMPLAINT, 3 the community hotline.
                        if (position == 0) {
                            EventBus.getDefault().post(new StartBrotherEvent2(UnpaidBillFragment.newInstance()));
                        } else if (1 == position) {
                            EventBus.getDefault().post(new StartBrotherEvent2(RepairFragment.newInstance("REPAIR")));
                        } else if (2 == position) {
                            EventBus.getDefault().post(new StartBrotherEvent2(RepairFragment.newInstance("COMPLAINT")));
                        } else if (3 == position) {

                            // An empty phone number means the community has no hotline, so an
                            // error dialog replaces the call prompt.
                            if (StringUtils.isEmpty(phoneNum)) {
                                new SweetAlertDialog(_mActivity, SweetAlertDialog.ERROR_TYPE)
                                        .setTitleText("")
                                        .setContentText("该小区暂未开通管家热线，请等待")
                                        .setConfirmText("关闭")
                                        .show();
                            } else {
                                new SweetAlertDialog(_mActivity, SweetAlertDialog.WARNING_TYPE)
                                        .setTitleText("")
                                        .setContentText("客服电话：" + phoneNum)
                                        .setCancelText("取消")
                                        .setConfirmText("呼叫")
                                        .showCancelButton(true)
                                        .setCancelClickListener(null)
                                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                            @Override
                                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                                sweetAlertDialog.dismiss();
                                                callPhone();
                                            }
                                        })
                                        .show();
                            }
                        }
                    }

                }


            }
        });

    }

    /**
     * The single permission ACTION_CALL needs; checked and requested by callPhone.
     */
    String[] perms = {Manifest.permission.CALL_PHONE};

    /**
     * After a grant for RC_CALL_PHONE_PERM, EasyPermissions calls this method again, so the call
     * goes through without a second tap.
     */
    @AfterPermissionGranted(RC_CALL_PHONE_PERM)
    private void callPhone() {


        // The call starts only when the permission in perms is held. ACTION_CALL dials directly
        // and needs CALL_PHONE.
        if (EasyPermissions.hasPermissions(_mActivity, perms)) {

            Intent intent = new Intent(Intent.ACTION_CALL);
            Uri data = Uri.parse("tel:" + phoneNum);
            intent.setData(data);
            startActivity(intent);
        } else {
            EasyPermissions.requestPermissions(this, "通话需要相关权限", RC_CALL_PHONE_PERM, perms);

        }
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {

    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // Shown only when the user has chosen not to be asked again; a plain denial leaves things
        // as they are.
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            new AppSettingsDialog.Builder(this, getString(R.string.rationale_ask_again))
                    .setTitle(getString(R.string.title_settings_dialog))
                    .setPositiveButton(getString(R.string.setting))
                    .setNegativeButton(getString(R.string.cancel), null /* click listener */)
                    .setRequestCode(RC_SETTINGS_SCREEN)
                    .build()
                    .show();
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwarding to EasyPermissions is what runs the @AfterPermissionGranted method.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Returning from the settings screen shows the hint whatever the user changed there.
        if (requestCode == RC_SETTINGS_SCREEN) {

            Toast.makeText(_mActivity, "请到设置中开启通话权限", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Binds each news row with its picture, title and abstract; the header from setHeader sits
     * above these rows.
     */
    class MyAdapter2 extends BaseQuickAdapter<NoticeListBeanResponse.ListBean, BaseViewHolder> {
        public MyAdapter2(List<NoticeListBeanResponse.ListBean> data) {
            super(R.layout.item_property_news, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, NoticeListBeanResponse.ListBean item) {
            MyImageLoader.getInstance().displayImage(_mActivity, item.getPictureUrl(), (ImageView) helper.getView(R.id.image), R.drawable.bga_pp_rotate_progress_bar);
            helper.setText(R.id.title, item.getTitle());
            helper.setText(R.id.content, item.getContentAbstract());

        }
    }

    /**
     * Binds one shortcut cell from a PropertRecommendBean.
     */
    class MyAdapter extends BaseQuickAdapter<PropertRecommendBean, BaseViewHolder> {
        public MyAdapter(List<PropertRecommendBean> data) {
            super(R.layout.item_4_tuijian, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, PropertRecommendBean item) {
            // The icon is shown and the more layout hidden, so every cell renders as an icon with
            // a title.
            helper.setVisible(R.id.icon, true);
            helper.setVisible(R.id.LinearLayout_more, false);
            helper.setImageResource(R.id.icon, item.getIconDrawable());
            helper.setText(R.id.title, item.getIconTitle());

        }
    }

    /*处理登录*/
    public Boolean loginCheck() {
        // Returns true for a logged-in user; otherwise it opens LoginActivity and returns false,
        // so callers just stop.
        Boolean isLogin = false;
        if (!SampleApplicationLike.getInstances().getLogin()) {
            startActivity(new Intent(getActivity(), LoginActivity.class));
        } else {
            isLogin = true;
        }
        return isLogin;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Stops the banner's timed flipping before the view goes away.
        if (viewFlipper != null && viewFlipper.isFlipping()) {
            viewFlipper.stopFlipping();
        }
        // Cancels each request still running so its callback can't touch views or refreshLayout
        // after destruction.
        if (subscriber != null && !subscriber.isUnsubscribed()) {
            subscriber.unsubscribe();
        }
        if (subscriber2 != null && !subscriber2.isUnsubscribed()) {
            subscriber2.unsubscribe();
        }
        if (subscriber3 != null && !subscriber3.isUnsubscribed()) {
            subscriber3.unsubscribe();
        }
        // Balances the register in onLazyInitView so EventBus stops delivering house events to
        // this instance.
        EventBus.getDefault().unregister(this);
    }

}
