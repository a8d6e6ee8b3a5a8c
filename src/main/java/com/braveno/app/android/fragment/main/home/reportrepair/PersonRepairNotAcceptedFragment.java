/*
 * Shows one household's repair orders that are in a single fixed status, as a pull-to-refresh
 * list. The list is loaded from the server for the first entry in the application's house-roomer
 * list. Each swipe, retry tap or delayed LOAD_DATA message calls onRefresh, which calls
 * findPersonRepairs. Its Retrofit callbacks post codes to mHandler, and the handler switches a
 * VaryViewHelperController between the content, empty, loading and error views. Tapping a row
 * hands that order to the detail fragment through a static field, while the popup actions send
 * cancel or delete requests whose progress appears in one reused loading dialog.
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
import retrofit2.Response;

public class PersonRepairNotAcceptedFragment extends BaseMainFragment implements SwipeRefreshLayout.OnRefreshListener {
    private SwipeRefreshLayout mRefreshLayout;
    private RecyclerView mRecy;
    /**
     * Running sum of vertical scroll deltas; mInAtTop is true while this sum is zero or negative.
     */
    private int mScrollTotal;
    private boolean mInAtTop = true;
    private PullToRefreshAdapter refreshAdapter;
    /**
     * Index into orderList that updateMyOrderWithStatus acts on; it must be valid for the list
     * most recently fetched.
     */
    private int longClickPosition;
    private TextView dialogContentTV;
    /**
     * Replaced by every successful fetch and read again by updateMyOrderWithStatus, so positions
     * refer to the latest response.
     */
    private List<IndividualRepairDTO> orderList = new ArrayList<>();
    private VaryViewHelperController helperController;
    private SlideFromBottomPopup slideFromBottomPopup;

    /**
     * The fragment itself, whose onClick handles the popup's tx_1, tx_2 and tx_3 taps.
     */
    private final View.OnClickListener clickListener = this;

    //当前数据状态
    private final int VIEW_NORMAL = 0;//正常
    /**
     * The negative codes double as Message.what values and as getView selectors, so they must stay
     * distinct from each other and from VIEW_NORMAL.
     */
    private final int VIEW_EMPTY = -1;//空
    private final int VIEW_LOADING = -2;//加载中
    private final int VIEW_ERROR = -3;//错误


    /**
     * Dialog codes -4 to -9 and LOAD_DATA -10 share the same what space as the view codes; a clash
     * would route a message to the wrong case.
     */
    private final int DIALOG_SHOW = -4;
    private final int DIALOG_DISMISS = -5;
    private final int DIALOG_CHANGE_CONTENT = -6;
    private final int DIALOG_ERROR = -7;
    private final int DIALOG_DONE = -8;
    private final int DIALOG_DISMISS_POP = -9;

    private final int LOAD_DATA = -10;
    /**
     * Given to the helper controller so taps on its empty or error views retry the fetch.
     */
    private final View.OnClickListener refreshListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            onRefresh();
        }
    };
    private AppCompatDialog mLoadingDialog;
    /**
     * Holds the last text passed to showLoadingDialog; DIALOG_CHANGE_CONTENT reads it from here.
     */
    private String dialogContent;

    public static PersonRepairNotAcceptedFragment newInstance() {
        return new PersonRepairNotAcceptedFragment();
    }

    @Override
    protected int setLayoutResourceID() {
        return R.layout.fragment_public_repair;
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
        // Converts 0.5dp to whole pixels by truncation, e.g. density 2.0 gives 1px but density 1.0
        // gives 0.5, cast to 0, so no gap.
        final int space = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 0.5f, getResources().getDisplayMetrics());
        mRecy.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                outRect.set(0, 0, 0, space);
            }
        });
        mRecy.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Example: scrolling down 30 then up 30 brings the sum back to 0, so mInAtTop
                // becomes true again.
                mScrollTotal += dy;
                mInAtTop = (mScrollTotal <= 0);
            }
        });
        refreshAdapter = new PullToRefreshAdapter();
        mRecy.setAdapter(refreshAdapter);

        mRecy.addOnItemTouchListener(new com.chad.library.adapter.base.listener.OnItemChildClickListener() {
            @Override
            public void onSimpleItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Opens the complaint screen with the tapped row's repair id and the fixed value
                // 97, shown by posting a StartBrotherEvent.
                if (view.getId() == R.id.tv_complaint) {
                    FuWuPingJiaFragment fragment = FuWuPingJiaFragment.
                            newInstance(((PullToRefreshAdapter) adapter).getData().get(position).getIndividualRepairId(), 97);
                    EventBus.getDefault().post(new StartBrotherEvent(fragment));
                }

            }
        });


        // The helper needs mRecy and the inflated state views, so it is built only after the list
        // is set up. The first load then runs 500ms later through the handler.
        helperController = createCaseViewHelperController();
        mHandler.sendEmptyMessageDelayed(LOAD_DATA, 500);
    }

    @Override
    public void onRefresh() {
        // The full-screen loading view is shown only when there are no rows yet; a refresh over
        // existing rows keeps the list on screen with just the swipe spinner.
        if (refreshAdapter.getData() == null || refreshAdapter.getData().size() == 0) {
            mHandler.sendEmptyMessage(VIEW_LOADING);
        }
        findPersonRepairs();
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pending messages are removed so a queued LOAD_DATA or view-switch code cannot touch
        // views after they are destroyed.
        mRecy.setAdapter(null);
        LLog.__func__();
        mHandler.removeCallbacksAndMessages(null);
    }

    private void findPersonRepairs() {
        // get(0) requires at least one house-roomer entry; on an empty list it throws
        // IndexOutOfBoundsException. String concatenation turns a null id into the text null.
        String houseID = SampleApplicationLike.getInstances().getHouseRoomerList().get(0).getHouseId() + "";
        String villageID = SampleApplicationLike.getInstances().getHouseRoomerList().get(0).getVillageId() + "";
        for (HouseRoomer houseRoomer : SampleApplicationLike.getInstances().getHouseRoomerList()) {
        }


        // Queries by village id, house id and a fixed status string; the callback runs on the main
        // thread, so it may touch views directly.
        RetrofitUtils.createService().findPersonRepairs(villageID, houseID, "待受理")
                .enqueue(new retrofit2.Callback<MyPersonOrderHistory>() {
                    @Override
                    public void onResponse(Call<MyPersonOrderHistory> call, Response<MyPersonOrderHistory> response) {
                        LLog.__func__();
                        // The swipe spinner is stopped on every response, whatever the code, and
                        // again in onFailure.
                        mRefreshLayout.setRefreshing(false);
                        if (response.code() == 200) {
                            if (response.body() != null) {
                                orderList = response.body().getData();
                                // A null list, an empty list, a null body and any non-200 code all
                                // end in VIEW_EMPTY, which also clears the adapter.
                                if (orderList == null) {
                                    mHandler.sendEmptyMessage(VIEW_EMPTY);
                                } else if (orderList.size() == 0) {
                                    mHandler.sendEmptyMessage(VIEW_EMPTY);
                                } else {
                                    // VIEW_NORMAL is needed only when coming from an empty,
                                    // loading or error state, which always leave the adapter
                                    // empty.
                                    if (refreshAdapter.getData() == null || refreshAdapter.getData().size() == 0) {
                                        mHandler.sendEmptyMessage(VIEW_NORMAL);
                                    }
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
                        // A network failure shows the error view, whose tap retries through
                        // refreshListener, plus a snackbar.
                        mHandler.sendEmptyMessage(VIEW_ERROR);
                        SnackBarUtil.showMessageShort(mRefreshLayout, getCanNotConnectServerStr());
                    }
                });
    }

    /**
     * The no-argument Handler binds to the Looper of the thread creating the fragment. View and
     * dialog changes from the callbacks are funnelled through it, in order.
     */
    private final Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case VIEW_NORMAL:// 数据正常显示
                    helperController.restore();
                    break;
                case VIEW_EMPTY:// 数据为空
                    helperController.showEmptyView();
                    // Clearing the rows keeps stale items from showing and makes the next
                    // onRefresh see empty data, so it shows the loading view.
                    refreshAdapter.setNewData(new ArrayList<IndividualRepairDTO>());
                    break;
                case VIEW_LOADING:
                    helperController.showLoadingView();
                    break;
                case VIEW_ERROR:
                    helperController.showErrorView();
                    refreshAdapter.setNewData(new ArrayList<IndividualRepairDTO>());
                    break;
                case DIALOG_DISMISS:
                    dismissLoadingDialog();
                    break;
                case DIALOG_ERROR:
                    // The dialog is created non-cancelable, so this lets a failure message be
                    // closed by touching outside it.
                    mLoadingDialog.setCanceledOnTouchOutside(true);
                    break;
                case DIALOG_SHOW:
                    showLoadingDialog(dialogContent);
                    break;
                case DIALOG_CHANGE_CONTENT:
                    dialogContentTV.setText(dialogContent);
                    break;
                case DIALOG_DONE:
                    // Keeps the success text visible for 500ms before DIALOG_DISMISS closes the
                    // dialog.
                    sendEmptyMessageDelayed(DIALOG_DISMISS, 500);
                    break;
                case DIALOG_DISMISS_POP:
                    dismissLoadingDialog();
                    pop();
                    break;

                case LOAD_DATA:
                    onRefresh();
                    break;
                default:
                    // Any unrecognised code falls back to the empty view.
                    helperController.showEmptyView();
                    break;

            }

        }
    };

    /**
     * 创建各种 View 切换帮助类
     *
     * @return VaryViewHelperController
     */
    private VaryViewHelperController createCaseViewHelperController() {
        // getView inflates a fresh view on each call, so the error, network-error and network-poor
        // states each get their own load_error instance.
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
     * Unknown codes fall through to the error layout, so getView never returns null.
     */
    private View getView(int VIEW_TYPE) {
        View view = null;
        switch (VIEW_TYPE) {
            case VIEW_EMPTY:
                view = LayoutInflater.from(getMContext()).inflate(R.layout.load_empty, null);
                break;
            case VIEW_ERROR:
                view = LayoutInflater.from(getMContext()).inflate(R.layout.load_error, null);
                break;
            case VIEW_LOADING:
                view = LayoutInflater.from(getMContext()).inflate(R.layout.load_ing, null);
                break;
            default:
                view = LayoutInflater.from(getMContext()).inflate(R.layout.load_error, null);
                break;

        }
        return view;
    }

    /**
     * 适配器
     */
    public class PullToRefreshAdapter extends BaseQuickAdapter<IndividualRepairDTO, BaseViewHolder> {

        public PullToRefreshAdapter() {
            // Starts with no data; rows use item_fragment_my_repair and arrive through setNewData.
            super(R.layout.item_fragment_my_repair, null);
        }

        @Override
        protected void convert(BaseViewHolder holder, final IndividualRepairDTO item) {
            holder.getConvertView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The order is handed over through a static field rather than arguments, so
                    // the last tapped row overwrites any earlier one.
                    PersonRepairDetailFragment.sOrder = item;
                    EventBus.getDefault().post(new StartBrotherEvent(PersonRepairDetailFragment.newInstance()));
                }
            });
            // Only the first picture is shown; the image view is left untouched when the list is
            // null or empty.
            if (item.getPictures() != null && item.getPictures().size() > 0) {
                ((SimpleDraweeView) holder.getView(R.id.image_show_presco)).setImageURI(item.getPictures().get(0));
            }
            CharSequence time = "报修时间：" + item.getCreateDate();
            holder.setText(R.id.tv_create_time, time);
            holder.setText(R.id.tv_person_name, "报修人姓名：" + item.getRepairPeople());
            holder.setText(R.id.tv_content, "报修内容：\n" + item.getRepairContent());
            holder.setText(R.id.category_tv, item.getCategory());
            holder.setText(R.id.type_tv, item.getType());
            // The complaint button is hidden on each row of this list.
            holder.getView(R.id.tv_complaint).setVisibility(View.GONE);
        }


    }

    @Override
    public void onClick(View v) {
        // tx_1 requests CANCEL, tx_2 requests DELETE and tx_3 only closes the popup. The dialog is
        // shown after the request is queued, but before its callback can run on the main thread.
        switch (v.getId()) {
            case R.id.tx_1:
                updateMyOrderWithStatus("CANCEL");
                slideFromBottomPopup.dismissWithOutAnima();
                showLoadingDialog("取消工单");
                break;
            case R.id.tx_2:// You have to delete the order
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
     * 显示加载对话框
     */
    private void showLoadingDialog(String content) {
        dialogContent = content;
        // The dialog and its text view are built once and reused; later calls only replace the
        // text and show it again.
        if (mLoadingDialog == null) {
            mLoadingDialog = new AppCompatDialog(getMContext());
            View contentView = LayoutInflater.from(getMContext()).inflate(R.layout.bga_pp_dialog_loading, null);
            dialogContentTV = (TextView) contentView.findViewById(R.id.content_tv);
            dialogContentTV.setText(dialogContent);
            dialogContentTV.setVisibility(View.VISIBLE);
            mLoadingDialog.setContentView(contentView);
            // Back presses cannot close the dialog while a request is pending; only DIALOG_ERROR
            // relaxes this, and only for outside touches.
            mLoadingDialog.setCancelable(false);
        } else {
            dialogContentTV.setText(dialogContent);
        }
        mLoadingDialog.show();
    }

    private void dismissLoadingDialog() {
        // Guarded so dismissing before the first show, or twice, does nothing.
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }
    }


    private void updateMyOrderWithStatus(final String operationType) {
        RetrofitUtils.createService().changeOrderStatus
                (orderList.get(longClickPosition).getIndividualRepairId(), operationType)
                .enqueue(new retrofit2.Callback<UniversalData>() {
                    @Override
                    public void onResponse(Call<UniversalData> call, Response<UniversalData> response) {
                        LLog.__func__();
                        if (response.code() == 200) {
                            // Success requires both status 1 and total 1, e.g. status 1 with total
                            // 0 is treated as a failure.
                            if (response.body().getStatus() == 1 && response.body().getTotal() == 1) {
                                if (operationType.equals("DELETE")) {
                                    showLoadingDialog("删除成功");
                                } else {
                                    showLoadingDialog("撤销成功");
                                }
                                mHandler.sendEmptyMessage(DIALOG_DONE);
                            } else {
                                // Queued messages run after this callback returns, so by then
                                // showLoadingDialog below has set the failure text and the dialog
                                // exists.
                                mHandler.sendEmptyMessage(DIALOG_ERROR);
                                if (operationType.equals("DELETE")) {
                                    showLoadingDialog("删除失败");
                                } else {
                                    showLoadingDialog("撤销失败");
                                }
                                mHandler.sendEmptyMessage(DIALOG_ERROR);
                            }
                        } else {
                            // On a non-200 code the loading dialog is dismissed and a
                            // snackbar is shown.
                            mHandler.sendEmptyMessage(DIALOG_DISMISS);
                            SnackBarUtil.showMessageShort(mRefreshLayout,
                                    "遇到不可预知的错误，请稍后再试");
                        }
                    }

                    @Override
                    public void onFailure(Call<UniversalData> call, Throwable t) {
                        LLog.__func__();
                        // On a network failure the dialog is closed, and the snackbar reports that
                        // the server could not be reached.
                        mHandler.sendEmptyMessage(DIALOG_DISMISS);
                        SnackBarUtil.showMessageShort(mRefreshLayout, getCanNotConnectServerStr());
                    }
                });
    }

}
