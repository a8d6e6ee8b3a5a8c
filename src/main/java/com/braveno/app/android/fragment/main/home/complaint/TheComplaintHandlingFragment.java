/*
 * Loads complaint work orders for the first house entry held by the application object, passing a
 * fixed literal as the third request argument, and lists them in a RecyclerView. onLazyInitView
 * wires the list, builds the state-view controller and then calls onRefresh. onRefresh and the
 * Retrofit callbacks change the screen state only by posting message codes to mHandler, whose
 * switch moves helperController between content, empty, loading and error views. A row tap hands
 * the chosen complaint over through a static field and posts a StartBrotherEvent on the default
 * EventBus. onDestroyView cancels the pending call and drops queued messages, so no callback
 * reaches the torn-down views.
 */
package com.braveno.app.android.fragment.main.home.complaint;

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

import com.braveno.app.android.R;
import com.braveno.app.android.application.SampleApplicationLike;
import com.braveno.app.android.common.retrofit2.RetrofitUtils;
import com.braveno.app.android.common.util.LLog;
import com.braveno.app.android.common.util.SnackBarUtil;
import com.braveno.app.android.entity.Complaint;
import com.braveno.app.android.entity.ComplaintResponse;
import com.braveno.app.android.entity.HouseRoomer;
import com.braveno.app.android.event.StartBrotherEvent;
import com.braveno.app.android.fragment.adapter.MyComplaintAdapter;
import com.braveno.app.android.fragment.base.BaseMainFragment;
import com.braveno.app.android.fragment.listener.OnItemClickListener;
import com.braveno.app.android.view.varyview.VaryViewHelperController;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Response;

public class TheComplaintHandlingFragment extends BaseMainFragment implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener {

    private SwipeRefreshLayout mRefreshLayout;
    private RecyclerView mRecy;
    private MyComplaintAdapter mMyComplaintAdapter;
    private List<Complaint> complaintList = new ArrayList<>();
    /**
     * Running sum of vertical scroll deltas since the listener was attached; mInAtTop is true
     * whenever the sum is zero or below.
     */
    private int mScrollTotal;
    private boolean mInAtTop = true;
    private AppCompatDialog mLoadingDialog;
    private String dialogContent;

    private VaryViewHelperController helperController;
    /**
     * Message codes for mHandler: the VIEW_ values pick the state view shown by helperController,
     * and the DIALOG_ values go through the same switch; all are distinct, so each what selects a
     * single branch.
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

    private TextView dialogContentTV;

    /**
     * Holds the most recent request only, so that onDestroyView can cancel it.
     */
    private Call<ComplaintResponse> mComplaintCall;

    public static TheComplaintHandlingFragment newInstance() {
        return new TheComplaintHandlingFragment();
    }

    @Override
    protected int setLayoutResourceID() {
        return R.layout.fragment_complaint_handling;
    }

    @Override
    protected void setUpView() {
        // Only looks up the two views; listeners, adapter and decoration are attached later in
        // onLazyInitView.
        mRefreshLayout = (SwipeRefreshLayout) $(R.id.refresh_layout);
        mRecy = (RecyclerView) $(R.id.recy);
    }

