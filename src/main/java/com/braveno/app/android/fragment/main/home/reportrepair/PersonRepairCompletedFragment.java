/*
 * Shows a pull-to-refresh list of personal repair orders fetched from the server with a fixed
 * status filter. A VaryViewHelperController swaps the list between its loading, empty and error
 * views. onLazyInitView wires the RecyclerView, adapter and listeners, builds that controller,
 * then calls onRefresh, which runs findPersonRepairs. The network callbacks post VIEW_* codes to
 * mHandler, which switches the shown state, and they hand the rows to the adapter. Tapping a row
 * passes the order to PersonRepairDetailFragment through its static field and opens it over
 * EventBus. A loading dialog and the cancel/delete status-change call are driven by the same
 * handler through its DIALOG_* codes.
 */
package com.braveno.app.android.fragment.main.home.reportrepair;

import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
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

/**
 * Implementing OnRefreshListener lets the swipe gesture call onRefresh directly, the same entry
 * point used for the first load and for retries.
 */
public class PersonRepairCompletedFragment extends BaseMainFragment implements SwipeRefreshLayout.OnRefreshListener {

    private SwipeRefreshLayout mRefreshLayout;
    private RecyclerView mRecy;
    /**
     * Running sum of every vertical scroll delta since the list was wired, starting at 0.
     * Scrolling down 120 px and back up 120 px returns it to 0.
     */
    private int mScrollTotal;
    /**
     * True while the running scroll total is zero or below, meaning the list sits at its top.
     */
    private boolean mInAtTop = true;

    public static PersonRepairCompletedFragment newInstance() {
        return new PersonRepairCompletedFragment();
    }
    /**
     * Holds the last non-null list the server returned. updateMyOrderWithStatus indexes into it,
     * so it must match what the adapter shows.
     */
    private List<IndividualRepairDTO> orderList = new ArrayList<>();//列表
    private PullToRefreshAdapter refreshAdapter;

    @Override
    protected int setLayoutResourceID() {
        return R.layout.fragment_public_repair;
    }

    @Override
    protected void setUpView() {
        // These views are looked up here and used without null checks in onLazyInitView, so
        // setUpView has to run first.
        mRefreshLayout = $(R.id.refresh_layout);
        mRecy = $(R.id.recy);
    }

