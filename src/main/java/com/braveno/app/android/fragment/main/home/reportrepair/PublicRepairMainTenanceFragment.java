/*
 * Shows the household's repair orders with the status "进行中" in a pull-to-refresh list, using the
 * first entry of the application's house list for the village and house ids. A refresh starts on
 * lazy init, on a swipe, or from the retry listener on the state views. The Retrofit callbacks
 * post codes to mHandler, which switches the VaryViewHelperController between the content, empty,
 * loading and error views and drives one shared loading dialog. Tapping a row stores the item in a
 * static field and posts a StartBrotherEvent to open a detail page. The cancel and delete popup
 * actions send a status change for the order at longClickPosition and report the result in the
 * dialog.
 */
package com.braveno.app.android.fragment.main.home.reportrepair;

import android.annotation.SuppressLint;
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

// 已报修 , 报修中
public class PublicRepairMainTenanceFragment extends BaseMainFragment implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * Used by every view-state case in mHandler; it is built in onLazyInitView just before the
     * first refresh.
     */
    private VaryViewHelperController helperController;
    /**
     * Replaced on each successful response, even when the new data is null or empty. The adapter
     * is given a list only in the non-empty branch. updateMyOrderWithStatus indexes this list, not
     * the adapter's data.
     */
    private List<PublicRepairDTO> orderList = new ArrayList<>();

    private SwipeRefreshLayout mRefreshLayout;
    private RecyclerView mRecy;
    /**
     * Running sum of vertical scroll deltas. For example, scrolling down 120px and then up 120px
     * brings it back to 0, which marks the list as at the top again.
     */
    private int mScrollTotal;                 //滚动总数
    private boolean mInAtTop = true;    //是否滑动到头
    private PullToRefreshAdapter refreshAdapter;
    private SlideFromBottomPopup slideFromBottomPopup;
    private AppCompatDialog mLoadingDialog;
    /**
     * Index into orderList of the order that cancel or delete targets; it defaults to 0, the first
     * order.
     */
    private int longClickPosition;
    /**
     * Shared by showLoadingDialog and the DIALOG_SHOW and DIALOG_CHANGE_CONTENT handler cases.
     */
    private String dialogContent;
    /**
     * Assigned only when the dialog is first built; DIALOG_CHANGE_CONTENT assumes that has already
     * happened.
     */
    private TextView dialogContentTV;
    /**
     * Refers to this fragment, whose onClick handles the tx_1, tx_2 and tx_3 actions.
     */
    private final View.OnClickListener clickListener = this;


    public static PublicRepairMainTenanceFragment newInstance() {
        return new PublicRepairMainTenanceFragment();
    }

    @Override
    protected void setUpView() {
        // onLazyInitView uses both views, so this lookup must have run before it.
        mRefreshLayout = $(R.id.refresh_layout);
        mRecy = $(R.id.recy);
    }

    @Override
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);
        mRefreshLayout.setOnRefreshListener(this);
        mRecy.setLayoutManager(new LinearLayoutManager(_mActivity));
        mRecy.setHasFixedSize(true);
        // 0.5dp is converted to pixels and then truncated. At density 2.0 it gives 1px; at 1.5 it
        // gives 0.75, which the cast turns into 0.
        final int space = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 0.5f, getResources().getDisplayMetrics());
        mRecy.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(final Rect outRect, final View view, final RecyclerView parent, final RecyclerView.State state) {
                // Adds only a bottom gap under each row, which acts as a thin divider.
                outRect.set(0, 0, 0, space);
            }
        });
        mRecy.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(final RecyclerView recyclerView, final int dx, final int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // The listener gets only deltas, so summing dy tracks the offset from the top.
                mScrollTotal += dy;
                mInAtTop = mScrollTotal <= 0;
            }
        });
        refreshAdapter = new PullToRefreshAdapter();
        mRecy.setAdapter(refreshAdapter);
        // This fires only for child views registered with addOnClickListener in convert, which
        // here means tv_complaint.
        mRecy.addOnItemTouchListener(new OnItemChildClickListener() {
            @Override
            public void onSimpleItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                switch (view.getId()) {
                    case R.id.tv_complaint:
                        // Reads the order id from the adapter's data at the clicked position and
                        // passes the fixed argument 98.
                        EventBus.getDefault().post(new StartBrotherEvent(FuWuPingJiaFragment.newInstance(((PullToRefreshAdapter) adapter).getData().get(position).getPublicRepairId(), 98)));

                        break;
                }
            }
        });
        // Built before the first refresh, because onRefresh may post VIEW_LOADING right away, and
        // mHandler handles that code through this controller.
        helperController = createCaseViewHelperController();
        onRefresh();
    }

    ///////////////////////////////////////////////////////////////////////////
    // 下拉刷新
    ///////////////////////////////////////////////////////////////////////////
    @Override
    public void onRefresh() {
        // 刷新
        if (refreshAdapter.getData() == null || refreshAdapter.getData().size() == 0) {
            // The loading view covers the list only when no rows are shown yet. When rows exist,
            // they stay visible while the request runs.
            mHandler.sendEmptyMessage(VIEW_LOADING);
        }
        findMyOrderHistory();
    }

    @Override

    public void onDestroyView() {
        super.onDestroyView();
        mRecy.setAdapter(null);
        LLog.__func__();
        // Clearing pending messages stops a delayed DIALOG_DISMISS or a queued view-state change
        // from reaching views that are gone.
        mHandler.removeCallbacksAndMessages(null);
    }

    ///////////////////////////////////////////////////////////////////////////
    //                                请求数据
    ///////////////////////////////////////////////////////////////////////////

    // 查询 我做过的工单

    private void findMyOrderHistory() {
        // Both ids come from entry 0, so the house list must be non-empty; get(0) throws on an
        // empty list.
        String houseId = "" + SampleApplicationLike.getInstances().getHouseRoomerList().get(0).getHouseId();
        String villageId = "" + SampleApplicationLike.getInstances().getHouseRoomerList().get(0).getVillageId();
        for (HouseRoomer houseRoomer : SampleApplicationLike.getInstances().getHouseRoomerList()) {
        }
        // The status filter sent with the query.
        String s = "进行中";
        RetrofitUtils.createService().findMyOrderHistory(villageId, houseId, s).enqueue(new Callback<MyPublicOrderHistory>() {
            @Override
            public void onResponse(Call<MyPublicOrderHistory> call, Response<MyPublicOrderHistory> response) {
                LLog.__func__();
                // The spinner is stopped before any outcome is checked, so it never stays on after
                // a response.
                mRefreshLayout.setRefreshing(false);
                if (response.code() == 200) {
                    if (response.body() != null) {
                        orderList = response.body().getData();
                        if (orderList == null) {
                            //如果没查询到,就展示空白页
                            mHandler.sendEmptyMessage(VIEW_EMPTY);
                        } else {
                            // Null data, an empty list, a missing body and a non-200 code all end
                            // in the empty view. Only onFailure shows the error view.
                            if (orderList.size() == 0) {
                                mHandler.sendEmptyMessage(VIEW_EMPTY);
                            } else {
                                // Switches back to the content view on every non-empty load, so a
                                // loading, empty or error view left from before is cleared.
                                mHandler.sendEmptyMessage(VIEW_NORMAL);
                                // setNewData replaces the adapter's rows with this list. The range
                                // notification then covers rows 0 to size-1.
                                refreshAdapter.setNewData(orderList);
                                refreshAdapter.notifyItemRangeInserted(0, orderList.size());
                            }

                        }
                    } else
                        mHandler.sendEmptyMessage(VIEW_EMPTY);
                } else {
                    mHandler.sendEmptyMessage(VIEW_EMPTY);
                }
            }

            @Override
            public void onFailure(Call<MyPublicOrderHistory> call, Throwable t) {
                LLog.__func__();
                mRefreshLayout.setRefreshing(false);
                mHandler.sendEmptyMessage(VIEW_ERROR);
                // The error view's retry listener calls onRefresh again.
                SnackBarUtil.showMessageShort(mRefreshLayout, getCanNotConnectServerStr());
            }
        });

    }

    // 更新工单状态

    private void updateMyOrderWithStatus(String operationType) {

        // orderList must be non-null and hold longClickPosition, or get throws before any request
        // is sent.
        RetrofitUtils.createService().changeOrderStatus(orderList.get(longClickPosition).getPublicRepairId(), operationType).enqueue(new Callback<UniversalData>() {
            @Override
            public void onResponse(Call<UniversalData> call, Response<UniversalData> response) {
                LLog.__func__();
                if (response.code() == 200) {
                    // Success needs status 1 and total exactly 1; any other pair counts as a
                    // failure.
                    if (response.body().getStatus() == 1 && response.body().getTotal() == 1) {
                        // "DELETE" selects the delete texts; any other operationType selects the
                        // cancel texts.
                        if (operationType.equals("DELETE")) {
                            showLoadingDialog("删除成功");
                        } else {
                            showLoadingDialog("撤销成功");
                        }
                        // DIALOG_DONE schedules DIALOG_DISMISS 500ms later, so the success text
                        // stays visible for half a second.
                        mHandler.sendEmptyMessage(DIALOG_DONE);

                    } else {
                        // DIALOG_ERROR lets the user close the dialog by touching outside it,
                        // since the dialog was built non-cancelable.
                        mHandler.sendEmptyMessage(DIALOG_ERROR);
                        if (operationType.equals("DELETE")) {
                            showLoadingDialog("删除失败");
                        } else {
                            showLoadingDialog("撤销失败");
                        }
                        mHandler.sendEmptyMessage(DIALOG_ERROR);
                    }
                } else {
                    // A non-200 code only shows a snackbar and leaves any open dialog as it is.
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
     * Message codes for mHandler. getView also uses the VIEW_ codes to choose a layout. All values
     * are distinct, so one switch covers both view states and dialog steps.
     */
    private final int VIEW_NORMAL = 0;
    private final int VIEW_EMPTY = -1;
    private final int VIEW_LOADING = -2;
    private final int VIEW_ERROR = -3;
    // Loading Dialog
    private final int DIALOG_SHOW = -4;
    private final int DIALOG_DISMISS = -5;
    private final int DIALOG_CHANGE_CONTENT = -6;
    private final int DIALOG_ERROR = -7;
    private final int DIALOG_DONE = -8;
    private final int DIALOG_DISMISS_POP = -9;

    ///////////////////////////////////////////////////////////////////////////
    // 处理 change View
    ///////////////////////////////////////////////////////////////////////////
    @SuppressLint("HandlerLeak")
    private final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Network callbacks post a code here instead of changing views directly.
            switch (msg.what) {
                case VIEW_NORMAL:
                    //正常显示状态
                    helperController.restore();
                    break;
                case VIEW_EMPTY:
                    //空的界面
                    helperController.showEmptyView();
                    break;
                case VIEW_LOADING:
                    //加载中界面
                    helperController.showLoadingView();
                    break;
                case VIEW_ERROR:
                    //错误界面
                    helperController.showErrorView();
                    break;
                case DIALOG_SHOW:
                    // Shows the dialog again with whatever text dialogContent last held.
                    showLoadingDialog(dialogContent);
                    break;

                case DIALOG_DISMISS:
                    dismissLoadingDialog();
                    break;
                case DIALOG_CHANGE_CONTENT:
                    // Needs the dialog to have been built, since dialogContentTV is assigned only
                    // there.
                    dialogContentTV.setText(dialogContent);
                    break;
                case DIALOG_ERROR:
                    // Needs mLoadingDialog to exist; showLoadingDialog is what creates it.
                    mLoadingDialog.setCanceledOnTouchOutside(true);

                    break;
                case DIALOG_DONE:
                    // Re-posts a delayed DIALOG_DISMISS rather than dismissing at once.
                    sendEmptyMessageDelayed(DIALOG_DISMISS, 500);
                    break;
                case DIALOG_DISMISS_POP:
                    dismissLoadingDialog();
                    // Closes the dialog first, then leaves this fragment through pop.
                    pop();
                    break;
                default:
                    // Unknown codes fall back to the empty view.
                    helperController.showEmptyView();
                    break;
            }
        }
    };

    //刷新事件
    private final View.OnClickListener refreshListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Serves as the retry action on the state views built in
            // createCaseViewHelperController.
            onRefresh();
        }
    };


    ///////////////////////////////////////////////////////////////////////////
    // 创建 CaseViewHelper
    ///////////////////////////////////////////////////////////////////////////
    private VaryViewHelperController createCaseViewHelperController() {
        // The network-error and network-poor states reuse the error layout. getView inflates a
        // fresh copy on each call, so each state gets its own view instance.
        return new VaryViewHelperController.Builder()
                .setContentView(mRecy)
                .setEmptyView(getView(VIEW_EMPTY))
                .setLoadingView(getView(VIEW_LOADING))
                .setErrorView(getView(VIEW_ERROR))
                .setNetworkErrorView(getView(VIEW_ERROR))
                .setNetworkPoorView(getView(VIEW_ERROR))
                .setRefreshListener(refreshListener)
                .build();
    }

    private View getView(int code) {
        View view;
        switch (code) {
            case VIEW_EMPTY:
                // Inflated without a parent, so the controller receives a detached view.
                view = LayoutInflater.from(getMContext()).inflate(R.layout.load_empty, null);
                break;
            case VIEW_LOADING:
                view = LayoutInflater.from(getMContext()).inflate(R.layout.load_ing, null);
                break;
            case VIEW_ERROR:
                view = LayoutInflater.from(getMContext()).inflate(R.layout.load_error, null);
                break;
            default:
                // Any other code also gets the error layout.
                view = LayoutInflater.from(getMContext()).inflate(R.layout.load_error, null);
                break;
        }
        return view;
    }


    public class PullToRefreshAdapter extends BaseQuickAdapter<PublicRepairDTO, BaseViewHolder> {
        public PullToRefreshAdapter() {
            // Starts with no data; rows arrive through setNewData after a non-empty response.
            super(R.layout.item_fragment_my_repair, null);
        }

        @Override
        protected void convert(BaseViewHolder holder, PublicRepairDTO item) {
            // The first picture is shown; an item without pictures shows no image.
            List<String> picuterss = item.getPicuters();

            ((SimpleDraweeView) holder.getView(R.id.image_show_presco)).setImageURI(
                    picuterss == null || picuterss.isEmpty() ? null : picuterss.get(0));
            // Each label is joined with the raw field value, so a null value shows as the text
            // "null".
            holder.setText(R.id.tv_create_time, "报修时间：" + item.getCreateTime());
            holder.setText(R.id.tv_person_name, "报修人姓名：" + item.getApplicationName());
            holder.setText(R.id.tv_content, "报修内容：\n" + item.getRepairContent());

            holder.setText(R.id.category_tv, item.getCategory());
            holder.setText(R.id.type_tv, item.getType());
            // A new listener is set on every bind, so a recycled row opens the item it currently
            // shows.
            holder.getConvertView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The item is handed over through a static field of PublicRepairDetailFragment
                    // before the event opens PersonRepairDetailFragment.
                    PublicRepairDetailFragment.sOrder = item;
                    EventBus.getDefault().post(new StartBrotherEvent(PersonRepairDetailFragment.newInstance()));
                }
            });

            // The complaint button is hidden on every row but still registered for child clicks.
            // The tv_complaint branch in onLazyInitView can fire only if this view is made
            // visible.
            holder.
                    getView(R.id.tv_complaint).setVisibility(View.GONE); // 隐藏
            holder.addOnClickListener(R.id.tv_complaint);
        }
    }

    /**
     * Builds the dialog only on the first call, as non-cancelable, and keeps its text view in
     * dialogContentTV. Later calls only swap the text and show it again, so one dialog instance
     * serves every message.
     */
    private void showLoadingDialog(String msg) {
        dialogContent = msg;
        if (mLoadingDialog == null) {
            mLoadingDialog = new AppCompatDialog(getMContext());
            View contentView = LayoutInflater.from(getMContext()).inflate(R.layout.bga_pp_dialog_loading, null);
            dialogContentTV = (TextView) contentView.findViewById(R.id.content_tv);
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
        // Does nothing when the dialog was never built or is already hidden.
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }
    }

    @Override
    public void onClick(View view) {

        // Each status action first enqueues the request, then closes the popup, then shows a
        // progress text. The response callback later replaces that text with the result.
        switch (view.getId()) {
            case R.id.tx_1:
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
                // tx_3 only closes the popup and sends no request.
                slideFromBottomPopup.dismissWithOutAnima();
                break;
            default:
                break;
        }
    }

    @Override
    protected int setLayoutResourceID() {
        // This layout must contain refresh_layout and recy, which setUpView looks up.
        return R.layout.fragment_public_repair;
    }

}
