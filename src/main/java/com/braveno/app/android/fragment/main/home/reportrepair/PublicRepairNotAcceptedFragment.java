/*
 * Shows a pull-to-refresh list of public repair orders for the first house in the application's
 * house list, filtered by a fixed status string, and lets the user cancel or delete an order.
 * onLazyInitView wires up the RecyclerView and adapter, then posts a delayed message to mHandler
 * that starts the first load through onRefresh. The network callbacks never change the placeholder
 * views or the dialog directly. They send message codes to mHandler, which switches
 * VaryViewHelperController between content, loading, empty and error views and drives one shared
 * loading dialog. orderList holds the last loaded rows, and updateMyOrderWithStatus reads it at
 * index longClickPosition, so rows must be loaded before an order can be changed.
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
 * Implements OnRefreshListener, so the swipe gesture, the placeholder's retry click and the
 * delayed first run all end in onRefresh.
 */
public class PublicRepairNotAcceptedFragment extends BaseMainFragment
        implements SwipeRefreshLayout.OnRefreshListener {
    /**
     * Created in onLazyInitView and detached in onDestroyView; onRefresh reads its data to decide
     * whether to show the loading placeholder.
     */
    private PullToRefreshAdapter refreshAdapter;
    public static PublicRepairNotAcceptedFragment newInstance() {
        return new PublicRepairNotAcceptedFragment();
    }

    @Override
    protected int setLayoutResourceID() {
        return R.layout.fragment_public_repair;
    }

    private RecyclerView mRecy;
    private SwipeRefreshLayout mRefreshLayout;
    /**
     * Running sum of vertical scroll deltas since setup; a positive value means the list is
     * scrolled below its top.
     */
    private int mScrollTotal;
    private boolean mInAtTop = true;
    /**
     * Replaced rather than appended to on each successful response, and set to null when the body
     * carries no data; updateMyOrderWithStatus indexes into it.
     */
    private List<PublicRepairDTO> orderList = new ArrayList<>();
    private final View.OnClickListener clickListener = this;
    /**
     * Index into orderList that selects the order updateMyOrderWithStatus changes; it starts at 0.
     */
    private int longClickPosition;

    @Override
    protected void setUpView() {
        mRefreshLayout = (SwipeRefreshLayout) $(R.id.refresh_layout);
        mRecy = (RecyclerView) $(R.id.recy);
    }

    @Override
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);


        // 下拉刷新
        mRefreshLayout.setOnRefreshListener(this);


        // 初始化
        final LinearLayoutManager layoutManager = new LinearLayoutManager(_mActivity);
        mRecy.setLayoutManager(layoutManager);
        // Tells RecyclerView that adapter changes never resize the RecyclerView itself, so it can
        // skip re-measuring itself on item updates.
        mRecy.setHasFixedSize(true);

        // 分割线
        final int space = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                0.5f, getResources().getDisplayMetrics());
        // The 0.5 dp gap is converted to pixels and truncated by the int cast: at density 2.0 it
        // becomes 1 px, while at density 1.5 it is 0.75 and becomes 0, leaving no gap.
        mRecy.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // Only the bottom edge gets the gap, which places one thin strip between
                // consecutive rows.
                outRect.set(0, 0, 0, space);
            }
        });

        // 记录滚动位置，判断列表是否在顶部
        mRecy.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                mScrollTotal += dy;
                // Example: scrolling down 120 px and then up 120 px brings the sum back to 0, so
                // the flag is true again.
                mInAtTop = mScrollTotal <= 0;

            }
        });




        refreshAdapter = new PullToRefreshAdapter();
        mRecy.setAdapter(refreshAdapter);
        // Only a click on the tv_complaint child is handled; it opens FuWuPingJiaFragment for the
        // order at the clicked position through an EventBus StartBrotherEvent, and any other child
        // id is ignored.
        mRecy.addOnItemTouchListener(new OnItemChildClickListener() {
            @Override
            public void onSimpleItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                switch (view.getId()) {
                    case R.id.tv_complaint://投诉建议
                       EventBus.getDefault().post(new StartBrotherEvent(FuWuPingJiaFragment.newInstance(((PullToRefreshAdapter) adapter).getData()
                               .get(position).getPublicRepairId(), 98)));
                        break;


                }
            }
        });
        // Must be built before any VIEW_* message is handled, because mHandler calls
        // helperController without a null check.
        helperController = createCaseViewHelperController();


        // Delays the first load by 500 ms instead of calling onRefresh directly; onDestroyView
        // removes this message if the view is destroyed first.
        mHandler.sendEmptyMessageDelayed(DIALOG_DELAY_RUN, 500);

    }

    @Override
    public void onRefresh() {
        // The loading placeholder only replaces an empty list; when rows are already shown, the
        // swipe spinner alone signals the reload and the rows stay visible.
        if (refreshAdapter.getData() == null || refreshAdapter.getData().size() == 0) {
            mHandler.sendEmptyMessage(VIEW_LOADING);
        }
        findMyOrderHistory();
    }
    private VaryViewHelperController helperController;


    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Detaches the adapter so the RecyclerView stops binding rows once the view is gone.
        mRecy.setAdapter(null);
        LLog.__func__();
        // A null token removes every pending message, including the delayed first load and a
        // delayed dialog dismiss, so none of them runs against destroyed views.
        mHandler.removeCallbacksAndMessages(null);

    }

    /**
     * 网络查询
     */
    private void findMyOrderHistory() {
        // Uses the first entry of the application's house list; an empty list makes get(0) throw
        // before any request is sent.
        String houseId = String.valueOf(SampleApplicationLike.getInstances().
                getHouseRoomerList().get(0).getHouseId());//获取当前房间编号
        String villageId = String.valueOf(SampleApplicationLike.getInstances().
                getHouseRoomerList().get(0).getVillageId());//获取当前小区编号
        for (HouseRoomer houseRoomer : SampleApplicationLike.getInstances().
                getHouseRoomerList()) {

        }
        // The third argument is a fixed status filter, so this list only ever asks the server for
        // orders with that one status.
        RetrofitUtils.createService().findMyOrderHistory(villageId, houseId, "待受理")
                .enqueue(new Callback<MyPublicOrderHistory>() {
                    @Override
                    public void onResponse(Call<MyPublicOrderHistory> call, Response<MyPublicOrderHistory> response) {
                        LLog.__func__();
                        // Stops the swipe spinner on every response, whatever the code or body.
                        mRefreshLayout.setRefreshing(false);
                        // Only code 200 counts as success. Any other code, a null body, null data
                        // or an empty list ends in the empty placeholder, and in those cases the
                        // adapter's rows are not replaced.
                        if (response.code() == 200) {
                            if (response.body() != null) {
                                orderList = response.body().getData();
                                if (orderList == null) {
                                    mHandler.sendEmptyMessage(VIEW_EMPTY);
                                } else if (orderList.size() == 0) {
                                    mHandler.sendEmptyMessage(VIEW_EMPTY);
                                } else {
                                    // Leaves any loading, empty or error placeholder on every
                                    // non-empty load.
                                    mHandler.sendEmptyMessage(VIEW_NORMAL);
                                    // The adapter gets the same list that orderList now refers to,
                                    // so a row's position matches its index in orderList.
                                    refreshAdapter.setNewData(orderList);
                                    refreshAdapter.notifyItemRangeInserted(0, orderList.size());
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
                        // A network failure shows the error placeholder, whose retry click calls
                        // onRefresh through refreshListener, together with a short snackbar.
                        mHandler.sendEmptyMessage(VIEW_ERROR);
                        SnackBarUtil.showMessageShort(mRefreshLayout, getCanNotConnectServerStr());
                    }
                });
    }


    /**
     * 修改工单状态（撤销或删除）
     */
    private void updateMyOrderWithStatus(String orderStatus) {
        // Reads the order id at longClickPosition when the call is made; a null orderList, or one
        // shorter than that index, throws before any request is sent.
        RetrofitUtils.createService().changeOrderStatus(orderList.get(longClickPosition).getPublicRepairId(),
                orderStatus).enqueue(new Callback<UniversalData>() {
            @Override
            public void onResponse(Call<UniversalData> call, Response<UniversalData> response) {
                LLog.__func__();
                // Success needs HTTP 200 and a body that reports status 1 with total 1.
                if (response.code() == 200) {
                    if (response.body().getStatus() == 1 && response.body().getTotal() == 1) {
                        // The wording is chosen by the exact string "DELETE"; any other status,
                        // such as "CANCEL", gets the cancel wording.
                        if (orderStatus.equals("DELETE")) {
                            showLoadingDialog("删除成功");
                        } else {
                            showLoadingDialog("撤销成功");
                        }
                        // showLoadingDialog reuses the dialog that onClick already opened and only
                        // swaps its text; DIALOG_DONE then keeps the result text up for 500 ms
                        // before dismissing it.
                        mHandler.sendEmptyMessage(DIALOG_DONE);

                    } else {
                        // DIALOG_ERROR lets the user close the dialog by touching outside it,
                        // since it was built non-cancelable; the failure text stays until they do.
                        // Both messages are handled after this callback returns, when the dialog
                        // already exists.
                        mHandler.sendEmptyMessage(DIALOG_ERROR);
                        if (orderStatus.equals("DELETE")) {
                            showLoadingDialog("删除失败");
                        } else {
                            showLoadingDialog("撤销失败");
                        }
                        mHandler.sendEmptyMessage(DIALOG_ERROR);
                    }
                } else {
                    // Non-200 codes close the dialog at once and report the problem in a snackbar
                    // instead of in the dialog.
                    mHandler.sendEmptyMessage(DIALOG_DISMISS);
                    SnackBarUtil.showMessageShort(mRefreshLayout, "遇到不可预知的错误，请稍后再试");
                }
            }

            @Override
            public void onFailure(Call<UniversalData> call, Throwable t) {
                LLog.__func__();
                mHandler.sendEmptyMessage(DIALOG_DISMISS);
                SnackBarUtil.showMessageShort(mRefreshLayout, getCanNotConnectServerStr());
            }
        });
    }

    /**
     * Message codes for mHandler; the VIEW_* values also select layouts in getView. Every code is
     * distinct, so each maps to exactly one handler case.
     */
    private static final int VIEW_NORMAL = 0, VIEW_EMPTY = -1, VIEW_LOADING = -2, VIEW_ERROR = -3;

    private static final int DIALOG_SHOW = -4;
    private static final int DIALOG_DISMISS = -5;
    private static final int DIALOG_CHANGE_CONTENT = -6;
    private static final int DIALOG_ERROR = -7;
    private static final int DIALOG_DONE = -8;
    private static final int DIALOG_DISMISS_POP = -9;
    private static final int DIALOG_DELAY_RUN = -10;


    /**
     * Given to the placeholder views as their retry action; it reruns the same load as a swipe.
     */
    private final View.OnClickListener refreshListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            onRefresh();
        }
    };

    /**
     * 创建CaseViewHelperController
     */
    private VaryViewHelperController createCaseViewHelperController() {
        // The error, network-error and network-poor slots each come from a separate getView call,
        // so each gets its own inflated copy of the error layout.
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

    /**
     * Inflates without a parent, so each call returns a new detached view; any code other than
     * empty or loading, including VIEW_NORMAL, gets the error layout.
     */
    private View getView(int code) {
        switch (code) {
            case VIEW_ERROR:
                return LayoutInflater.from(getMContext())
                        .inflate(R.layout.load_error, null);
            case VIEW_LOADING:
                return LayoutInflater.from(getMContext())
                        .inflate(R.layout.load_ing, null);
            case VIEW_EMPTY:
                return LayoutInflater.from(getMContext())
                        .inflate(R.layout.load_empty, null);
            default:
                return LayoutInflater.from(getMContext())
                        .inflate(R.layout.load_error, null);
        }
    }

    /**
     * 点击监听
     *
     * @param v
     */
    @Override
    public void onClick(View v) {
        // Both change actions first send the request, then close the bottom popup and show the
        // loading dialog with a pending-action text, which the response later replaces in the same
        // dialog; tx_3 only closes the popup.
        switch (v.getId()) {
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
                slideFromBottomPopup.dismissWithOutAnima();
                break;
        }
    }

    /**
     * 加载时的弹窗
     */
    private SlideFromBottomPopup slideFromBottomPopup;
    private AppCompatDialog mLoadingDialog;
    private TextView dialogContentTV;
    private String dialogContent;

    /**
     * Builds the dialog on first use and afterwards only changes its text; dialogContent keeps the
     * last text so DIALOG_SHOW and DIALOG_CHANGE_CONTENT can reapply it.
     */
    private void showLoadingDialog(String content) {
        dialogContent = content;
        if (mLoadingDialog == null) {
            mLoadingDialog = new AppCompatDialog(getMContext());
            View view = LayoutInflater.from(getMContext()).inflate(R.layout.bga_pp_dialog_loading, null);
            dialogContentTV = (TextView) view.findViewById(R.id.content_tv);
            dialogContentTV.setText(dialogContent);

            dialogContentTV.setVisibility(View.VISIBLE);
            mLoadingDialog.setContentView(view);
            mLoadingDialog.setCancelable(false);
        } else {
            dialogContentTV.setText(dialogContent);
        }
        mLoadingDialog.show();
    }

    /**
     * Does nothing when no dialog was ever built or it is already hidden, so DIALOG_DISMISS may
     * arrive at any time.
     */
    private void dismissLoadingDialog() {
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }
    }

    /**
     * Created without a Looper argument, so it uses the looper of the thread that builds the
     * fragment, and every requested view change runs there in message order.
     */
    private final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Runs the delayed first load posted from onLazyInitView.
                case DIALOG_DELAY_RUN:
                    onRefresh();
                    break;
                case DIALOG_DISMISS_POP:
                    dismissLoadingDialog();
                    pop();
                    break;
                case DIALOG_DONE:
                    // Scheduling the dismiss instead of dismissing now keeps the result text
                    // readable for half a second.
                    mHandler.sendEmptyMessageDelayed(DIALOG_DISMISS, 500);
                    break;
                case DIALOG_ERROR:
                    // Dereferences mLoadingDialog, so it relies on showLoadingDialog having run
                    // first, as it does in onClick before any response arrives.
                    mLoadingDialog.setCanceledOnTouchOutside(true);
                    break;
                case DIALOG_SHOW:
                    showLoadingDialog(dialogContent);
                    break;
                case DIALOG_DISMISS:
                    dismissLoadingDialog();
                    break;
                case DIALOG_CHANGE_CONTENT:
                    // Likewise needs dialogContentTV, which only exists after the dialog has been
                    // built once.
                    dialogContentTV.setText(dialogContent);
                    break;
                case VIEW_LOADING:
                    helperController.showLoadingView();
                    break;
                case VIEW_ERROR:
                    helperController.showErrorView();
                    break;
                case VIEW_EMPTY:
                    helperController.showEmptyView();
                    break;
                case VIEW_NORMAL:
                    helperController.restore();
                    break;
                // Unknown codes fall back to the empty placeholder.
                default:
                    helperController.showEmptyView();
            }
        }
    };


    /**
     * A non-static inner class, so each instance keeps a reference to the fragment; it starts with
     * no data and gets its rows from setNewData.
     */
    public class PullToRefreshAdapter extends BaseQuickAdapter<PublicRepairDTO, BaseViewHolder> {
        public PullToRefreshAdapter() {
            super(R.layout.item_fragment_my_repair, null);
        }

        @Override
        protected void convert(final BaseViewHolder holder, final PublicRepairDTO item) {
            SimpleDraweeView simpleDraweeView=(SimpleDraweeView) holder.getView(R.id.image_show_presco);
            // Shows only the first picture; an order without pictures shows no image.
            simpleDraweeView.setImageURI(item.getPicuters() == null || item.getPicuters().isEmpty() ? null : item.getPicuters().get(0));
            holder.setText(R.id.tv_create_time,"报修时间："+item.getCreateTime());
            holder.setText(R.id.tv_person_name,"报修人姓名："+item.getApplicationName());
            // Puts the repair text on its own line under its label.
            holder.setText(R.id.tv_content,"报修内容："+'\n'+item.getRepairContent());
            holder.setText(R.id.category_tv, item.getCategory());
            holder.setText(R.id.type_tv, item.getType());
            // A new listener is set on every bind, so a recycled row always opens the order it
            // currently shows.
            holder.getConvertView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View
                                            v) {
                    // The order reaches the detail screen through the static field sOrder, which
                    // is set before the event is posted.
                    PublicRepairDetailFragment.sOrder = item;
                    EventBus.getDefault().post(new StartBrotherEvent(PersonRepairDetailFragment.newInstance()));
                }
            });
            // Set on every bind, so no recycled row shows the complaint button.
            holder.getView(R.id.tv_complaint).setVisibility(View.GONE);
        }
    }
    }
