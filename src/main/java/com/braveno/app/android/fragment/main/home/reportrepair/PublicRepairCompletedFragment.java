/*
 * Lists the signed-in resident's completed public-area repair orders in a pull-to-refresh
 * RecyclerView, and switches the page between the list, loading, empty and error views.
 * onLazyInitView wires up the list, builds the view-state controller and then calls onRefresh.
 * onRefresh fetches the orders for the resident's first house entry and hands them to
 * PullToRefreshAdapter. Network callbacks only post message codes, and mHandler does the view and
 * dialog work they ask for. Rows open a detail page or an evaluation page through EventBus, and a
 * bottom popup can cancel or delete an order while a reused loading dialog reports progress and
 * the outcome.
 */
package com.braveno.app.android.fragment.main.home.reportrepair;

import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.facebook.drawee.view.SimpleDraweeView;
import com.braveno.app.android.R;
import com.braveno.app.android.application.SampleApplicationLike;
import com.braveno.app.android.common.popup.SlideFromBottomPopup;
import com.braveno.app.android.common.retrofit2.RetrofitUtils;
import com.braveno.app.android.common.util.LLog;
import com.braveno.app.android.common.util.SnackBarUtil;
import com.braveno.app.android.entity.HouseRoomer;
import com.braveno.app.android.entity.MyPublicOrderHistory;
import com.braveno.app.android.entity.PublicRepairDTO;
import com.braveno.app.android.entity.UniversalData;
import com.braveno.app.android.event.StartBrotherEvent;
import com.braveno.app.android.fragment.base.BaseMainFragment;
import com.braveno.app.android.view.varyview.VaryViewHelperController;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 公区报修 已完成
 */
public class PublicRepairCompletedFragment extends BaseMainFragment implements SwipeRefreshLayout.OnRefreshListener  {
    private SwipeRefreshLayout mRefreshLayout;
    private RecyclerView mRecy;

    /**
     * True while the list's summed scroll offset is at or above the top; the scroll listener in
     * onLazyInitView keeps it current.
     */
    private boolean mInAtTop = true;
    private int mScrollTotal;

    /**
     * Latest order list from the server, replaced on each successful load; updateMyOrderWithStatus
     * reads from it at longClickPosition.
     */
    private List<PublicRepairDTO> orderList = new ArrayList<>();
    /**
     * Index into orderList of the order whose status updateMyOrderWithStatus changes; it starts at
     * 0.
     */
    private int longClickPosition;

    public static PublicRepairCompletedFragment newInstance(){
        return new PublicRepairCompletedFragment();
    }

    @Override
    protected int setLayoutResourceID() {
        return R.layout.fragment_public_repair;
    }

    @Override
    protected void setUpView() {
        mRefreshLayout = $(R.id.refresh_layout);
        mRecy = $(R.id.recy);
    }

