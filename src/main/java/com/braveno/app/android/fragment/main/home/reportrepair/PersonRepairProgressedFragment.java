/*
 * Lists the processed personal repair orders of the current household in a pull-to-refresh list.
 * Loading starts in onLazyInitView and again on each pull or retry tap: findPersonRepairs asks the
 * server for the first house's orders with status "已处理" and hands a non-empty result to the
 * adapter. Every switch between content, empty, loading and error views goes as a message through
 * mHandler to the VaryViewHelperController. A second path, from popup clicks in onClick, sends a
 * status change for one order and drives a modal dialog through the same handler. Row taps pass
 * the order to PersonRepairDetailFragment through its static field and open it with an EventBus
 * event.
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
import com.braveno.app.android.entity.IndividualRepairDTO;
import com.braveno.app.android.entity.MyPersonOrderHistory;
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

public class PersonRepairProgressedFragment extends BaseMainFragment implements SwipeRefreshLayout.OnRefreshListener {
    private SwipeRefreshLayout mRefreshLayout;
    private RecyclerView mRecy;
    /**
     * Updated by the scroll listener: true while the summed vertical scroll is zero or less,
     * meaning the list sits at its top.
     */
    private boolean mInAtTop = true;
    private PullToRefreshAdapter refreshAdapter;
    private SlideFromBottomPopup slideFromBottomPopup;
    /**
     * Index into orderList that updateMyOrderWithStatus uses to pick the order whose status it
     * changes.
     */
    private int longClickPosition;

    /**
     * Running sum of every dy from onScrolled, for example +120 then -120 brings it back to 0.
     */
    private int mScrollTotal;
    private VaryViewHelperController helperController;
    /**
     * Holds the last list the server returned; a successful non-empty response replaces the whole
     * reference.
     */
    private List<IndividualRepairDTO> orderList = new ArrayList<>();
    private final View.OnClickListener clickListener = this;
    /**
     * Codes sent to mHandler, all distinct so one switch can tell them apart; the VIEW_ codes also
     * pick a placeholder layout in getView.
     */
    private final int VIEW_NORMAL = 0;
    private final int VIEW_EMPTY = -1;
    private final int VIEW_LOADING = -2;
    private final int VIEW_ERROR = -3;
    private final int DIALOG_SHOW = -4;
    private final int DIALOG_DISMISS = -5;
    private final int DIALOG_CHANGE_CONTENT = -6;
    private final int DIALOG_ERROR = -7;
    private final int DIALOG_DONE = -8;
    private final int DIALOG_DISMISS_POP = -9;
    /**
     * Dialog text last passed to showLoadingDialog; the DIALOG_SHOW and DIALOG_CHANGE_CONTENT
     * cases read it back.
     */
    private String dialogContent;
    /**
     * Created on the first showLoadingDialog call and reused after that, together with
     * dialogContentTV.
     */
    private AppCompatDialog mLoadingDialog;
    private TextView dialogContentTV;

    /**
     * 创建Fragment
     */
    public static PersonRepairProgressedFragment newInstance() {
        return new PersonRepairProgressedFragment();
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
        // A pull gesture calls onRefresh on this fragment.
        mRefreshLayout.setOnRefreshListener(this);

        mRecy.setLayoutManager(new LinearLayoutManager(_mActivity));
        mRecy.setHasFixedSize(true);
        // 0.5dp turned into pixels and cut to an int: a density of 2.0 gives 1 px, while a density
        // of 1.0 gives 0.5, which truncates to 0.
        final int space = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 0.5f, getResources().getDisplayMetrics());

        mRecy.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // Leaves a gap of that size under every row, so the background shows through as a
                // divider.
                outRect.set(0, 0, 0, space);
            }
        });

        mRecy.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Scrolling down adds a positive dy and scrolling up a negative one, so the total
                // tracks the distance from the top.
                mScrollTotal += dy;
                mInAtTop = (mScrollTotal <= 0);
            }
        });

        refreshAdapter = new PullToRefreshAdapter();
        mRecy.setAdapter(refreshAdapter);
        // Only taps on the tv_complaint child react; they open FuWuPingJiaFragment with that row's
        // repair id and the number 97.
        mRecy.addOnItemTouchListener(new OnItemChildClickListener() {
            @Override
            public void onSimpleItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                if (view.getId() == R.id.tv_complaint)
                EventBus.getDefault().post(new StartBrotherEvent(FuWuPingJiaFragment.newInstance(((PullToRefreshAdapter)adapter).getData().get(position).getIndividualRepairId(),97)));

            }
        });
        // Built after the adapter is set and before onRefresh, because the VIEW_LOADING message
        // that onRefresh may post is handled through helperController.
        helperController = createCaseViewHelperController();

        // First load, run when the fragment is first lazily initialised.
        onRefresh();

    }

    @Override
    public void onRefresh() {
        // The full-screen loading view appears only when no rows are shown yet; with rows on
        // screen, the swipe spinner alone shows progress.
        if (refreshAdapter.getData() == null || refreshAdapter.getData().size() == 0) {
            mHandler.sendEmptyMessage(VIEW_LOADING);
        }
        findPersonRepairs();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Clearing the adapter detaches the rows from the list. Removing every pending message
        // stops queued view switches and the delayed dialog dismiss from running once the view is
        // gone.
        mRecy.setAdapter(null);
        LLog.__func__();
        mHandler.removeCallbacksAndMessages(null);
    }

    private void findPersonRepairs() {
        // Reads only the first entry of the application's roomer list, so that list must hold at
        // least one entry. Its ids become strings by concatenation with "".
        String houseId = SampleApplicationLike.getInstances().getHouseRoomerList().get(0).getHouseId() + "";
        String communityId = SampleApplicationLike.getInstances().getHouseRoomerList().get(0).getVillageId() + "";
        for (HouseRoomer roomer : SampleApplicationLike.getInstances().getHouseRoomerList()) {

        }
        // The request runs asynchronously; Retrofit on Android delivers these callbacks on the
        // main thread.
        RetrofitUtils.createService()
                .findPersonRepairs(communityId, houseId, "已处理")
                .enqueue(new Callback<MyPersonOrderHistory>() {
                    @Override
                    public void onResponse(Call<MyPersonOrderHistory> call, Response<MyPersonOrderHistory> response) {
                        LLog.__func__();
                        // The swipe spinner stops whatever the outcome.
                        mRefreshLayout.setRefreshing(false);
                        // A non-200 code, a null body, null data and an empty list all end in the
                        // empty view; only a non-empty list reaches the adapter.
                        if (response.code() == 200) {
                            if (response.body() != null) {
                                orderList = response.body().getData();
                                if (orderList == null) {
                                    mHandler.sendEmptyMessage(VIEW_EMPTY);
                                } else if (orderList.size() == 0) {
                                    mHandler.sendEmptyMessage(VIEW_EMPTY);
                                } else {
                                    // The content is restored in case a loading, empty or error
                                    // view was covering it.
                                    mHandler.sendEmptyMessage(VIEW_NORMAL);
                                    // Replaces the adapter's rows with the fetched list.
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
                    public void onFailure(Call<MyPersonOrderHistory> call, Throwable t) {
                        LLog.__func__();
                        mRefreshLayout.setRefreshing(false);
                        // The error view has refreshListener attached, so tapping it calls
                        // onRefresh and retries.
                        mHandler.sendEmptyMessage(VIEW_ERROR);
                        SnackBarUtil.showMessageShort(mRefreshLayout, getCanNotConnectServerStr());
                    }
                });

    }

    /**
     * Network-error and poor-network states reuse the error layout, and each getView call inflates
     * a fresh instance, so no view is shared between two states.
     */
    private VaryViewHelperController createCaseViewHelperController() {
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
     * Unknown codes fall back to the error layout. Views are inflated with no parent, so the
     * controller decides where they are attached.
     */
    private View getView(int viewCode) {
        switch (viewCode) {
            case VIEW_EMPTY:
                return LayoutInflater.from(getMContext()).inflate(R.layout.load_empty, null);

            case VIEW_LOADING:
                return LayoutInflater.from(getMContext()).inflate(R.layout.load_ing, null);

            case VIEW_ERROR:
                return LayoutInflater.from(getMContext()).inflate(R.layout.load_error, null);


            default:
                return LayoutInflater.from(getMContext()).inflate(R.layout.load_error, null);
        }
    }

    /**
     * 重新刷新
     */
    private final View.OnClickListener refreshListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            onRefresh();
        }
    };


    /**
     * A Handler built with no arguments binds to the looper of the thread that creates the
     * fragment. Posting here queues each view or dialog change to run there, in the order it was
     * sent.
     */
    private final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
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

                case DIALOG_SHOW:
                    showLoadingDialog(dialogContent);
                    break;
                case DIALOG_DISMISS:
                    dismissLoadingDialog();
                    break;
                case DIALOG_CHANGE_CONTENT:
                    // Changes the text of an existing dialog; dialogContentTV exists only once
                    // showLoadingDialog has run.
                    dialogContentTV.setText(dialogContent);
                    break;
                case DIALOG_ERROR:
                    // The dialog is made non-cancelable when created; after a failure, a tap
                    // outside can close it.
                    mLoadingDialog.setCanceledOnTouchOutside(true);
                    break;
                case DIALOG_DONE:
                    // On success the result text stays on screen for 500 ms before DIALOG_DISMISS
                    // closes the dialog.
                    sendEmptyMessageDelayed(DIALOG_DISMISS, 500);
                    break;
                case DIALOG_DISMISS_POP:
                    dismissLoadingDialog();
                    pop();
                    break;


                default:
                    // Any code not listed above shows the empty view.
                    helperController.showEmptyView();
                    break;
            }
        }

    };


    /**
     * Adapter for the order rows; it starts with no data until setNewData is called.
     */
    public class PullToRefreshAdapter extends BaseQuickAdapter<IndividualRepairDTO, BaseViewHolder> {

        public PullToRefreshAdapter() {
            // Uses the item_fragment_my_repair row layout and passes null as the starting data.
            super(R.layout.item_fragment_my_repair, null);
        }

        /**
         * Binds one order row. An order without pictures shows no image.
         */
        @Override
        protected void convert(BaseViewHolder helper, final IndividualRepairDTO item) {
            ((SimpleDraweeView) helper.getView(R.id.image_show_presco)).setImageURI(
                    item.getPictures() == null || item.getPictures().isEmpty() ? null : item.getPictures().get(0));
            // Each text field gets a fixed Chinese label before the order's value; the content
            // label adds a line break.
            helper.setText(R.id.tv_create_time, "报修时间：" + item.getCreateDate());
            helper.setText(R.id.tv_person_name, "报修人姓名：" + item.getRepairPeople());
            helper.setText(R.id.tv_content, "报修内容：\n" + item.getRepairContent());
            helper.setText(R.id.category_tv, item.getCategory());
            helper.setText(R.id.type_tv, item.getType());
            // A new listener is set on each bind and captures the current item, so a recycled row
            // always opens its own order. The item is stored in the static sOrder before the event
            // is posted, so the detail fragment can read it.
            helper.getConvertView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PersonRepairDetailFragment.sOrder = item;
                    EventBus.getDefault().post(new StartBrotherEvent(PersonRepairDetailFragment.newInstance()));
                }
            });
            // The complaint button is hidden on every row this adapter binds.
            helper.getView(R.id.tv_complaint).setVisibility(View.GONE);
        }
    }

    /**
     * Handles the bottom popup's entries: tx_1 sends CANCEL, tx_2 sends DELETE, and tx_3 only
     * closes the popup. The request goes out before the dialog opens; because its reply comes back
     * later, the dialog is already showing when the result text replaces its text.
     */
    @Override
    public void onClick(View view) {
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
                slideFromBottomPopup.dismissWithOutAnima();
                break;
        }
    }

    /**
     * The first call inflates the dialog layout, shows the text view and makes the dialog
     * non-cancelable; later calls only replace the text. It always ends with show, so calling it
     * while the dialog is open just changes its message.
     */
    private void showLoadingDialog(String dialogContent) {
        this.dialogContent = dialogContent;
        if (mLoadingDialog == null) {
            mLoadingDialog = new AppCompatDialog(getMContext());
            View contentView = LayoutInflater.from(getMContext()).inflate(R.layout.bga_pp_dialog_loading, null);
            dialogContentTV = (TextView) contentView.findViewById(R.id.content_tv);

            dialogContentTV.setText(this.dialogContent);
            dialogContentTV.setVisibility(View.VISIBLE);
            mLoadingDialog.setContentView(contentView);
            mLoadingDialog.setCancelable(false);
        } else {
            dialogContentTV.setText(this.dialogContent);
        }
        mLoadingDialog.show();
    }

    private void dismissLoadingDialog() {
        // Does nothing when the dialog was never created or is already hidden.
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();

        }
    }


    /**
     * Sends operationType for the order at longClickPosition in orderList. A DELETE reports "删除"
     * texts and any other type reports "撤销" texts; success closes the dialog after 500 ms, and
     * failure leaves it open but closable by an outside tap.
     */
    private void updateMyOrderWithStatus(final String operationType) {
        RetrofitUtils.createService()
                .changeOrderStatus(orderList.get(longClickPosition).getIndividualRepairId(),
                        operationType)
                .enqueue(new Callback<UniversalData>() {
                    @Override
                    public void onResponse(Call<UniversalData> call, Response<UniversalData> response) {
                        LLog.__func__();
                        if (response.code() == 200) {
                            // Both checks must pass: for example, status 1 with total 0 takes the
                            // failure branch.
                            if (response.body().getStatus() == 1 && response.body().getTotal() == 1) {
                                if (operationType.equals("DELETE")) {
                                    showLoadingDialog("删除成功");
                                } else {
                                    showLoadingDialog("撤销成功");
                                }
                                mHandler.sendEmptyMessage(DIALOG_DONE);
                            } else {
                                mHandler.sendEmptyMessage(DIALOG_ERROR);
                                if (operationType.equals("DELETE")) {
                                    showLoadingDialog("删除失败");
                                } else {
                                    showLoadingDialog("撤销失败");
                                }
                                mHandler.sendEmptyMessage(DIALOG_ERROR);
                            }
                        } else {
                            // A non-200 reply only shows a snackbar; the dialog is left as it was.
                            SnackBarUtil.showMessageShort(mRefreshLayout, "遇到不可预知的错误，请稍后再试");
                        }
                    }

                    @Override
                    public void onFailure(Call<UniversalData> call, Throwable t) {
                        LLog.__func__();
                        // On a network failure the user sees the shared cannot-reach-server
                        // message, and the dialog is left as it was.
                        SnackBarUtil.showMessageShort(mRefreshLayout, getCanNotConnectServerStr());
                    }
                });
    }
}
