/*
 * Shows one goods category as a two-column grid, paging through results from
 * HttpMethods3.getGoodsByClassify. newInstance stores the category id and title in the arguments,
 * and onLazyInitView reads them, builds the grid and requests the first page. Pull-to-refresh
 * resets the inherited page counter to 1 and load-more raises it; both call refresh, whose
 * listener replaces or appends rows depending on that counter. Load-more stays enabled only while
 * PageUtils reports another page. Tapping a row opens its detail only for a logged-in user, and
 * the cart button goes back to the main tab screen.
 */
package com.braveno.app.android.fragment.shop.home;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.braveno.app.android.R;
import com.braveno.app.android.activity.login.LoginActivity;
import com.braveno.app.android.application.SampleApplicationLike;
import com.braveno.app.android.common.util.MyImageLoader;
import com.braveno.app.android.entityM.MicroGoodsListResponse;
import com.braveno.app.android.event.StartsetTabEvent;
import com.braveno.app.android.fragment.base.BaseMainFragment;
import com.braveno.app.android.fragment.shop.MainTabFragment;
import com.braveno.app.android.http.HttpMethods3;
import com.braveno.app.android.http.ResultResponse;
import com.braveno.app.android.subscribers.ProgressSubscriber;
import com.braveno.app.android.subscribers.SubscriberOnNextListener;
import com.braveno.app.android.utils.PageUtils;
import com.braveno.app.android.view.SquareImageView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import rx.Subscriber;

public class MicroGoodsListFragment extends BaseMainFragment implements View.OnClickListener {
    private RecyclerView recyclerView;
    /**
     * Rows of the first page; item clicks index into it, and a first-page response replaces it.
     */
    private List<MicroGoodsListResponse.GoodsBean> listInfo;
    private MyAdapter myAdapter;
    private RecyclerView.LayoutManager layoutManager2;
    private SubscriberOnNextListener getShopAllGoodsNext;
    /**
     * Only the most recent request's subscriber is kept, so onDestroy can cancel only that one.
     */
    private Subscriber<ResultResponse> subscriber;
    private RefreshLayout refreshLayout;
    private String className;

    private String classify_id;