    @Override
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);
        mRefreshLayout.setOnRefreshListener(this);
        mRecy.setLayoutManager(new LinearLayoutManager(_mActivity));
        mRecy.setHasFixedSize(true);
        // Converts 0.5dp to pixels and truncates with the int cast: at density 1.0 this gives 0
        // (no gap), at 2.0 it gives 1, and at 3.0 the value 1.5 becomes 1.
        final int space = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, .5f,
                getResources().getDisplayMetrics());
        RecyclerView.ItemDecoration divider = new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // Leaves the gap below every row and nowhere else.
                outRect.set(0, 0, 0, space);
            }
        };
        mRecy.addItemDecoration(divider);
        mMyComplaintAdapter = new MyComplaintAdapter(getMContext());
        mRecy.setAdapter(mMyComplaintAdapter);
        mRecy.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // dy is positive while scrolling toward later rows, so the sum grows on the way
                // down and returns to zero or below at the top.
                mScrollTotal += dy;
                mInAtTop = (mScrollTotal <= 0);
            }
        });
        mMyComplaintAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // The selected row is handed over through a static field, assigned before the new
                // fragment is created and the start event is posted.
                ComplaintDetailFragment.sComplaint = mMyComplaintAdapter.getDatas().get(position);
                EventBus.getDefault().post(new StartBrotherEvent(ComplaintDetailFragment.newInstance()));
            }

            @Override
            public void onItemLongClick(int position) {
            }
        });
        // Must be built before onRefresh below, because the messages onRefresh posts are
        // dispatched to helperController.
        helperController = createCaseViewHelperController();

        onRefresh();
    }

    @Override
    public void onRefresh() {
        // The loading view only replaces an empty list; when rows are already shown, a pull to
        // refresh keeps them visible under the swipe spinner until the reply arrives.
        if (mMyComplaintAdapter.getDatas() == null || mMyComplaintAdapter.getDatas().size() == 0) {
            mHandler.sendEmptyMessage(VIEW_LOADING);
        }
        loadComplaintData();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Detaches the adapter from the destroyed RecyclerView.
        mRecy.setAdapter(null);
        if (mComplaintCall != null) {
            // A cancelled Retrofit call reports through onFailure, which returns early on
            // isCanceled, so no view is touched after destruction.
            mComplaintCall.cancel();
        }
        LLog.__func__();
        // A null token removes every pending message, so handleMessage cannot run against released
        // views.
        mHandler.removeCallbacksAndMessages(null);
    }

    private void loadComplaintData() {

        // Both ids come from the first entry of the application's house list, which must hold at
        // least one entry or get(0) throws; concatenating with an empty string turns them into
        // strings, and a null id becomes the text null.
        String houseId = "";
        String villageId = "";
        houseId = houseId + SampleApplicationLike.getInstances().getHouseRoomerList().get(0).getHouseId();
        villageId = villageId + SampleApplicationLike.getInstances().getHouseRoomerList().get(0).getVillageId();
        for (HouseRoomer houseRoomer : SampleApplicationLike.getInstances().getHouseRoomerList()) {
        }
        mComplaintCall = RetrofitUtils.createService().findWorkOrders(villageId, houseId, "新接收");
        // Retrofit on Android delivers these callbacks on the main thread, which is where they
        // update mRefreshLayout and the adapter.
        mComplaintCall.enqueue(new retrofit2.Callback<ComplaintResponse>() {
            @Override
            public void onResponse(Call<ComplaintResponse> call, Response<ComplaintResponse> response) {
                LLog.__func__();
                // Stops the swipe spinner for every reply, whatever its status or body.
                mRefreshLayout.setRefreshing(false);
                // Only status 200 counts as success; any other status, a null body, or a null or
                // empty data list shows the empty view rather than the error view, and the adapter
                // keeps its previous rows.
                if (response.code() == 200) {
                    if (response.body() != null) {
                        complaintList = response.body().getData();
                        if (complaintList == null) {
                            mHandler.sendEmptyMessage(VIEW_EMPTY);
                        } else if (complaintList.size() == 0) {
                            mHandler.sendEmptyMessage(VIEW_EMPTY);
                        } else {
                            // VIEW_NORMAL restores the content view on every load with rows, since
                            // an earlier failure may have covered rows still held by the adapter.
                            mHandler.sendEmptyMessage(VIEW_NORMAL);
                            // The restore message is only queued, so the new rows are set here
                            // before handleMessage restores the content view.
                            mMyComplaintAdapter.setDatas(complaintList);
                        }

                    } else {
                        mHandler.sendEmptyMessage(VIEW_EMPTY);
                    }
                } else {
                    mHandler.sendEmptyMessage(VIEW_EMPTY);
                }
            }

            @Override
            public void onFailure(Call<ComplaintResponse> call, Throwable t) {
                LLog.__func__();
                // Cancellation comes from onDestroyView, when the views may already be gone, so
                // nothing is updated.
                if (call.isCanceled()) {
                    return;
                }
                mRefreshLayout.setRefreshing(false);
                mHandler.sendEmptyMessage(VIEW_ERROR);
                // The error view covers the list even when the adapter still holds rows from an
                // earlier load, and a snackbar reports the connection failure.
                SnackBarUtil.showMessageShort(mRefreshLayout, getCanNotConnectServerStr());
            }
        });
    }

    private VaryViewHelperController createCaseViewHelperController() {
        // Each getView call inflates a new view, so the error, network-error and poor-network
        // states get three separate instances of the same layout; the refresh listener retries
        // through onRefresh.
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
     * Maps a VIEW_ code to a layout, and any code not listed falls through to the error layout;
     * inflating with a null root drops the root element's layout parameters.
     */
    private View getView(int status) {
        switch (status) {
            case VIEW_EMPTY:
                return LayoutInflater.from(getMContext()).inflate(R.layout.load_empty, null);
            case VIEW_LOADING:
                return LayoutInflater.from(getMContext()).inflate(R.layout.load_ing, null);
            default:
            case VIEW_ERROR:
                return LayoutInflater.from(getMContext()).inflate(R.layout.load_error, null);
        }
    }

    /**
     * Initialised when the fragment is constructed, so it is already set when
     * createCaseViewHelperController passes it to the builder.
     */
    private final View.OnClickListener refreshListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            onRefresh();
        }
    };

    /**
     * The no-argument Handler binds to the looper of the thread that constructs the fragment, and
     * every state-view change made by this class goes through this switch.
     */
    private final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case VIEW_EMPTY:
                    helperController.showEmptyView();
                    break;
                case VIEW_NORMAL:
                    helperController.restore();
                    break;
                case VIEW_LOADING:
                    helperController.showLoadingView();
                    break;
                case VIEW_ERROR:
                    helperController.showErrorView();
                    break;
                case DIALOG_SHOW:
                    break;
                case DIALOG_DISMISS:
                    break;
                case DIALOG_CHANGE_CONTENT:
                    dialogContentTV.setText(dialogContent);
                    break;
                case DIALOG_ERROR:
                    mLoadingDialog.setCanceledOnTouchOutside(true);
                    break;
                case DIALOG_DONE:
                    sendEmptyMessageDelayed(DIALOG_DISMISS, 500);
                    break;
                case DIALOG_DISMISS_POP:
                    pop();
                    break;
                // Codes not listed fall back to the empty view.
                default:
                    helperController.showEmptyView();
                    break;
            }
        }
    };

    @Override
    public void onClick(View v) {
    }
}
