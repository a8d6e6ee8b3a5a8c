/*
 * Lists the complaints in the 已完成 state for the user's first registered house, fetched from the
 * work-order service and shown in a swipe-to-refresh RecyclerView. onLazyInitView wires the list
 * and a VaryViewHelperController, then calls onRefresh, which may show the loading view before it
 * starts loadComplaintData. The Retrofit callbacks never switch the overlay views themselves; they
 * post VIEW_* codes to mHandler, and its handleMessage moves the controller between content,
 * empty, loading and error views. onDestroyView cancels the pending call and drops queued
 * messages, so nothing reaches views that are gone.
 */
package com.braveno.app.android.fragment.main.home.complaint;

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
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 我的投诉--已完成
 */

public class TheComplaintCompletedFragment extends BaseMainFragment
		implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener {

	public static TheComplaintCompletedFragment newInstance() {
		return new TheComplaintCompletedFragment();
	}

	private SwipeRefreshLayout mRefreshLayout;
	private RecyclerView mRecy;

	/**
	 * Replaced by the list the last 200 response carried, which may be null; the adapter only
	 * receives it when it holds at least one row.
	 */
	private List<Complaint> complaintList = new ArrayList<Complaint>();
	private MyComplaintAdapter mMyComplaintAdapter;
	/**
	 * Derived from mScrollTotal, which sums every vertical scroll delta since setup; a total of 0
	 * or less counts as being at the top.
	 */
	private boolean mInAtTop = true;
	private int mScrollTotal;
	private VaryViewHelperController helperController;
	/**
	 * Kept so onDestroyView can cancel the request in flight; each load overwrites it with the
	 * newest call.
	 */
	private Call<ComplaintResponse> mComplaintCall;

	// 正常显示
	private final int VIEW_NORMAL = 0;
	// 页面空的情况
	private final int VIEW_EMPTY = -1;
	// 加载页面
	private final int VIEW_LOADING = -2;
	// 加载页面出错
	private final int VIEW_ERROR = -3;
	// 显示对话框
	private final int DIALOG_SHOW = -4;
	// 隐藏对话框
	private final int DIALOG_DISMISS = -5;
	// 改变对话框内容
	private final int DIALOG_CHANGE_CONTENT = -6;
	// 对话框错误
	private final int DIALOG_ERROR = -7;
	// 对话框完成
	private final int DIALOG_DONE = -8;
	// 隐藏Pop
	private final int DIALOG_DISMISS_POP = -9;

	@Override
	protected void setUpView() {
		mRefreshLayout = (SwipeRefreshLayout) $(R.id.refresh_layout);
		mRecy = (RecyclerView) $(R.id.recy);
	}

	@Override
	protected int setLayoutResourceID() {
		return R.layout.fragment_complaint_handling;
	}

	@Override
	public void onLazyInitView(@Nullable Bundle savedInstanceState) {
		super.onLazyInitView(savedInstanceState);

		mRefreshLayout.setOnRefreshListener(this);
		mRecy.setLayoutManager(new LinearLayoutManager(_mActivity));
		mRecy.setHasFixedSize(true);
		// Half a dp converted to pixels and truncated by the int cast: at density 3.0 that is 1.5,
		// so each row gets a 1 px gap below it; at density 1.0 it is 0.5, which becomes 0 and the
		// rows touch.
		final int space = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
				0.5f, getResources().getDisplayMetrics());
		mRecy.addItemDecoration(new RecyclerView.ItemDecoration() {
			@Override
			public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
				outRect.set(0, 0, 0, space);
			}
		});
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

		// A tap copies the chosen Complaint from the adapter's current rows into the static
		// ComplaintDetailFragment.sComplaint before the StartBrotherEvent is posted, so the field
		// already holds that row when the event goes out.
		mMyComplaintAdapter.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(int position) {
				// pass the Complaint to the Target Fragment
				ComplaintDetailFragment.sComplaint = mMyComplaintAdapter.getDatas().get(position);
				EventBus.getDefault().post(new StartBrotherEvent(ComplaintDetailFragment.newInstance()));
			}

			@Override
			public void onItemLongClick(int position) {

			}
		});

		// The controller must be built before onRefresh, because handleMessage answers the
		// VIEW_LOADING message that onRefresh may send by calling helperController.
		helperController = createCaseViewHelperController();
		onRefresh();
	}

	@Override
	public void onRefresh() {
		// The full-page loading view appears only while the adapter has no rows; on a
		// pull-to-refresh over existing rows, those rows stay visible and only the swipe spinner
		// shows.
		if (mMyComplaintAdapter.getDatas() == null || mMyComplaintAdapter.getDatas()
				.size() == 0) {
			mHandler.sendEmptyMessage(VIEW_LOADING);
		}

		loadComplaintData();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// A cancelled call reports through onFailure, which returns early on isCanceled rather
		// than touching these views.
		mRecy.setAdapter(null);
		if (mComplaintCall != null) {
			mComplaintCall.cancel();
		}

		LLog.__func__();
		// Drops queued VIEW_* messages and any delayed DIALOG_DISMISS, so handleMessage cannot run
		// against the destroyed views.
		mHandler.removeCallbacksAndMessages(null);
	}

	private void loadComplaintData() {
		String houseId = "", villageId = "";
		// Needs a non-empty house list, since the first HouseRoomer supplies both ids; string
		// concatenation turns each id into text whatever its type, and a null id becomes the text
		// null.
		houseId += SampleApplicationLike.getInstances()
				.getHouseRoomerList()
				.get(0)
				.getHouseId();
		villageId += SampleApplicationLike.getInstances()
				.getHouseRoomerList()
				.get(0)
				.getVillageId();

		for (HouseRoomer houseRoomer : SampleApplicationLike.getInstances()
				.getHouseRoomerList()) {

		}

		// The third argument is the status filter, so this list asks only for work orders in the
		// 已完成 state.
		mComplaintCall = RetrofitUtils.createService()
				.findWorkOrders(villageId, houseId, "已完成");
		mComplaintCall.enqueue(new Callback<ComplaintResponse>() {
					@Override
					public void onResponse(Call<ComplaintResponse> call, Response<ComplaintResponse> response) {
						LLog.__func__();

						mRefreshLayout.setRefreshing(false);
						// An HTTP code other than 200, a missing body, and a null or empty data
						// list all end in the empty view; only a transport failure in onFailure
						// shows the error view.
						if (response.code() == 200) {
							if (response.body() != null) {
								complaintList = response.body()
										.getData();

								if (complaintList == null) {
									mHandler.sendEmptyMessage(VIEW_EMPTY);
								} else if (complaintList.size() == 0) {
									mHandler.sendEmptyMessage(VIEW_EMPTY);
								} else {
									// The content view is restored on every load with rows, since an earlier
									// failure may have covered rows the adapter still holds.
									mHandler.sendEmptyMessage(VIEW_NORMAL);
									// sendEmptyMessage only queues the switch, so setDatas here
									// runs before handleMessage calls restore.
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
						// Skips the spinner and the error view for calls cancelled in
						// onDestroyView, when mRefreshLayout belongs to a destroyed view.
						if (call.isCanceled()) {
							return;
						}
						mRefreshLayout.setRefreshing(false);

						// The error view covers the list even when rows are loaded; the next load
						// that returns rows restores it.
						mHandler.sendEmptyMessage(VIEW_ERROR);
						SnackBarUtil.showMessageShort(mRefreshLayout, getCanNotConnectServerStr());
					}
				});
	}

	/**
	 * Tapping retry on the empty or error view re-runs onRefresh, which shows loading again if no
	 * rows are held.
	 */
	private final View.OnClickListener refreshListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			onRefresh();
		}
	};

	private VaryViewHelperController createCaseViewHelperController() {
		// getView runs once for each slot, so each slot gets its own inflated view; the
		// network-error and network-poor slots reuse the error layout.
		return new VaryViewHelperController.Builder().setContentView(mRecy)
				// empty
				.setEmptyView(getView(VIEW_EMPTY))
				// loading
				.setLoadingView(getView(VIEW_LOADING))
				// error
				.setErrorView(getView(VIEW_ERROR))
				// network error
				.setNetworkErrorView(getView(VIEW_ERROR))
				// network poor
				.setNetworkPoorView(getView(VIEW_ERROR))
				// retry
				.setRefreshListener(refreshListener)
				.build();
	}

	/**
	 * Inflates with a null parent, so the root gets no layout params from a parent; any type other
	 * than empty or loading, unknown codes included, yields the error layout.
	 */
	private View getView(int type) {
		View view = null;
		switch (type) {
			case VIEW_EMPTY:
				view = LayoutInflater.from(getMContext())
						.inflate(R.layout.load_empty, null);
				break;
			case VIEW_LOADING:
				view = LayoutInflater.from(getMContext())
						.inflate(R.layout.load_ing, null);
				break;
			case VIEW_ERROR:
				view = LayoutInflater.from(getMContext())
						.inflate(R.layout.load_error, null);
				break;
			default:
				view = LayoutInflater.from(getMContext())
						.inflate(R.layout.load_error, null);
				break;
		}

		return view;
	}


	private String dialogContent;
	private AppCompatDialog mLoadingDialog;
	private TextView dialogContentTV;

	/**
	 * The no-argument Handler binds to the looper of the thread that creates the fragment, and its
	 * switch maps each VIEW_* code to one controller call.
	 */
	@SuppressLint("HandlerLeak")
	private final Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			int what = msg.what;
			switch (what) {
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
				case DIALOG_ERROR:
					mLoadingDialog.setCanceledOnTouchOutside(true);
					break;
				case DIALOG_DONE:
					// Re-posts as DIALOG_DISMISS after 500 ms, which the switch treats as a no-op.
					sendEmptyMessageDelayed(DIALOG_DISMISS, 500);
					break;
				case DIALOG_CHANGE_CONTENT:
					dialogContentTV.setText(dialogContent);
					break;

				case DIALOG_SHOW:
				case DIALOG_DISMISS: break;

				case DIALOG_DISMISS_POP:
					pop();
					break;

				// Any code not listed, including a positive one, falls back to the empty view.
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
