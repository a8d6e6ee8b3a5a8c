/*
 * Shows the user's followed goods as a paged, pull-to-refresh list, and lets the user select
 * followed items and remove them. Lazy init binds the views, wires the refresh layout and adapter,
 * then fetches page one through HttpMethods3.collectionList. A refresh resets the inherited page
 * counter to 1 and a load-more advances it, and the response listener keeps followList, the
 * adapter and the load-more switch in step. The header button toggles a manage mode that shows the
 * bottom bar. In that mode the bottom button sends the chosen ids to editCollection, and a success
 * triggers a fresh reload.
 */
package com.braveno.app.android.fragment.b2b;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.braveno.app.android.R;
import com.braveno.app.android.activity.login.LoginActivity;
import com.braveno.app.android.application.SampleApplicationLike;
import com.braveno.app.android.entityM.CollResponse;
import com.braveno.app.android.fragment.base.BaseMainFragment;
import com.braveno.app.android.fragment.shop.home.MicroShoppingMallGoodsDetailsFragment;
import com.braveno.app.android.http.HttpMethods3;
import com.braveno.app.android.http.ResultResponse;
import com.braveno.app.android.subscribers.ProgressSubscriber;
import com.braveno.app.android.subscribers.SubscriberOnNextListener;
import com.braveno.app.android.utils.ListUtils;
import com.braveno.app.android.utils.PageUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.ObjectUtils;

import rx.Subscriber;

/**
 * Implements CheckInterface so the adapter can call checkChild when a row's check state changes.
 */
public class MicroFollowGoodsFragment extends BaseMainFragment implements CollBeanAdapter.CheckInterface{
    private SubscriberOnNextListener getFollowGoodListNext, deleteFollowNext;
    /**
     * Kept as fields so onDestroy can unsubscribe pending requests; each fetch overwrites
     * subscriber, so only the latest list request is reachable there.
     */
    private Subscriber<ResultResponse> subscriber, subscriber2;
    private RecyclerView recyclerView;
    private CheckBox cb_check_all;
    private RefreshLayout refreshLayout;
    private LinearLayout bottom_view;
    private CollBeanAdapter collBeanAdapter;
    /**
     * The same list instance is handed to the adapter and to setNewData, so choose flags set here
     * are what the rows display after notifyDataSetChanged.
     */
    private List<CollResponse.CollBean> followList;
    private TextView right_btn;

