/*
 * Lists the user's personal repair orders in a pull-to-refresh list and lets the user change an
 * order's status. onLazyInitView wires up the list and a view-state controller, then calls
 * onRefresh, which queries the server using the first registered house's village and house ids.
 * Both network callbacks post codes to mHandler, which switches between content, empty, loading
 * and error views and drives a reusable loading dialog. Tapping a row hands that order to
 * PersonRepairDetailFragment through a static field and posts a StartBrotherEvent to open it.
 * Status changes go through onClick and updateMyOrderWithStatus, acting on the order at
 * longClickPosition.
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

public class PersonRepairMainTenanceFragment extends BaseMainFragment
    implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener {
  /**
   * Each code is a Message.what value that mHandler dispatches on. The VIEW_* codes also select a
   * placeholder layout in getView, and any unlisted code falls to the handler's default, which
   * shows the empty view.
   */
  private static final int VIEW_NORMAL = 0;
  private static final int VIEW_EMPTY = -1;
  private static final int VIEW_LOADING = -2;
  private static final int VIEW_ERROR = -3;

  /**
   * Dialog codes: DIALOG_DONE re-posts DIALOG_DISMISS after a delay, and DIALOG_DISMISS_POP
   * dismisses the dialog and then calls pop().
   */
  private static final int DIALOG_SHOW = -4;
  private static final int DIALOG_DISMISS = -5;
  private static final int DIALOG_CHANGE_CONTENT = -6;
  private static final int DIALOG_ERROR = -7;
  private static final int DIALOG_DONE = -8;
  private static final int DIALOG_DISMISS_POP = -9;
  private SwipeRefreshLayout mRefreshLayout;
  private RecyclerView mRecy;
  private boolean mInAtTop = true;

  /**
   * Running sum of vertical scroll deltas; scrolling down 120 and back up 120 returns it to 0,
   * which sets mInAtTop to true again.
   */
  private int mScrollTotal;

  private VaryViewHelperController helperController;

  private String dialogContent;
  private AppCompatDialog mLoadingDialog;
  private TextView dialogContentTV;
  private SlideFromBottomPopup slideFromBottomPopup;

  /**
   * Index into orderList that updateMyOrderWithStatus uses to pick the order whose id is sent to
   * the server.
   */
  private int longClickPosition;
  private PullToRefreshAdapter refreshAdapter;
  /**
   * Replaced wholesale by each successful load, and the same list is handed to the adapter.
   */
  private List<IndividualRepairDTO> orderList = new ArrayList<>();

  private final View.OnClickListener clickListener = this;

  public static PersonRepairMainTenanceFragment newInstance() {
    return new PersonRepairMainTenanceFragment();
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

    // Converts 0.5dp to pixels and truncates with the int cast, so density 3.0 gives 1px and
    // density 1.0 gives 0px (no gap).
    int space = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
        0.5f, getResources().getDisplayMetrics());
    mRecy.addItemDecoration(new RecyclerView.ItemDecoration() {
      @Override
      public void getItemOffsets(Rect outRect, View view, RecyclerView parent,
                                 RecyclerView.State state) {
        // Only the bottom offset is set, giving a gap beneath each row and none above the first.
        outRect.set(0, 0, 0, space);
      }
    });

    mRecy.addOnScrollListener(new RecyclerView.OnScrollListener() {
      @Override
      public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        mScrollTotal += dy;
        mInAtTop = (mScrollTotal <= 0);
      }
    });
    refreshAdapter = new PullToRefreshAdapter();
    mRecy.setAdapter(refreshAdapter);

    // Only a click on tv_complaint acts; it opens FuWuPingJiaFragment with the clicked order's id
    // and the constant 97.
    mRecy.addOnItemTouchListener(
        new com.chad.library.adapter.base.listener.OnItemChildClickListener() {
          @Override
          public void onSimpleItemChildClick(BaseQuickAdapter adapter, View view,
              int position) {
            if (view.getId() == R.id.tv_complaint) {
              EventBus.getDefault()
                  .post(new StartBrotherEvent(
                      FuWuPingJiaFragment.newInstance(
                          ((PullToRefreshAdapter) adapter).getData()
                              .get(position)
                              .getIndividualRepairId(),
                          97)));
            }
          }
        });

    // The controller must exist before the first onRefresh, because the VIEW_LOADING message it
    // posts is handled by calling helperController.
    helperController = createCaseViewHelperController();
    onRefresh();
  }

  @Override
  protected int setLayoutResourceID() {
    return R.layout.fragment_public_repair;
  }

  @Override
  public void onRefresh() {
    // The loading placeholder replaces the list only while there are no rows, so a pull-to-refresh
    // over existing rows keeps them visible under the spinner.
    if (refreshAdapter.getData() == null
        || refreshAdapter.getData().size() == 0) {
      mHandler.sendEmptyMessage(VIEW_LOADING);
    }
    findPersonRepairs();
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    mRecy.setAdapter(null);
    LLog.__func__();
    // Drops queued view-state and dialog messages so none of them run against this fragment's
    // views after they are destroyed.
    mHandler.removeCallbacksAndMessages(null);
  }

  private void findPersonRepairs() {
    // Needs a non-empty house list, since get(0) would throw on an empty one; the "" +
    // concatenation turns a null id into the text "null".
    String houseId = "" + SampleApplicationLike.getInstances().getHouseRoomerList()
        .get(0).getHouseId();
    String villageId = "" + SampleApplicationLike.getInstances().getHouseRoomerList()
        .get(0).getVillageId();
    for (HouseRoomer houseBean : SampleApplicationLike.getInstances()
        .getHouseRoomerList()) {
    }
    RetrofitUtils.createService()
        .findPersonRepairs(villageId, houseId, "进行中")
        .enqueue(new Callback<MyPersonOrderHistory>() {

          @Override
          public void onResponse(Call<MyPersonOrderHistory> call,
                                 Response<MyPersonOrderHistory> response) {
            LLog.__func__();
            // Stops the pull-to-refresh spinner whatever the outcome.
            mRefreshLayout.setRefreshing(false);
            // Only a 200 response with a non-null body and a non-empty list shows rows; a non-200
            // code, a null body, or a null or empty list all show the empty view.
            if (response.code() == 200) {
              if(response.body()!=null){
                orderList = response.body().getData();
                if (orderList==null){
                  mHandler.sendEmptyMessage(VIEW_EMPTY);
                }else if (orderList.size() == 0) {
                  mHandler.sendEmptyMessage(VIEW_EMPTY);
                } else {
                  // Swaps back to the content view on every non-empty load.
                  mHandler.sendEmptyMessage(VIEW_NORMAL);
                  refreshAdapter.setNewData(orderList);
                  refreshAdapter.notifyItemRangeInserted(0, orderList.size());
                }
              }else{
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
            // The error view carries refreshListener, so tapping it runs onRefresh again.
            mHandler.sendEmptyMessage(VIEW_ERROR);
            SnackBarUtil.showMessageShort(mRefreshLayout,
                getCanNotConnectServerStr());
          }
        });
  }

  /**
   * Error, network-error and network-poor states all use the load_error layout, but each getView
   * call inflates a separate View instance.
   */
  private VaryViewHelperController createCaseViewHelperController() {
    return new VaryViewHelperController.Builder().setContentView(mRecy)
        .setEmptyView(getView(VIEW_EMPTY)).setLoadingView(getView(VIEW_LOADING))
        .setErrorView(getView(VIEW_ERROR))
        .setNetworkErrorView(getView(VIEW_ERROR))
        .setNetworkPoorView(getView(VIEW_ERROR))
        .setRefreshListener(refreshListener).build();
  }

  /**
   * Returns a freshly inflated placeholder; codes other than loading, error and empty fall back to
   * the error layout.
   */
  private View getView(int type) {
    View view = null;
    switch (type) {
      case VIEW_LOADING:
        view =
            LayoutInflater.from(getMContext()).inflate(R.layout.load_ing, null);
        break;
      case VIEW_ERROR:
        view =
            LayoutInflater.from(getMContext()).inflate(R.layout.load_error,
                null);
        break;
      case VIEW_EMPTY:
        view =
            LayoutInflater.from(getMContext()).inflate(R.layout.load_empty,
                null);
        break;
      default:
        view =
            LayoutInflater.from(getMContext()).inflate(R.layout.load_error,
                null);
        break;
    }
    return view;
  }

  private final View.OnClickListener refreshListener =
      new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          onRefresh();
        }
      };

  /**
   * The no-argument Handler binds to the looper of the thread that builds the fragment, so every
   * view and dialog change in handleMessage runs on that thread.
   */
  @SuppressLint("HandlerLeak")
  private final Handler mHandler = new Handler() {
    @Override
    public void handleMessage(Message msg) {
      switch (msg.what) {
        case VIEW_NORMAL:
          helperController.restore();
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
          // The dialog is created non-cancelable, so this lets the user dismiss a failure message
          // by tapping outside it.
          mLoadingDialog.setCanceledOnTouchOutside(true);
          break;
        case DIALOG_DONE:
          // Keeps the success text on screen for 500 ms before DIALOG_DISMISS closes the dialog.
          sendEmptyMessageDelayed(DIALOG_DISMISS, 500);
          break;
        case DIALOG_DISMISS_POP:
          dismissLoadingDialog();
          pop();
          break;
        default:
          helperController.showEmptyView();
          break;
      }
    }
  };

  public class PullToRefreshAdapter
      extends BaseQuickAdapter<IndividualRepairDTO, BaseViewHolder> {

    public PullToRefreshAdapter() {
      // Starts without data; rows arrive through setNewData in findPersonRepairs.
      super(R.layout.item_fragment_my_repair, null);
    }

    @Override
    protected void convert(BaseViewHolder holder,
        final IndividualRepairDTO item) {
      // The listener is set again on every bind so it captures the item now bound to this recycled
      // view. The order reaches the detail fragment through the static sOrder field, which is
      // assigned before the event is posted.
      holder.getConvertView().setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          PersonRepairDetailFragment.sOrder = item;
          EventBus.getDefault().post(
              new StartBrotherEvent(PersonRepairDetailFragment.newInstance()));
        }
      });

      SimpleDraweeView imageDraweeView =
          holder.getView(R.id.image_show_presco);
      // Only the first picture is shown; an order without pictures shows no image.
      imageDraweeView.setImageURI(item.getPictures() == null || item.getPictures().isEmpty()
          ? null : item.getPictures().get(0));

      holder.setText(R.id.tv_create_time, "报修时间：" + item.getCreateDate());
      holder.setText(R.id.tv_person_name, "报修人姓名：" + item.getRepairPeople());
      holder.setText(R.id.tv_content, "报修内容：\n" + item.getRepairContent());
      holder.setText(R.id.category_tv, item.getCategory());
      holder.setText(R.id.type_tv, item.getType());
      // The complaint button is hidden on every row.
      holder.getView(R.id.tv_complaint).setVisibility(View.GONE);
    }
  }

  @Override
  public void onClick(View v) {
    // tx_1 and tx_2 send the status change first, then close the popup and show a dialog labelled
    // with the operation; tx_3 only closes the popup.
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
   * A single dialog is reused. The first call inflates the layout and caches dialogContentTV, and
   * later calls only replace its text before showing it again.
   */
  private void showLoadingDialog(String content) {
    dialogContent = content;
    if (mLoadingDialog == null) {
      mLoadingDialog = new AppCompatDialog(getMContext());
      View view =
          LayoutInflater.from(getMContext())
              .inflate(R.layout.bga_pp_dialog_loading, null);
      dialogContentTV = ((TextView) view.findViewById(R.id.content_tv));
      dialogContentTV.setText(dialogContent);
      dialogContentTV.setVisibility(View.VISIBLE);

      mLoadingDialog.setContentView(view);
      // Back and outside taps cannot close it until DIALOG_ERROR allows outside taps.
      mLoadingDialog.setCancelable(false);
    } else {
      dialogContentTV.setText(dialogContent);
    }
    mLoadingDialog.show();
  }

  private void dismissLoadingDialog() {
    // The guard makes this a no-op when the dialog was never created or is already hidden.
    if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
      mLoadingDialog.dismiss();
    }
  }

  /**
   * The server call goes out before the caller shows its progress dialog, and the callback later
   * reuses that same dialog for the result text.
   */
  private void updateMyOrderWithStatus(final String operationType) {
    RetrofitUtils.createService()
        .changeOrderStatus(orderList.get(longClickPosition)
            .getIndividualRepairId(), operationType)
        .enqueue(new Callback<UniversalData>() {

          @Override
          public void onResponse(Call<UniversalData> call,
                                 Response<UniversalData> response) {
            LLog.__func__();
            if (response.code() == 200) {
              // Success requires both status and total to equal 1; for example, status 1 with
              // total 0 takes the failure branch and shows the failure text.
              if (1 == response.body().getStatus()
                  && 1 == response.body().getTotal()) {
                // Only "DELETE" selects the delete messages; any other operation type, such as
                // "CANCEL", gets the revoke messages.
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
              // A non-200 code closes the dialog and reports a generic error in a snackbar instead
              // of showing a result text.
              mHandler.sendEmptyMessage(DIALOG_DISMISS);
              SnackBarUtil.showMessageShort(mRefreshLayout, "遇到不可预知的错误，请稍后再试");
            }
          }

          @Override
          public void onFailure(Call<UniversalData> call, Throwable t) {
            LLog.__func__();
            // A transport failure closes the dialog and shows the can't-connect message in a
            // snackbar.
            mHandler.sendEmptyMessage(DIALOG_DISMISS);
            SnackBarUtil.showMessageShort(mRefreshLayout,
                getCanNotConnectServerStr());
          }

        });
  }
}