    @Override
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);
        mRefreshLayout.setOnRefreshListener(this);
        mRecy.setLayoutManager(new LinearLayoutManager(_mActivity));
        mRecy.setHasFixedSize(true);
        // 0.5 dp is converted to pixels, and the int cast truncates. At density 1.0 it gives 0 px
        // (no gap); at density 3.0 it gives 1.5, truncated to 1 px.
        final int space = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 0.5f, getResources().getDisplayMetrics());
        mRecy.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // Only the bottom offset is set, so each row gets a thin gap below it and nothing
                // above or beside it.
                outRect.set(0, 0, 0, space);
            }
        });

        mRecy.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // dy is positive when the content moves up (scrolling down), so the total grows as
                // the user scrolls away from the top.
                mScrollTotal += dy;

                mInAtTop = mScrollTotal <= 0;
            }
        });
        refreshAdapter = new PullToRefreshAdapter();
        mRecy.setAdapter(refreshAdapter);

        // Receives clicks only on child views registered with holder.addOnClickListener in
        // convert, and tv_complaint is the only one registered.
        mRecy.addOnItemTouchListener(new OnItemChildClickListener(){
            @Override
            public void onSimpleItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                switch (view.getId()){
                    case R.id.tv_complaint:
                        // The row's repair id is read from the adapter's current data at the
                        // clicked position and passed, with the literal 97, to the evaluation
                        // screen.
                        EventBus.getDefault().post(new StartBrotherEvent(FuWuPingJiaFragment.
                                newInstance(((PullToRefreshAdapter)adapter).getData().get(position).
                                        getIndividualRepairId(),97)));
                        break;
                    default:break;
                }
            }
        });
        //设置加载视图
        helperController = createCaseViewHelperController();
        // Starts the first load as soon as the views are wired.
        onRefresh();
    }

    @Override
    public void onRefresh() {
        // The full-screen loading view appears only when the adapter has no rows. A refresh over
        // existing rows keeps them visible behind the swipe spinner.
        if(refreshAdapter.getData()==null || refreshAdapter.getData().size()==0)
            mHandler.sendEmptyMessage(VIEW_LOADING);
        findPersonRepairs();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Detaching the adapter releases the RecyclerView's hold on it once the view is gone.
        mRecy.setAdapter(null);
        LLog.__func__();
        // Dropping pending messages stops a delayed DIALOG_DISMISS or a late VIEW_* message from
        // touching views that no longer exist.
        mHandler.removeCallbacksAndMessages(null);
    }
    /**
     * Binds IndividualRepairDTO rows into item_fragment_my_repair. It starts with null data, which
     * onRefresh's null check accounts for.
     */
    public class PullToRefreshAdapter extends BaseQuickAdapter<IndividualRepairDTO,BaseViewHolder>{

        public PullToRefreshAdapter() {
            super(R.layout.item_fragment_my_repair, null);
        }

        @Override
        protected void convert(final BaseViewHolder holder,final IndividualRepairDTO item) {
            // The listener is set again on every bind, so a recycled holder always opens the item
            // it currently shows, not the one it showed before.
            holder.getConvertView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The order reaches the detail screen through a static field, set before the
                    // fragment is created. The detail screen reads it while building its view and
                    // clears it in onDestroy.
                    PersonRepairDetailFragment.sOrder = item;
                    EventBus.getDefault().post(new StartBrotherEvent(PersonRepairDetailFragment.newInstance()));
                }
            });
            SimpleDraweeView sDV = (SimpleDraweeView)holder.getView(R.id.image_show_presco);
            // orders without pictures show no image
            if (item.getPictures() != null && item.getPictures().size() > 0) {
                sDV.setImageURI(item.getPictures().get(0));
            } else {
                // Setting a null URI clears the image a recycled row may still hold from an
                // earlier order.
                sDV.setImageURI((String) null);
            }
            holder.setText(R.id.tv_create_time,"报修时间："+item.getCreateDate());
            holder.setText(R.id.tv_person_name,"报修人姓名："+item.getRepairPeople());
            holder.setText(R.id.tv_content,"报修内容："+"\n"+item.getRepairContent());
            holder.setText(R.id.category_tv,item.getCategory());
            holder.setText(R.id.type_tv,item.getType());

            // Routes clicks on the complaint button to the OnItemChildClickListener in
            // onLazyInitView rather than to the row click.
            holder.addOnClickListener(R.id.tv_complaint);
        }

    }

    private VaryViewHelperController helperController;

    private void findPersonRepairs() {
        // Both ids come from the first HouseRoomer, so the list must have at least one entry;
        // get(0) on an empty list throws. String concatenation turns the ids into text for the
        // request.
        String villigeId = "" + SampleApplicationLike
                .getInstances().getHouseRoomerList().get(0).getHouseId();
        String roomid = "" + SampleApplicationLike
                .getInstances().getHouseRoomerList().get(0).getVillageId();

        for (HouseRoomer houseRoomer : SampleApplicationLike.getInstances().getHouseRoomerList()) {
        }
            // The call is asynchronous: the method returns at once, and the outcome arrives in
            // onResponse or onFailure on the main thread. The ids are passed as roomid then
            // villigeId.
            RetrofitUtils.createService()
                        .findPersonRepairs(roomid, villigeId,"已完成")
                    .enqueue(new Callback<MyPersonOrderHistory>() {
                        @Override
                        public void onResponse(Call<MyPersonOrderHistory> call, Response<MyPersonOrderHistory> response) {
                            LLog.__func__();

                            // The swipe spinner is stopped first so it ends on every response
                            // outcome, whatever the code or body.
                            mRefreshLayout.setRefreshing(false);

                            // Only HTTP 200 is parsed. Any other code is shown as the empty view,
                            // not the error view.
                            if (response.code() == 200) {
                                if (response.body() != null) {
                                    // orderList is replaced by the server's list even when that
                                    // list is null, and a null or empty list leads to the empty
                                    // view.
                                    orderList = response.body().getData();
                                    if (orderList == null) {
                                        mHandler.sendEmptyMessage(VIEW_EMPTY);
                                    } else if (orderList.size() == 0) {
                                        mHandler.sendEmptyMessage(VIEW_EMPTY);
                                    } else {
                                        // The content view is restored on every successful load,
                                        // since an earlier failure may have replaced it with the
                                        // error view even while rows were shown.
                                        mHandler.sendEmptyMessage(VIEW_NORMAL);//刷新成功
                                        // Replaces the adapter's rows with the new list instead of
                                        // appending to them.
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
                            // A transport failure stops the spinner and shows the error view,
                            // whose refresh listener can rerun the load, plus a short snackbar.
                            mRefreshLayout.setRefreshing(false);
                            mHandler.sendEmptyMessage(VIEW_ERROR);
                            SnackBarUtil.showMessageShort(mRefreshLayout, getCanNotConnectServerStr());
                        }
                    });
        }

    /**
     * Handed to the state controller as its refresh listener, so a click on it reruns onRefresh.
     */
    private final View.OnClickListener refreshListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            onRefresh();
        }
    };

    /**
     * Message codes for mHandler: VIEW_* codes pick which state view the controller shows, and
     * DIALOG_* codes drive the loading dialog. All values are distinct so each switch case is
     * reached only by its own code.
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
     * The no-argument Handler binds to the looper of the thread that creates the fragment, so
     * state changes run there in the order they were posted.
     */
    private final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case VIEW_NORMAL://数据显示
                    helperController.restore();
                    break;
                case VIEW_EMPTY://数据为空显示
                    helperController.showEmptyView();
                    break;
                case VIEW_LOADING://加载loading显示
                    helperController.showLoadingView();
                    break;
                case VIEW_ERROR://错误显示
                    helperController.showErrorView();
                    break;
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
                    // The dialog is created non-cancelable, so on failure this lets the user
                    // dismiss it by touching outside.
                    mLoadingDialog.setCanceledOnTouchOutside(true);
                    break;
                case DIALOG_DONE:
                    // Delays the dismiss by 500 ms so the result text stays readable before the
                    // dialog closes.
                    sendEmptyMessageDelayed(DIALOG_DISMISS, 500);
                    break;
                case DIALOG_DISMISS_POP:
                    dismissLoadingDialog();
                    // Closes the dialog and then pops this fragment off the back stack.
                    pop();
                    break;
                default:
                    // Any code without its own case falls back to the empty view.
                    helperController.showEmptyView();
                    break;
            }
        }
    };


    private VaryViewHelperController createCaseViewHelperController() {
        // Each getView call inflates a new view, so the error, network-error and network-poor
        // slots each get their own copy of the error layout.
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

    //显示不同的view
    private View getView(int state) {
        // Views are inflated without a parent. Any state other than loading or empty gets the
        // error layout.
        switch (state) {
            case VIEW_LOADING:
                return LayoutInflater.from(getMContext()).inflate(R.layout.load_ing, null);
            case VIEW_EMPTY:
                return LayoutInflater.from(getMContext()).inflate(R.layout.load_empty, null);
            case VIEW_ERROR:
                return LayoutInflater.from(getMContext()).inflate(R.layout.load_error, null);
            default:
                return LayoutInflater.from(getMContext()).inflate(R.layout.load_error, null);
        }
    }

    /**
     * Index into orderList of the order that the cancel/delete actions act on.
     */
    private int longClickPosition;
    private SlideFromBottomPopup slideFromBottomPopup;

    @Override
    public void onClick(View v) {
        // Handles the bottom popup's three items. The first two start a status change, close the
        // popup and show a loading dialog, and the third only closes the popup.
        String dialogText = "";
        switch (v.getId()) {
            case R.id.tx_1:
                //取消订单
                updateMyOrderWithStatus("CANCEL");//CANCEL 取消订单 DELETE 删除订单
                slideFromBottomPopup.dismissWithOutAnima();
                dialogText = "取消工单";
                showLoadingDialog(dialogText);
                break;
            case R.id.tx_2:
                //删除订单
                updateMyOrderWithStatus("DELETE");//CANCEL 取消订单 DELETE 删除订单
                slideFromBottomPopup.dismissWithOutAnima();
                dialogText = "删除工单";
                showLoadingDialog(dialogText);
                break;
            case R.id.tx_3:
                slideFromBottomPopup.dismissWithOutAnima();
                break;
        }
    }

    private AppCompatDialog mLoadingDialog;
    private TextView dialogContentTV;
    private String dialogContent;

    /**
     * The dialog is built once and reused, so later calls only change its text. It is
     * non-cancelable, so it stays up until dismissed through the handler. The text is also stored
     * in dialogContent for the DIALOG_SHOW and DIALOG_CHANGE_CONTENT cases.
     */
    private void showLoadingDialog(String dialogContent) {
        this.dialogContent = dialogContent;
        if (mLoadingDialog == null) {
            mLoadingDialog = new AppCompatDialog(getMContext());
            View loadingView = LayoutInflater.from(getMContext()).inflate(R.layout.bga_pp_dialog_loading, null);
            dialogContentTV = (TextView) loadingView.findViewById(R.id.content_tv);
            dialogContentTV.setText(this.dialogContent);
            dialogContentTV.setVisibility(View.VISIBLE);
            mLoadingDialog.setContentView(loadingView);
            mLoadingDialog.setCancelable(false);
        } else {
            dialogContentTV.setText(this.dialogContent);
        }
        mLoadingDialog.show();
    }

    private void dismissLoadingDialog() {
        // Dismissing is a no-op when the dialog was never built or is already hidden, so repeated
        // DIALOG_DISMISS messages do no harm.
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }
    }
    /**
     * @param operationType CANCEL 取消订单 DELETE 删除订单
     */
    private void updateMyOrderWithStatus(final String operationType) {
        // Reads the id from orderList at longClickPosition, so the list must hold that index or
        // get throws before any request is made.
        RetrofitUtils.createService()
                .changeOrderStatus(orderList.get(longClickPosition).getIndividualRepairId(), operationType)
                .enqueue(new Callback<UniversalData>() {
                    @Override
                    public void onResponse(@NonNull Call<UniversalData> call, @NonNull final Response<UniversalData> response) {
                        LLog.__func__();

                        if (response.code() == 200) {
                            // Success requires a body status of 1 and a total of exactly 1.
                            // Anything else counts as a failed operation.
                            if (response.body().getStatus() == 1
                                    && response.body().getTotal() == 1) {
                                //操作成功
                                if (operationType.equals("DELETE")) {
                                    // showLoadingDialog reuses the open dialog and swaps in the
                                    // result text. DIALOG_DONE then closes it 500 ms later.
                                    showLoadingDialog("删除成功");
                                } else {
                                    showLoadingDialog("撤销成功");
                                }
                                mHandler.sendEmptyMessage(DIALOG_DONE);
                            } else {
                                mHandler.sendEmptyMessage(DIALOG_ERROR);
                                //操作失败
                                if (operationType.equals("DELETE")) {
                                    showLoadingDialog("删除失败");
                                } else {
                                    showLoadingDialog("撤销失败");
                                }
                                mHandler.sendEmptyMessage(DIALOG_ERROR);
                            }
                        } else {
                            // 其它错误
                            mHandler.sendEmptyMessage(DIALOG_DISMISS);
                            // Any non-200 code closes the dialog and shows a generic snackbar
                            // instead of a result message.
                            SnackBarUtil.showMessageShort(mRefreshLayout, "遇到不可预知的错误，请稍后再试");
                        }

                    }

                    @Override
                    public void onFailure(@NonNull Call<UniversalData> call, @NonNull Throwable t) {
                        LLog.__func__();
                        mHandler.sendEmptyMessage(DIALOG_DISMISS);
                        SnackBarUtil.showMessageShort(mRefreshLayout, getCanNotConnectServerStr());
                    }
                });
    }
}
