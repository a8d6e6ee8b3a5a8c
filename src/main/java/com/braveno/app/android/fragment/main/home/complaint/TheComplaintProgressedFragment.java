/*
 * Loads complaint work orders for the first house entry held by the application object, passing a
 * fixed literal as the third request argument, and lists them with the same adapter, layout and
 * state views as the handling fragment. onLazyInitView sets up the list and helperController, then
 * calls onRefresh. The Retrofit callbacks post message codes to mHandler, which switches the state
 * views and keeps mContentShown in step with the last state it showed. Successful loads use that
 * flag to skip restoring the content view when it is already on screen. onDestroyView cancels the
 * outstanding call and clears pending messages.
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

public class TheComplaintProgressedFragment extends BaseMainFragment implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener {

    private SwipeRefreshLayout mRefreshLayout;
    private RecyclerView mRecy;
    private MyComplaintAdapter mMyComplaintAdapter;
    private List<Complaint> complaintList = new ArrayList<>();
    /**
     * Accumulates every vertical scroll delta; mInAtTop becomes true once the total is back to
     * zero or below.
     */
    private int mScrollTotal;
    private boolean mInAtTop = true;
    private AppCompatDialog mLoadingDialog;
    private String dialogContent;

    private VaryViewHelperController helperController;
    /**
     * Distinct what codes for mHandler: the VIEW_ values choose a state view, and the DIALOG_
     * values are handled in the same switch.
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

    private Call<ComplaintResponse> mComplaintCall;
    /**
     * True only while the last state message handled was VIEW_NORMAL; it is updated in
     * handleMessage, not when a message is sent.
     */
    private boolean mContentShown = false;

    public static TheComplaintProgressedFragment newInstance() {
        return new TheComplaintProgressedFragment();
    }

    @Override
    protected int setLayoutResourceID() {
        return R.layout.fragment_complaint_handling;
    }

    @Override
    protected void setUpView() {
        mRefreshLayout = (SwipeRefreshLayout) $(R.id.refresh_layout);
        mRecy = (RecyclerView) $(R.id.recy);
    }

    @Override
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);
        mRefreshLayout.setOnRefreshListener(this);
        mRecy.setLayoutManager(new LinearLayoutManager(_mActivity));
        mRecy.setHasFixedSize(true);
        // The 0.5dp gap is truncated to whole pixels: 0 at density 1.0, 1 at 2.0, and 1 at 3.0,
        // where 1.5 is cut down.
        final int space = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, .5f,
                getResources().getDisplayMetrics());
        RecyclerView.ItemDecoration divider = new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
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

                mScrollTotal += dy;
                mInAtTop = (mScrollTotal <= 0);
            }
        });
        mMyComplaintAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // Assigns the static field before ComplaintDetailFragment.newInstance runs and the
                // event is posted, so the chosen complaint is in place first.
                ComplaintDetailFragment.sComplaint = mMyComplaintAdapter.getDatas().get(position);
                EventBus.getDefault().post(new StartBrotherEvent(ComplaintDetailFragment.newInstance()));
            }

            @Override
            public void onItemLongClick(int position) {
            }
        });
        // Created before the first onRefresh, since the loading message it queues is handled
        // through helperController.
        helperController = createCaseViewHelperController();

        onRefresh();
    }

    @Override
    public void onRefresh() {
        // With rows already in the adapter no loading message is sent, so mContentShown stays true
        // during a pull to refresh.
        if (mMyComplaintAdapter.getDatas() == null || mMyComplaintAdapter.getDatas().size() == 0) {
            mHandler.sendEmptyMessage(VIEW_LOADING);
        }
        loadComplaintData();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mRecy.setAdapter(null);
        // Cancelling makes Retrofit call onFailure with isCanceled true, which returns before
        // touching any view.
        if (mComplaintCall != null) {
            mComplaintCall.cancel();
        }
        LLog.__func__();
        // Clearing with a null token discards all queued messages for this handler.
        mHandler.removeCallbacksAndMessages(null);
    }

    private void loadComplaintData() {

        String houseId = "";
        String villageId = "";
        // Reads the first house entry only, so the list must be non-empty or get(0) throws; string
        // concatenation turns a null id into the text null.
        houseId = houseId + SampleApplicationLike.getInstances().getHouseRoomerList().get(0).getHouseId();
        villageId = villageId + SampleApplicationLike.getInstances().getHouseRoomerList().get(0).getVillageId();
        for (HouseRoomer houseRoomer : SampleApplicationLike.getInstances().getHouseRoomerList()) {
        }
        mComplaintCall = RetrofitUtils.createService().findWorkOrders(villageId, houseId, "进行中");
        mComplaintCall.enqueue(new retrofit2.Callback<ComplaintResponse>() {
            @Override
            public void onResponse(Call<ComplaintResponse> call, Response<ComplaintResponse> response) {
                LLog.__func__();
                // The spinner stops on every reply, before the status is checked.
                mRefreshLayout.setRefreshing(false);
                // Anything but status 200, a null body, or null or empty data shows the empty view
                // and leaves the adapter's old rows in place.
                if (response.code() == 200) {
                    if (response.body() != null) {
                        complaintList = response.body().getData();
                        if (complaintList == null) {
                            mHandler.sendEmptyMessage(VIEW_EMPTY);
                        } else if (complaintList.size() == 0) {
                            mHandler.sendEmptyMessage(VIEW_EMPTY);
                        } else {
                            // Restores the content view only when needed. On the first load the
                            // flag is false, so VIEW_NORMAL is sent and handled, which sets it
                            // true. A later pull with rows on screen finds the flag true and the
                            // adapter non-empty, so only setDatas runs. After a failure,
                            // VIEW_ERROR clears the flag, so the next successful load restores the
                            // content view again.
                            if (!mContentShown || mMyComplaintAdapter.getDatas() == null || mMyComplaintAdapter.getDatas().size() == 0) {
                                mHandler.sendEmptyMessage(VIEW_NORMAL);
                            }
                            // Runs before the queued VIEW_NORMAL is handled, so the rows are in
                            // place when the content view returns.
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
                // A cancel issued by onDestroyView lands here; returning early avoids touching
                // released views.
                if (call.isCanceled()) {
                    return;
                }
                mRefreshLayout.setRefreshing(false);
                // Shows the error view and a short snackbar whether or not older rows are still
                // held by the adapter.
                mHandler.sendEmptyMessage(VIEW_ERROR);
                SnackBarUtil.showMessageShort(mRefreshLayout, getCanNotConnectServerStr());
            }
        });
    }

    private VaryViewHelperController createCaseViewHelperController() {
        // Three error-type states each get their own freshly inflated copy of load_error, and the
        // refresh listener reruns onRefresh.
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
     * Any status not listed falls through to the error layout; a null parent means the root
     * element's layout parameters are not applied.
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
     * Set during construction, before onLazyInitView builds the controller that uses it.
     */
    private final View.OnClickListener refreshListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            onRefresh();
        }
    };

    /**
     * Bound at construction to the current thread's looper; this switch is the only place that
     * changes mContentShown.
     */
    private final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case VIEW_EMPTY:
                    // Every state message other than VIEW_NORMAL clears the flag, so the next load
                    // that returns rows restores the content view.
                    mContentShown = false;
                    helperController.showEmptyView();
                    break;
                case VIEW_NORMAL:
                    // Marks the content view as shown, so later refreshes that return rows skip
                    // the restore.
                    mContentShown = true;
                    helperController.restore();
                    break;
                case VIEW_LOADING:
                    mContentShown = false;
                    helperController.showLoadingView();
                    break;
                case VIEW_ERROR:
                    mContentShown = false;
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
                // Codes not listed show the empty view without updating mContentShown.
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