    public static MicroFollowGoodsFragment newInstance() {
        MicroFollowGoodsFragment fragment = new MicroFollowGoodsFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int setLayoutResourceID() {
        return R.layout.fragment_micro_follow_goods;
    }

    @Override
    protected void setUpView() {
        // Registers the three ids so their clicks reach onClick below.
        initLoadView(true);
        initClickListener(R.id.all_chekbox, R.id.right_btn, R.id.tv_go_to_pay);
    }

    @Override
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);
        // Views are bound first because setRefresh and initView use them; initView must run before
        // the fetch, since onNext writes into followList and collBeanAdapter.
        recyclerView = (RecyclerView) $(R.id.recyclerView);
        right_btn = (TextView) $(R.id.right_btn);
        bottom_view= (LinearLayout) $(R.id.bottom_view);
        cb_check_all = (CheckBox) $(R.id.all_chekbox);
        setTitle("关注", true);
        right_btn.setText("管理");
        recyclerView.setLayoutManager(new LinearLayoutManager(_mActivity));
        setRefresh();
        initView();
        getFollowGoodListInfo();
    }

    private void initView() {

        followList = new ArrayList<>();
        collBeanAdapter = new CollBeanAdapter(followList, _mActivity, this, recyclerView);
        recyclerView.setAdapter(collBeanAdapter);
        collBeanAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // position indexes followList directly, which matches the rows because the adapter
                // holds this same list.
                if (loginCheck())
                    start(MicroShoppingMallGoodsDetailsFragment.newInstance(followList.get(position).getId()));
            }
        });
    }

    /**
     * Returns true only when the application reports a login; otherwise it opens LoginActivity and
     * returns false, so the caller does not navigate.
     */
    public Boolean loginCheck() {
        Boolean loggedIn = false;
        //检查是否登陆
        if (!SampleApplicationLike.getInstances().getLogin())
            startActivity(new Intent(getActivity(), LoginActivity.class));
        else
            loggedIn = true;
        return loggedIn;
    }

    private void setRefresh() {
        refreshLayout = (RefreshLayout) $(R.id.refreshLayout);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Resetting to 1 makes onNext replace the list instead of appending to it.
                page = 1;
                getFollowGoodListInfo();
            }
        });
        refreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshLayout) {
                // The page is advanced before the request; the failure callbacks step it back.
                page++;
                getFollowGoodListInfo();
            }
        });
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.all_chekbox:
                doCheckAll();
                break;
            case R.id.right_btn:
                // With no items the toggle does nothing, and the current mode is read from the
                // button's text.
                if (ListUtils.isEmpty(followList))
                    return;
                if ("管理".equals(right_btn.getText().toString())) {

                    right_btn.setText("完成");
                    bottom_view.setVisibility(View.VISIBLE);
                    collBeanAdapter.setType(true);
                } else {

                    right_btn.setText("管理");
                    bottom_view.setVisibility(View.GONE);
                    collBeanAdapter.setType(false);
                }
                break;
            case R.id.tv_go_to_pay:
                // Chosen ids are joined with a trailing comma, e.g. ids 5 and 9 give "5,9,"; with
                // nothing chosen the string stays empty and no request is sent.
                String id_str = "";
                for (CollResponse.CollBean bean : followList) {
                    if (bean.isChoose()) {//如果选择了这个产品
                        id_str += bean.getId() + ",";
                    }
                }
                if (!TextUtils.isEmpty(id_str)) {
                    deleteFollowInfo(id_str);
                }
                break;
        }
    }

    private void getFollowGoodListInfo(){
        getFollowGoodListNext = new SubscriberOnNextListener<CollResponse>() {
            @Override
            public void onNext(CollResponse bean) {
                // The first page replaces the contents, and a null or empty result clears the list
                // and shows the empty view; later pages are appended through addData.
                if (page == 1) {
                    if (bean.getColl()!=null && bean.getColl().size() > 0) {
                        followList.clear();
                        followList.addAll(bean.getColl());
                        collBeanAdapter.setNewData(followList);
                        hasDate();
                    } else{
                        followList.clear();
                        collBeanAdapter.setNewData(followList);
                        LoadEmpty("您还没有关注任何商品", "去关注些商品吧");
                    }
                } else {
                    collBeanAdapter.addData(bean.getColl());
                }

                // Load-more stays enabled only while PageUtils reports another page from the
                // filter's page counts.
                if (PageUtils.hasNextPage(bean.getFilter().getPageAll(),bean.getFilter().getPageCurrent(), bean.getFilter().getPageNumber())) {
                    refreshLayout.setEnableLoadmore(true);
                } else {
                    refreshLayout.setEnableLoadmore(false);
                }
            }

            @Override
            public void onCompleted() {
                // 完成刷新
                if (page == 1) {
                    refreshLayout.finishRefresh(100);
                } else {
                    refreshLayout.finishLoadmore(100);
                }
            }

            @Override
            public void onError() {
                // A failed first page shows the error view; a failed later page steps back, so the
                // next load-more asks for the same page again.
                if (page == 1) {
                    LoadError();
                    refreshLayout.finishRefresh(100);
                } else {
                    page--;
                    refreshLayout.finishLoadmore(100);
                }
            }

            @Override
            public void onSocketTimeout() {
                // Captured before the counter is stepped back, e.g. a timeout on page 3 leaves
                // page at 2, and a reconnect raises it to 3 again before refetching.
                final boolean loadMore = page != 1;
                if (page == 1) {
                    refreshLayout.finishRefresh(100);
                } else {
                    // Undo the page advance; a reconnect advances it again for a load-more, so
                    // the page that failed is requested.
                    page--;
                    refreshLayout.finishLoadmore(100);
                }
                connectionFailed(new onReconnectInface() {
                    @Override
                    public void onReconnect() {
                        if (loadMore) page++;
                        getFollowGoodListInfo();
                    }
                }, true);
            }

            @Override
            public void onConnectException() {
                // Same recovery as a socket timeout: a first-page reload stays on page 1, while a
                // load-more is retried for the page that failed.
                final boolean loadMore = page != 1;
                if (page == 1) {
                    refreshLayout.finishRefresh(100);
                } else {
                    page--;
                    refreshLayout.finishLoadmore(100);
                }
                connectionFailed(new onReconnectInface() {
                    @Override
                    public void onReconnect() {
                        if (loadMore) page++;
                        getFollowGoodListInfo();
                    }
                }, true);
            }
        };
        // A new subscriber is built for every request and replaces the previous one in the field.
        subscriber = new ProgressSubscriber(getFollowGoodListNext, _mActivity, false);
        HttpMethods3.getInstance().collectionList(subscriber, page, pageSize);
    }

    private void deleteFollowInfo(String id_str){
        deleteFollowNext = new SubscriberOnNextListener<ObjectUtils.Null>() {
            @Override
            public void onNext(ObjectUtils.Null nulll) {
                // autoRefresh runs the refresh listener, which resets page to 1 and reloads, so
                // the removed items leave the list.
                refreshLayout.autoRefresh();
                SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(_mActivity, SweetAlertDialog.SUCCESS_TYPE);
                sweetAlertDialog.setTitleText("")
                        .setContentText("删除成功")
                        .setConfirmText("关闭")
                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sDialog) {
                                sDialog.dismissWithAnimation();
                            }
                        }).show();
                // Leaves manage mode and clears the select-all box, because the reloaded list
                // replaces the beans whose choose flags were set.
                right_btn.setText("管理");
                cb_check_all.setChecked(false);
                bottom_view.setVisibility(View.GONE);
                collBeanAdapter.setType(false);
            }

            // The remaining callbacks do nothing, so after a failed request the selection and
            // manage mode are left as they were.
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

        subscriber2 = new ProgressSubscriber(deleteFollowNext,_mActivity);
        // The ids go out as the comma-joined string built in onClick.
        HttpMethods3.getInstance().editCollection(subscriber2, 2, id_str);
    }

    private void doCheckAll() {

        // A null or empty list returns early; otherwise the box's checked state, which the click
        // has already toggled, is copied to every bean.
        if (followList == null || followList.size() == 0) {
            return;
        } else {
            for (int i = 0; i < followList.size(); i++) {
                followList.get(i).setChoose(cb_check_all.isChecked());
            }
            collBeanAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unsubscribing stops pending requests from calling back into a destroyed fragment's
        // views.
        if (subscriber != null && !subscriber.isUnsubscribed())
            subscriber.unsubscribe();
        if (subscriber2 != null && !subscriber2.isUnsubscribed())
            subscriber2.unsubscribe();
    }

    @Override
    public void checkChild(int position, boolean isChecked) {
        // The position and isChecked arguments are not used; the select-all state is recomputed
        // from every bean each time.
        if (isAllCheck())
            cb_check_all.setChecked(true);
        else
            cb_check_all.setChecked(false);
        collBeanAdapter.notifyDataSetChanged();
    }

    private boolean isAllCheck() {

        // For an empty list the loop never runs and the method returns true.
        for (CollResponse.CollBean bean : followList)
            if (!bean.isChoose())
                return false;
        return true;
    }
}