    @Override
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);

        mRefreshLayout.setOnRefreshListener(this);
        mRecy.setLayoutManager(new LinearLayoutManager(_mActivity));
        mRecy.setHasFixedSize(true);
        // Converts 0.5 dp to pixels, and the int cast truncates the result: at density 3.0 this
        // gives 1 px, and at density 1.0 it gives 0 px, so no gap appears there.
        final int space = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 0.5f, getResources().getDisplayMetrics());

        mRecy.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // The gap is added only below each row; the other sides stay at zero.
                outRect.set(0, 0, 0, space);
            }
        });
        mRecy.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Sums the vertical deltas: for example, scrolling down 120 px and back up 120 px
                // brings the total back to 0, which sets mInAtTop to true again.
                mScrollTotal += dy;
                mInAtTop = mScrollTotal <= 0;
            }
        });
        // The adapter must exist before onRefresh runs below, because onRefresh reads its data to
        // decide whether to show the loading view.
        refreshAdapter = new PullToRefreshAdapter();
        mRecy.setAdapter(refreshAdapter);

        // Receives clicks on child views registered with addOnClickListener in convert; only the
        // complaint button is handled, and it opens the evaluation page for that row's order id.
        mRecy.addOnItemTouchListener(new OnItemChildClickListener() {
            @Override
            public void onSimpleItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                switch (view.getId()) {
                    case R.id.tv_complaint:
                        PublicRepairDTO order = ((PullToRefreshAdapter) adapter).getData().get(position);
                        EventBus.getDefault().post(new StartBrotherEvent(FuWuPingJiaFragment.newInstance(order.getPublicRepairId(), 98)));
                        break;
                }
            }
        });
        // Built before onRefresh, so the VIEW_LOADING message that onRefresh may post finds a
        // controller when mHandler handles it.
        helperController = createCaseViewHelperController();
        onRefresh();
    }

    @Override
    public void onRefresh() {
        // The loading view replaces the list only when there are no rows yet; a pull-to-refresh
        // over existing rows keeps them on screen while the request runs.
        if (refreshAdapter.getData() == null || refreshAdapter.getData().size() == 0) {
            mHandler.sendEmptyMessage(VIEW_LOADING);
        }
        findMyOrderHistory();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mRecy.setAdapter(null);
        LLog.__func__();
        // Drops every pending message, including a delayed DIALOG_DISMISS, so none is handled
        // after the view is gone.
        mHandler.removeCallbacksAndMessages(null);
    }

    /**
     * 根据条件从服务器获取所有已完成的报修
     */
    private void findMyOrderHistory() {
        // Uses the first house entry of the resident, so the list must hold at least one entry or
        // get(0) throws; appending an empty string turns the id into request text.
        String houseRoomerId = SampleApplicationLike.getInstances().getHouseRoomerList().get(0).getHouseId() + "";
        String villageId = SampleApplicationLike.getInstances().getHouseRoomerList().get(0).getVillageId() + "";
        for (HouseRoomer houseRoomer : SampleApplicationLike.getInstances().getHouseRoomerList()) {
        }
        // Asks the server for this village and house's orders in the completed state.
        RetrofitUtils.createService().findMyOrderHistory(villageId, houseRoomerId, "已完成")
                .enqueue(new Callback<MyPublicOrderHistory>() {
                    @Override
                    public void onResponse(Call<MyPublicOrderHistory> call, Response<MyPublicOrderHistory> response) {
                        LLog.__func__();
                        // Stops the refresh spinner first, on both the success and the failure
                        // path.
                        mRefreshLayout.setRefreshing(false);
                        // Only a 200 response with a non-null body and a non-empty data list shows
                        // rows; every other response ends in the empty view.
                        if (response.code() == 200) {
                            if (response.body() == null) {
                                mHandler.sendEmptyMessage(VIEW_EMPTY);
                            } else {
                                orderList = response.body().getData();
                                if (orderList == null) {
                                    mHandler.sendEmptyMessage(VIEW_EMPTY);
                                } else if (orderList.size() == 0) {
                                    mHandler.sendEmptyMessage(VIEW_EMPTY);
                                } else {
                                    // The content view is restored on every successful load, so a
                                    // loading, empty or error view left from before is cleared.
                                    mHandler.sendEmptyMessage(VIEW_NORMAL);
                                    refreshAdapter.setNewData(orderList);
                                    refreshAdapter.notifyItemRangeInserted(0, orderList.size());
                                }
                            }
                        } else {
                            mHandler.sendEmptyMessage(VIEW_EMPTY);
                        }
                    }

                    @Override
                    public void onFailure(Call<MyPublicOrderHistory> call, Throwable t) {
                        LLog.__func__();
                        mRefreshLayout.setRefreshing(false);
                        // A network failure shows the error view, whose refresh listener reruns
                        // onRefresh, and a short snackbar.
                        mHandler.sendEmptyMessage(VIEW_ERROR);
                        SnackBarUtil.showMessageShort(mRefreshLayout, getCanNotConnectServerStr());
                    }
                });
    }

    /**
     * Binds each PublicRepairDTO to the item_fragment_my_repair row layout; it starts with no
     * data, and rows arrive through setNewData.
     */
    public class PullToRefreshAdapter extends BaseQuickAdapter<PublicRepairDTO, BaseViewHolder> {

        public PullToRefreshAdapter() {
            super(R.layout.item_fragment_my_repair, null);
        }

        @Override
        protected void convert(final BaseViewHolder holder, final PublicRepairDTO item) {
            final SimpleDraweeView repairProgress = holder.getView(R.id.image_show_presco);
            // The thumbnail is the first picture; an item without pictures shows no image.
            repairProgress.setImageURI(item.getPicuters() == null || item.getPicuters().isEmpty() ? null : item.getPicuters().get(0));
            holder.setText(R.id.tv_create_time, "报修时间：" + item.getCreateTime());
            holder.setText(R.id.tv_person_name, "报修人姓名：" + item.getApplicationName());
            holder.setText(R.id.tv_content, "报修内容：\n" + item.getRepairContent());
            holder.setText(R.id.category_tv, item.getCategory());
            holder.setText(R.id.type_tv, item.getType());

            // A tap on the whole row stores this item in PublicRepairDetailFragment.sOrder, then
            // posts an event to open PersonRepairDetailFragment.
            holder.getConvertView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PublicRepairDetailFragment.sOrder = item;
                    EventBus.getDefault().post(new StartBrotherEvent(PersonRepairDetailFragment.newInstance()));
                }
            });
            // Registers the complaint button, so its clicks reach the OnItemChildClickListener set
            // in onLazyInitView.
            holder.addOnClickListener(R.id.tv_complaint);
        }
    }

    /**
     * 更改后台当前选中订单的状态
     */
    private void updateMyOrderWithStatus(String operationType) {
        // Sends the status change for the order at longClickPosition; onClick passes CANCEL or
        // DELETE as operationType.
        RetrofitUtils.createService()
                .changeOrderStatus(orderList.get(longClickPosition).getPublicRepairId(), operationType)
                .enqueue(new Callback<UniversalData>() {
                    @Override
                    public void onResponse(Call<UniversalData> call, Response<UniversalData> response) {
                        LLog.__func__();
                        if (response.code() == 200) {
                            // Success needs status 1 and total 1 together; for example, status 1
                            // with total 0 counts as a failure.
                            if (response.body().getStatus() == 1 && response.body().getTotal() == 1) {
                                if (operationType.equals("DELETE")) {
                                    showLoadingDialog("删除成功");
                                } else {
                                    showLoadingDialog("撤销成功");
                                }
                                // The dialog now shows the success text and closes 500 ms later
                                // through DIALOG_DONE.
                                mHandler.sendEmptyMessage(DIALOG_DONE);
                            } else {
                                // DIALOG_ERROR makes the dialog, built as not cancelable, closable
                                // by tapping outside, and the failure text stays on screen.
                                mHandler.sendEmptyMessage(DIALOG_ERROR);
                                if (operationType.equals("DELETE")) {
                                    showLoadingDialog("删除失败");
                                } else {
                                    showLoadingDialog("撤销失败");
                                }
                                mHandler.sendEmptyMessage(DIALOG_ERROR);
                            }
                        } else {
                            // For a non-200 code only a snackbar is shown; the dialog text is not
                            // changed.
                            SnackBarUtil.showMessageShort(mRefreshLayout, "遇到不可预知的错误，请稍后再试");
                        }
                    }

                    @Override
                    public void onFailure(Call<UniversalData> call, Throwable t) {
                        LLog.__func__();
                        SnackBarUtil.showMessageShort(mRefreshLayout, getCanNotConnectServerStr());
                    }
                });
    }

    /**
     * Switches the page between the RecyclerView and the empty, loading and error views; only
     * mHandler calls it.
     */
    private VaryViewHelperController helperController;
    /**
     * Given to the view-state controller so it can start onRefresh again from one of its state
     * views.
     */
    private final View.OnClickListener refreshListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            onRefresh();
        }
    };

    /**
     * Each state view is inflated separately, so the error, network-error and poor-network states
     * each get their own copy of the error layout.
     */
    private VaryViewHelperController createCaseViewHelperController() {
        VaryViewHelperController helperController = new VaryViewHelperController.Builder()
                .setContentView(mRecy)
                .setEmptyView(getView(VIEW_EMPTY))
                .setLoadingView(getView(VIEW_LOADING))
                .setErrorView(getView(VIEW_ERROR))
                .setNetworkErrorView(getView(VIEW_ERROR))
                .setNetworkPoorView(getView(VIEW_ERROR))
                .setRefreshListener(refreshListener)
                .build();
        return helperController;
    }

    /**
     * Maps a view-state code to a freshly inflated layout with no parent; an unknown code falls
     * back to the error layout.
     */
    private View getView(int what) {
        View view = null;
        switch (what) {
            case VIEW_EMPTY:
                view = LayoutInflater.from(getMContext()).inflate(R.layout.load_empty, null);
                break;
            case VIEW_LOADING:
                view = LayoutInflater.from(getMContext()).inflate(R.layout.load_ing, null);
                break;
            case VIEW_ERROR:
                view = LayoutInflater.from(getMContext()).inflate(R.layout.load_error, null);
                break;
            default:
                view = LayoutInflater.from(getMContext()).inflate(R.layout.load_error, null);

        }
        return view;
    }

    /**
     * View-state codes serve both as mHandler message codes and as keys for getView; VIEW_NORMAL
     * restores the list.
     */
    private final int VIEW_NORMAL = 0;
    private final int VIEW_EMPTY = -1;
    private final int VIEW_LOADING = -2;
    private final int VIEW_ERROR = -3;

    private PullToRefreshAdapter refreshAdapter;

    /**
     * The dialog codes are negative and differ from the view-state codes, so both sets share the
     * one switch in mHandler.
     */
    private final int DIALOG_SHOW = -4;
    private final int DIALOG_DISMISS = -5;
    private final int DIALOG_CHANGE_CONTENT = -6;
    private final int DIALOG_ERROR = -7;
    private final int DIALOG_DONE = -8;
    private final int DIALOG_DISMISS_POP = -9;
    /**
     * Dialog text, set by showLoadingDialog and read when handling the DIALOG_SHOW and
     * DIALOG_CHANGE_CONTENT messages.
     */
    private String dialogContent;

    /**
     * Built with no Looper argument, so it handles messages on the looper of the thread that
     * creates the fragment.
     */
    private final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case DIALOG_SHOW:
                    showLoadingDialog(dialogContent);
                    break;
                case DIALOG_DISMISS:
                    dismissLoadingDialog();
                    break;
                case DIALOG_CHANGE_CONTENT:
                    dialogContentTV.setText(dialogContent);
                    break;
                case DIALOG_ERROR:
                    /**
                     * 允许用户点击背景关闭对话框
                     */
                    mLoadingDialog.setCanceledOnTouchOutside(true);
                    break;
                case DIALOG_DONE:
                    /**
                     * 延时关闭对话框
                     */
                    sendEmptyMessageDelayed(DIALOG_DISMISS, 500);
                    break;
                case DIALOG_DISMISS_POP:
                    dismissLoadingDialog();
                    // Closes the dialog before popping this fragment off the stack.
                    pop();
                    break;
                case VIEW_NORMAL:
                    helperController.restore();
                    break;
                case VIEW_EMPTY:
                    helperController.showEmptyView();
                    break;
                case VIEW_LOADING:
                    helperController.showLoadingView();
                    break;
                case VIEW_ERROR:
                    helperController.showErrorView();
                    break;
                default:
                    // Any code not listed above falls back to the empty view.
                    helperController.showEmptyView();
                    break;
            }
        }
    };

    private final View.OnClickListener clickListener = this;

    private SlideFromBottomPopup slideFromBottomPopup;

    /**
     * Handles the bottom popup's three options: tx_1 cancels the order, tx_2 deletes it and tx_3
     * only closes the popup.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tx_1:
                // The request is enqueued first; the dialog then shows a progress text, which the
                // response callback later replaces by reusing the same dialog.
                updateMyOrderWithStatus("CANCEL");
                slideFromBottomPopup.dismissWithOutAnima();
                showLoadingDialog("取消工单");
                break;
            case R.id.tx_2:
                updateMyOrderWithStatus("DELETE");
                slideFromBottomPopup.dismissWithOutAnima();
                showLoadingDialog("删除工单");
                break;
            case R.id.tx_3:
                slideFromBottomPopup.dismissWithOutAnima();
                break;
            default:
                break;
        }
    }

    private AppCompatDialog mLoadingDialog;
    private TextView dialogContentTV;

    /**
     * Creates a single dialog lazily and reuses it; later calls only swap the text and show it
     * again. Being not cancelable, it stays until code dismisses it or DIALOG_ERROR makes it
     * closable.
     */
    private void showLoadingDialog(String showContent) {
        dialogContent = showContent;
        if (mLoadingDialog == null) {
            mLoadingDialog = new AppCompatDialog(getMContext());
            View contentView = LayoutInflater.from(getMContext()).inflate(R.layout.bga_pp_dialog_loading, null);
            dialogContentTV = contentView.findViewById(R.id.content_tv);
            dialogContentTV.setText(dialogContent);
            dialogContentTV.setVisibility(View.VISIBLE);
            mLoadingDialog.setContentView(contentView);
            mLoadingDialog.setCancelable(false);
        } else {
            dialogContentTV.setText(dialogContent);
        }

        mLoadingDialog.show();
    }

    private void dismissLoadingDialog() {
        // Dismisses the dialog only if it exists and is showing, so early or repeated calls do
        // nothing.
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }
    }
}
