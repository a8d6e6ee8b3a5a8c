/*
 * Shows the current household's repair orders, fetched from the server with a fixed status filter,
 * in a pull-to-refresh list. Tapping a row opens its detail page. onLazyInitView wires the
 * RecyclerView, the adapter and the state-view controller, then calls onRefresh, which calls
 * findMyOrderHistory. That request's callbacks stop the swipe spinner and post VIEW_* codes to
 * mHandler, which switches the screen between content, empty, loading and error views. The same
 * handler drives one lazily created loading dialog through DIALOG_* codes; updateMyOrderWithStatus
 * posts those codes when the cancel and delete actions in onClick run.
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

public class PublicRepairProgressedFragment extends BaseMainFragment implements
        SwipeRefreshLayout.OnRefreshListener {

    /**
     * Updated by the scroll listener: true while the summed scroll offset in mScrollTotal is zero
     * or less.
     */
    private boolean               mInAtTop              = true;// 是否滑动到顶部
    /**
     * Running sum of every vertical dy. For example, scrolling down 120px and back up 120px
     * returns it to 0, which sets mInAtTop to true again.
     */
    private int                   mScrollTotal;                // 滑动总距离

    private RecyclerView          mRecy;
    private SwipeRefreshLayout    mRefreshLayout;
    private AppCompatDialog       mLoadingDialog;          // 加载对话框
    private TextView              mDialogContentTV;        // 对话框提示内容
    /**
     * 数据结构
     */
    private List<PublicRepairDTO> orderList             = new ArrayList<>();
    /**
     * Holds the rows of the last successful load; setNewData replaces them all on each response.
     */
    private PullToRefreshAdapter  mRefreshAdapter;                         // 报修列表适配器

    /**
     * Swaps the RecyclerView for empty, loading or error layouts. It is built in onLazyInitView
     * before the first onRefresh, because VIEW_* messages call into it.
     */
    private VaryViewHelperController helperController;

    private final View.OnClickListener clickListener = this;

    /**
     * 重新加载网络数据的监听器
     */
    private final View.OnClickListener refreshListener = new View.OnClickListener() {
        // A retry tap on the error view reruns the same refresh path as a pull gesture.
        @Override
        public void onClick(View v) {
            // 刷新列表
            onRefresh();
        }
    };

    // UI
    private final int VIEW_NORMAL      = 0;
    /**
     * VIEW_* and DIALOG_* values are all used as message.what for mHandler. They are distinct (0
     * down to -9), so one switch can route both groups.
     */
    private final int VIEW_EMPTY       = -1;
    private final int VIEW_LOADING     = -2;
    private final int VIEW_ERROR       = -3;

    // 对话框
    private final int DIALOG_SHOW      = -4;
    private final int DIALOG_DISMISS   = -5;
    private final int DIALOG_CHANGE_CONTENT = -6;
    private final int DIALOG_ERROR     = -7;
    /**
     * DIALOG_DONE does not close the dialog at once. The handler reposts DIALOG_DISMISS 500 ms
     * later, so the result text stays readable.
     */
    private final int DIALOG_DONE = -8;
    private final int DIALOG_DISMISS_POP = -9;
    /**
     * Read by the DIALOG_SHOW and DIALOG_CHANGE_CONTENT cases, so assign it before sending either
     * code.
     */
    private String     mDialogContent;          // 对话框提示内容
    private SlideFromBottomPopup  mSlideFromBottomPop;
    /**
     * Index into orderList that selects which order updateMyOrderWithStatus changes. It must be a
     * valid index of the current list.
     */
    private int longClickPosition;

    /**
     * Built with the no-argument constructor, so it runs on the thread that creates the fragment.
     * Every view switch and dialog change goes through it, and onDestroyView drops its pending
     * messages.
     */
    private final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            switch (message.what) {
                case DIALOG_ERROR:
                    // Leaves the dialog showing and non-cancelable by back, but lets an outside
                    // tap close it.
                    mLoadingDialog.setCanceledOnTouchOutside(true);
                    break;
                case DIALOG_DONE:
                    sendEmptyMessageDelayed(DIALOG_DISMISS, 500);
                    break;
                case DIALOG_DISMISS :
                    dismissLoadingDialog();
                    break;
                case DIALOG_SHOW :
                    showLoadingDialog(mDialogContent);
                    break;
                case DIALOG_CHANGE_CONTENT :
                    mDialogContentTV.setText(mDialogContent);
                    break;
                // Closes the dialog first, then pops this fragment off the stack.
                case DIALOG_DISMISS_POP :
                    dismissLoadingDialog();
                    pop();
                    break;
                case VIEW_ERROR:
                    helperController.showErrorView();
                    break;
                case VIEW_LOADING:
                    helperController.showLoadingView();
                    break;
                case VIEW_EMPTY:
                    helperController.showEmptyView();
                    break;
                case VIEW_NORMAL:
                    helperController.restore();
                    break;
                // Any unrecognised code falls back to the empty view.
                default:
                    helperController.showEmptyView();
                    break;
            }
        }
    };

    public static PublicRepairProgressedFragment newInstance() {
        return new PublicRepairProgressedFragment();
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
        // Pull gestures call onRefresh on this fragment.
        mRefreshLayout.setOnRefreshListener(this);

        // recy
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(_mActivity);
        mRecy.setLayoutManager(mLayoutManager);
        mRecy.setHasFixedSize(true);

        // 分割线
        final int space = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 0.5f, getResources().getDisplayMetrics());
        // The gap is 0.5dp converted to pixels and then truncated. At density 2.0 that is 1px; at
        // density 1.5 it is 0.75, which becomes 0px.
        mRecy.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // Adds only a bottom gap under each row, acting as a thin divider.
                outRect.set(0, 0, 0, space);
            }
        });

        // 滑动监听Recy
        mRecy.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // dy is negative when scrolling up, so the sum tracks distance from the top.
                mScrollTotal += dy;
                mInAtTop = (mScrollTotal <= 0);
            }
        });

        // Pull To Refresh：：：：
        mRefreshAdapter = new PullToRefreshAdapter();
        mRecy.setAdapter(mRefreshAdapter);
        mRecy.addOnItemTouchListener(new OnItemChildClickListener() {
            @Override
            public void onSimpleItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Only taps on the tv_complaint child react. They open FuWuPingJiaFragment with
                // the row's publicRepairId and the value 98.
                if (view.getId() == R.id.tv_complaint) {
                    EventBus.getDefault().post(new StartBrotherEvent(FuWuPingJiaFragment.newInstance(((PullToRefreshAdapter) adapter).getData().get(position).getPublicRepairId(),98)));
                }
            }
        });

        // 1.:::重新加载网络数据的UI控制器
        helperController = createCaseViewHelperController();
        // 2.这里进行网络请求
        onRefresh();

    }

    @Override
    public void onRefresh() {
        // The full-screen loading view appears only when the list is empty. A pull refresh on a
        // filled list keeps the rows visible and shows only the swipe spinner.
        if (mRefreshAdapter.getData() == null || mRefreshAdapter.getData().size() == 0) {
            mHandler.sendEmptyMessage(VIEW_LOADING);
        }
        findMyOrderHistory();
    }

    @Override
    public void onDestroyView() {
        // Detaches the adapter and clears every queued handler message, including a delayed
        // DIALOG_DISMISS, so no message reaches the destroyed views.
        super.onDestroyView();
        mRecy.setAdapter(null);
        LLog.__func__();
        mHandler.removeCallbacksAndMessages(null);
    }

    /**
     * 获取我的订单列表
     */
    private void findMyOrderHistory() {
        // House and village ids come from the first entry of the household list; get(0) throws if
        // that list is empty. Appending "" turns each id into a String for the request.
        String roomId = SampleApplicationLike.getInstances().getHouseRoomerList().get(0).getHouseId() + "";
        String villageId = SampleApplicationLike.getInstances().getHouseRoomerList().get(0).getVillageId() + "";
        for (HouseRoomer roomer : SampleApplicationLike.getInstances().getHouseRoomerList()) {

        }
        // Retrofit on Android delivers these callbacks on the main thread, so they can touch views
        // directly.
        RetrofitUtils.createService().findMyOrderHistory(villageId,roomId,"已处理").enqueue(new Callback<MyPublicOrderHistory>() {
            @Override
            public void onResponse(Call<MyPublicOrderHistory> call, Response<MyPublicOrderHistory> response) {
                LLog.__func__();
                // Every response, good or bad, ends the pull-to-refresh spinner.
                mRefreshLayout.setRefreshing(false);
                // Only a 200 status with a non-null body and a non-empty data list reaches the
                // normal view. Every other case shows the empty view.
                if (response.code() == 200) {
                    if (response.body() != null) {
                        // orderList is replaced by the server list and that same list is handed to
                        // the adapter. This keeps longClickPosition aligned with the displayed
                        // rows.
                        orderList = response.body().getData();
                        if (orderList == null) {
                            mHandler.sendEmptyMessage(VIEW_EMPTY);
                        } else {
                            if (orderList.size() == 0) {
                                mHandler.sendEmptyMessage(VIEW_EMPTY);
                            } else {
                                // 1. 切换到正常显示正常显示
                                mHandler.sendEmptyMessage(VIEW_NORMAL);
                                // 2. 添加数据
                                mRefreshAdapter.setNewData(orderList);
                                mRefreshAdapter.notifyItemRangeInserted(0, orderList.size());
                            }
                        }
                    } else {
                        mHandler.sendEmptyMessage(VIEW_EMPTY);
                    }
                } else {
                    mHandler.sendEmptyMessage(VIEW_EMPTY);
                }
            }
            @Override
            public void onFailure(Call<MyPublicOrderHistory> call, Throwable t) {
                LLog.__func__();
                mRefreshLayout.setRefreshing(false);
                // A transport failure shows the error view, whose retry reloads, plus a short
                // snackbar.
                mHandler.sendEmptyMessage(VIEW_ERROR);
                SnackBarUtil.showMessageShort(mRefreshLayout, getCanNotConnectServerStr());
            }
        });
    }

    /**
     * 根据当前状态更新订单
     */
    private void updateMyOrderWithStatus(final String operationType) {
        // Sends the id of the order at longClickPosition together with the operation type, CANCEL
        // or DELETE. The success or failure text is chosen by whether the type equals "DELETE".
        RetrofitUtils.createService().changeOrderStatus(orderList.get(longClickPosition).getPublicRepairId(),operationType).
                enqueue(new Callback<UniversalData>() {
                    @Override
                    public void onResponse(Call<UniversalData> call, Response<UniversalData> response) {
                        LLog.__func__();
                        if (response.code() == 200) {
                            // Success requires both status 1 and total 1. Anything else goes to
                            // the failure branch.
                            if (response.body().getStatus() == 1 && response.body().getTotal()  == 1) {
                                if (operationType.equals("DELETE")){
                                    showLoadingDialog("删除成功");
                                } else {
                                    showLoadingDialog("撤销成功");
                                }
                                // Auto-closes the success dialog after the 500 ms delay set in the
                                // handler.
                                mHandler.sendEmptyMessage(DIALOG_DONE);
                            } else {
                                // On failure, the dialog stays open and becomes closable by an
                                // outside tap.
                                mHandler.sendEmptyMessage(DIALOG_ERROR);
                                if (operationType.equals("DELETE")){
                                    showLoadingDialog("删除失败");
                                } else {
                                    showLoadingDialog("撤销失败");
                                }
                                mHandler.sendEmptyMessage(DIALOG_ERROR);
                            }
                        } else {
                            // A non-200 answer shows a snackbar and leaves the dialog as it is.
                            SnackBarUtil.showMessageShort(mRefreshLayout, "遇到不可预知的错误，请稍后再试");
                        }
                    }
                    @Override
                    public void onFailure(Call<UniversalData> call, Throwable t) {
                        LLog.__func__();
                        // A network failure also leaves the dialog open and shows the connection
                        // snackbar.
                        SnackBarUtil.showMessageShort(mRefreshLayout, getCanNotConnectServerStr());
                    }
                });
    }

    /**
     * 获取重新加载网络数据的UI控制器
     */
    private VaryViewHelperController createCaseViewHelperController() {
        // 1. 实例化
        VaryViewHelperController helperController = new VaryViewHelperController.Builder()
                .setContentView(mRecy)
                .setEmptyView(getView(VIEW_EMPTY))
                .setLoadingView(getView(VIEW_LOADING))
                .setErrorView(getView(VIEW_ERROR))
                .setNetworkErrorView(getView(VIEW_ERROR))
                .setNetworkPoorView(getView(VIEW_ERROR))
                .setRefreshListener(refreshListener)
                .build();
        // Error, network-error and poor-network states each get their own inflated copy of the
        // error layout. refreshListener is the retry action for them.
        return helperController;
    }

    /**
     * 根据状态码获取View
     */
    private View getView(int code) {
        // Inflates with a null parent, so each call returns a new detached view. Codes other than
        // empty and loading get the error layout.
        View result = null;
        switch (code) {

            case VIEW_EMPTY:
                result = LayoutInflater.from(getMContext()).inflate(R.layout.load_empty, null);
                break;
            case VIEW_LOADING:
                result = LayoutInflater.from(getMContext()).inflate(R.layout.load_ing, null);
                break;
            case VIEW_ERROR:
                result = LayoutInflater.from(getMContext()).inflate(R.layout.load_error, null);
                break;
            default:
                result = LayoutInflater.from(getMContext()).inflate(R.layout.load_error, null);
        }
        return result;
    }

    /**
     * 报修列表（下拉刷新）适配器
     */
    public class PullToRefreshAdapter extends BaseQuickAdapter<PublicRepairDTO, BaseViewHolder> {
        /**
         * Starts with no data; rows arrive later through setNewData.
         */
        public PullToRefreshAdapter() {
            super(R.layout.item_fragment_my_repair, null);
        }

        /**
         * Binds one order. The image gets the first picture, or null when the picture list is null
         * or empty; the text rows get fixed prefixes before the order fields.
         */
        @Override
        protected void convert(BaseViewHolder holder, final PublicRepairDTO item) {
            ((SimpleDraweeView)holder.getView(R.id.image_show_presco)).setImageURI(
                    item.getPicuters() == null || item.getPicuters().isEmpty() ? null : item.getPicuters().get(0));
            holder.setText(R.id.tv_create_time,"报修时间：" + item.getCreateTime());
            holder.setText(R.id.tv_person_name,"报修人姓名：" + item.getApplicationName());
            holder.setText(R.id.tv_content,"报修内容：\n"+ item.getRepairContent());
            ((TextView)holder.getView(R.id.category_tv)).setText(item.getCategory());
            ((TextView)holder.getView(R.id.type_tv)).setText(item.getType());
            holder.getConvertView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The detail page gets the order through this static field, so it must be set
                    // before the start event is posted.
                    PublicRepairDetailFragment.sOrder = item;
                    EventBus.getDefault().post(new StartBrotherEvent(PublicRepairDetailFragment.newInstance()));
                }
            });

            // The complaint button is hidden on every row of this list.
            holder.getView(R.id.tv_complaint).setVisibility(View.GONE);

        }
    }



    /**
     * tx_1 cancels and tx_2 deletes the order at longClickPosition; tx_3 only closes the popup.
     * The request is enqueued before the dialog shows, and the callback's showLoadingDialog then
     * reuses the same dialog with the result text.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tx_1:
                updateMyOrderWithStatus("CANCEL");
                mSlideFromBottomPop.dismissWithOutAnima();
                showLoadingDialog("取消工单");
                break;
            case R.id.tx_2:
                updateMyOrderWithStatus("DELETE");
                mSlideFromBottomPop.dismissWithOutAnima();
                showLoadingDialog("删除工单");
                break;
            case R.id.tx_3:
                mSlideFromBottomPop.dismissWithOutAnima();
                break;

        }
    }

    /**
     * 显示加载对话框
     */
    private void showLoadingDialog(String dialogContent) {
        // Stores the text first so later DIALOG_CHANGE_CONTENT messages can reuse it.
        this.mDialogContent = dialogContent;
        // The dialog and its TextView are created once and reused. Later calls only change the
        // text and show it again.
        if (mLoadingDialog == null) {
            mLoadingDialog = new AppCompatDialog(getMContext());

            View view = LayoutInflater.from(getMContext()).inflate(R.layout.bga_pp_dialog_loading, null);
            mDialogContentTV = (TextView) view.findViewById(R.id.content_tv);
            mDialogContentTV.setText(mDialogContent);
            mDialogContentTV.setVisibility(View.VISIBLE);
            mLoadingDialog.setContentView(view);

            // The back key cannot close it; only DIALOG_ERROR enables closing by an outside tap.
            mLoadingDialog.setCancelable(false);
        } else {
            mDialogContentTV.setText(mDialogContent);
        }

        mLoadingDialog.show();
    }

    private void dismissLoadingDialog() {
        // Does nothing when the dialog was never created or is already hidden.
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }
    }
}