    public static MicroGoodsListFragment newInstance(String id, String name) {
        MicroGoodsListFragment fragment = new MicroGoodsListFragment();
        Bundle args = new Bundle();
        args.putString("className", name);
        args.putString("classify_id", id);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int setLayoutResourceID() {
        return R.layout.fragment_micro_shop_list;
    }

    @Override
    protected void setUpView() {
        initLoadView(true);
        initClickListener(R.id.cart_btn);
    }

    @Override
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);
        // The argument keys must match the ones written in newInstance, or title and category id
        // come back null.
        className = getArguments().getString("className");
        classify_id = getArguments().getString("classify_id");
        setTitle(className, true);
        recyclerView = $(R.id.recycleView);
        listInfo = new ArrayList<>();
        myAdapter = new MyAdapter(listInfo);
        layoutManager2 = new GridLayoutManager(getMContext(), 2, GridLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager2);
        recyclerView.setAdapter(myAdapter);
        myAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int positin) {
                // A user who is not logged in is sent to the login screen and the detail page is
                // not opened.
                if (loginCheck())
                    start(MicroShoppingMallGoodsDetailsFragment.newInstance(listInfo.get(positin).getId()));
            }
        });
        refresh();
        setRefresh();
    }


    /**
     * Returns true when logged in; otherwise it starts LoginActivity and returns false.
     */
    public Boolean loginCheck(){
        Boolean b = false;
        if(!SampleApplicationLike.getInstances().getLogin()){
            startActivity(new Intent(getActivity(), LoginActivity.class));
        }else{
            b = true;
        }
        return b;
    }
    private void setRefresh() {
        refreshLayout = $(R.id.refreshLayout);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {//刷新操作
                // Pull-to-refresh always reloads from the first page, so the listener replaces the
                // rows instead of appending.
                page = 1;
                refresh();
            }
        });
        refreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                page++;
                refresh();
            }
        });
    }


    private void refresh() {
        // A new listener is built on each call; it reads page when the response arrives, not when
        // the request was sent.
        getShopAllGoodsNext = new SubscriberOnNextListener<MicroGoodsListResponse>() {
            @Override
            public void onNext(MicroGoodsListResponse data) {
                if (page == 1) { // 加载第一页
                    listInfo = data.getGoods();
                    // An empty or missing first page shows the empty-state view instead of the
                    // grid.
                    if (listInfo == null || listInfo.size() == 0) {
                        LoadEmpty("暂无数据", "");
                    } else {
                        hasDate();
                        myAdapter.setNewData(listInfo);
                    }
                } else { // 追加操作
                    myAdapter.addData(data.getGoods());
                }
                // Load-more is switched off when the filter's page counts show no further page, so
                // the last page stops the pull-up gesture.
                if (PageUtils.hasNextPage(data.getFilter().getPageAll(), data.getFilter().getPageCurrent(), data.getFilter().getPageNumber())) {
                    refreshLayout.setEnableLoadmore(true);
                } else {
                    refreshLayout.setEnableLoadmore(false);
                }
            }

            @Override
            public void onCompleted() {
                if (page == 1) {
                    refreshLayout.finishRefresh(100);
                } else {
                    refreshLayout.finishLoadmore(100);
                }
            }

            @Override
            public void onError() {
                if (page == 1) {
                    // The error view is shown only when no rows are on screen; rows from an
                    // earlier load stay visible.
                    if (listInfo == null || listInfo.size() == 0) {
                        LoadError();
                    }
                    refreshLayout.finishRefresh(100);
                } else {
                    refreshLayout.finishLoadmore(100);
                    // Undoes the increment from onLoadmore so the same page is requested again:
                    // with page at 2, a pull-up sets 3, a failure sets it back to 2, and the next
                    // pull-up asks for 3 again.
                    page--;
                }
            }

            @Override
            public void onSocketTimeout() {
                if (page == 1) {
                    refreshLayout.finishRefresh(100);
                } else {
                    refreshLayout.finishLoadmore(100);
                }
                // The reconnect action restarts from page 1 rather than retrying the failed page.
                connectionFailed(new onReconnectInface() {
                    @Override
                    public void onReconnect() {
                        page = 1;
                        refresh();
                    }
                }, true);
            }

            @Override
            public void onConnectException() {
                if (page == 1) {
                    refreshLayout.finishRefresh(100);
                } else {
                    refreshLayout.finishLoadmore(100);
                }
                connectionFailed(new onReconnectInface() {
                    @Override
                    public void onReconnect() {
                        page = 1;
                        refresh();
                    }
                }, true);
            }
        };
        subscriber = new ProgressSubscriber<>(getShopAllGoodsNext, _mActivity, false);
        // Sends the category id with the current page and the inherited page size; the listener
        // above handles the result.
        HttpMethods3.getInstance().getGoodsByClassify(subscriber, classify_id, page, pageSize);
    }


    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.cart_btn) {
            // Returns to the MainTabFragment already in the stack, then posts an event asking it
            // to switch to tab 0.
            popTo(MainTabFragment.class, false);
            EventBus.getDefault().post(new StartsetTabEvent(0));
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels a request still running so its callbacks do not touch views after the fragment
        // is gone.
        if (subscriber != null && !subscriber.isUnsubscribed()) {
            subscriber.unsubscribe();
        }
    }

    class MyAdapter extends BaseQuickAdapter<MicroGoodsListResponse.GoodsBean, BaseViewHolder> {

        public MyAdapter(List<MicroGoodsListResponse.GoodsBean> data) {
            super(R.layout.item_fragment_shop_list_by_category_recy, data);
        }

        @Override
        protected void convert(BaseViewHolder holder, MicroGoodsListResponse.GoodsBean item) {
            // Loads the goods image into the square view, using default300 as the placeholder.
            MyImageLoader.getInstance().displayImage(_mActivity, item.getPic(), (SquareImageView) holder.getView(R.id.icon), R.drawable.default300);
            holder.setText(R.id.product_name, item.getName());
            // Price is shown with a yuan sign in front, and sales with the "已售" prefix.
            holder.setText(R.id.price_hm, "￥" + item.getPrice());
            holder.setVisible(R.id.cart_btn, true);
            holder.setText(R.id.sale_num, "已售" + item.getSales());
        }
    }
}
