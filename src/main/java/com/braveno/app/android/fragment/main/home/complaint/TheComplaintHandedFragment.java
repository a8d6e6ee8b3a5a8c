/*
 * Shows the complaints in the 已处理 state for the user's first registered house, loaded from the
 * work-order service into a swipe-to-refresh RecyclerView. onLazyInitView sets up the list and a
 * VaryViewHelperController, then calls onRefresh, which may show the loading view and then runs
 * loadComplaintData. The request callbacks only post VIEW_* codes to mHandler, and its
 * handleMessage swaps the controller between content, empty, loading and error views.
 * onDestroyView cancels the outstanding call and clears queued messages, so late results never
 * reach dead views.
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
 * 我的投诉--已处理
 */

public class TheComplaintHandedFragment extends BaseMainFragment
		implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener {

	public static TheComplaintHandedFragment newInstance() {
		return new TheComplaintHandedFragment();
	}

	private SwipeRefreshLayout mRefreshLayout;
	private RecyclerView mRecy;

	/**
	 * Overwritten by the data of each 200 response, possibly null; it is handed to the adapter
	 * only when it contains at least one complaint.
	 */
	private List<Complaint> complaintList = new ArrayList<Complaint>();
	private MyComplaintAdapter mMyComplaintAdapter;
	/**
	 * True while the running sum of vertical scroll deltas in mScrollTotal is 0 or below.
	 */
	private boolean mInAtTop = true;
	private int mScrollTotal;
	private VaryViewHelperController helperController;
	/**
	 * Holds the latest request so onDestroyView can cancel it; a new load replaces the previous
	 * reference.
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
		// 0.5 dp in pixels, cut to an int: density 2.0 gives exactly 1 px under each row, while
		// density 1.0 gives 0.5, truncated to 0, so no gap.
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

		// On a tap, the Complaint at that position in the adapter's rows is stored in the static
		// ComplaintDetailFragment.sComplaint first, and only then is the StartBrotherEvent posted.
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

		// Built ahead of onRefresh, because the VIEW_LOADING message onRefresh may send is handled
		// through helperController.
		helperController = createCaseViewHelperController();
		onRefresh();
	}

	@Override
	public void onRefresh() {
		// The full-page loading overlay is used only when the adapter has no rows; refreshing over
		// a filled list keeps the rows and shows just the swipe spinner.
		if (mMyComplaintAdapter.getDatas() == null || mMyComplaintAdapter.getDatas()
				.size() == 0) {
			mHandler.sendEmptyMessage(VIEW_LOADING);
		}

		loadComplaintData();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// A cancelled request still calls onFailure, which checks isCanceled and returns before
		// any view is touched.
		mRecy.setAdapter(null);
		if (mComplaintCall != null) {
			mComplaintCall.cancel();
		}

		LLog.__func__();
		// Removes every queued or delayed message, so no VIEW_* switch runs against the torn-down
		// views.
		mHandler.removeCallbacksAndMessages(null);
	}

	private void loadComplaintData() {
		String houseId = "", villageId = "";
		// Needs at least one entry in the house list, since both ids come from the first
		// HouseRoomer; concatenating onto an empty string turns each id into text, so a null id
		// becomes the text null.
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

		// The third argument filters by status; this fragment requests only 已处理 work orders.
		mComplaintCall = RetrofitUtils.createService()
				.findWorkOrders(villageId, houseId, "已处理");
		mComplaintCall.enqueue(new Callback<ComplaintResponse>() {
					@Override
					public void onResponse(Call<ComplaintResponse> call, Response<ComplaintResponse> response) {
						LLog.__func__();

						mRefreshLayout.setRefreshing(false);
						// A non-200 code, a null body, and a null or empty list all show the empty
						// view; the error view is reserved for a transport failure in onFailure.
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
									// The VIEW_NORMAL message is only queued, so the adapter holds
									// the new rows before restore runs.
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
						// Calls cancelled in onDestroyView end here, so the refresh layout of a
						// destroyed view is never touched.
						if (call.isCanceled()) {
							return;
						}
						mRefreshLayout.setRefreshing(false);

						// The error overlay hides the list even if it has rows; a later load that
						// returns rows restores it.
						mHandler.sendEmptyMessage(VIEW_ERROR);
						SnackBarUtil.showMessageShort(mRefreshLayout, getCanNotConnectServerStr());
					}
				});
	}

	/**
	 * Retry taps on the empty or error overlay call onRefresh again, which shows loading again if
	 * no rows are held.
	 */
	private final View.OnClickListener refreshListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			onRefresh();
		}
	};

	private VaryViewHelperController createCaseViewHelperController() {
		// Each slot gets a separately inflated view; the error, network-error and network-poor
		// slots all use the error layout.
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
	 * A null parent means the inflated root gets no layout params from a parent; unknown type
	 * codes fall through to the error layout, like VIEW_ERROR.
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
	 * All state changes from the callbacks pass through this Handler, which is bound to the looper
	 * of the thread that creates the fragment and turns each VIEW_* code into one controller call.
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
					// Posts DIALOG_DISMISS with a 500 ms delay, and the switch handles that code
					// as a no-op.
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

				// Codes not matched above, positive ones included, show the empty view.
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
