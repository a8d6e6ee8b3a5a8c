/*
 * Shows the customer's houses in a swipe-to-refresh list. From the list the user can mark one
 * house as the default, delete a house that is not the default, or add a new one. When opened with
 * type 122 or 124, tapping a row instead returns that house to the caller. Each network call is an
 * asynchronous Retrofit call whose callback posts codes to mHandler, which swaps the list for
 * loading, empty or error views through a VaryViewHelperController; the checkbox, the save button
 * and saveDefaultChange share mSelectedPos and the lazily built progress dialog. onLazyInitView
 * relies on the views looked up in setUpView, so setUpView must run first.
 */
package com.braveno.app.android.fragment.main.setting;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.braveno.app.android.R;
import com.braveno.app.android.application.SampleApplicationLike;
import com.braveno.app.android.common.retrofit2.RetrofitUtils;
import com.braveno.app.android.common.util.LLog;
import com.braveno.app.android.common.util.RegisterErrCodeParseUtil;
import com.braveno.app.android.common.util.SnackBarUtil;
import com.braveno.app.android.common.util.XCheckUtils;
import com.braveno.app.android.entity.CustomerHouses;
import com.braveno.app.android.entity.HouseRoomer;
import com.braveno.app.android.entity.UniversalData;
import com.braveno.app.android.fragment.base.BaseMainFragment;
import com.braveno.app.android.view.varyview.VaryViewHelperController;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Description: 我的地址列表 Fragment
 */

public class HouseListFragment extends BaseMainFragment implements SwipeRefreshLayout.OnRefreshListener,
    View.OnClickListener {

  /**
   * Bundle key under which newInstance(int) stores the source type; onLazyInitView reads it back
   * into type.
   */
  private static final String ARG_MSG = "arg_type";
  private RecyclerView mRecyclerView;
  private SwipeRefreshLayout mRefreshLayout;
  private VaryViewHelperController helperController;

  /**
   * Message codes handled in mHandler's switch; every value is distinct, so one Handler serves
   * view swaps, dialog updates and the delayed first load.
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
   * Sent 500 ms after setup so the first fetch starts from the Handler rather than directly inside
   * onLazyInitView.
   */
  private final int LOAD_DATA = -10;
  /**
   * Last text passed to showLoadingDialog; a DIALOG_CHANGE_CONTENT message writes it into the
   * dialog.
   */
  private String dialogContent;

  /**
   * 进度
   */
  private TextView dialogContentTV;

  /**
   * Created by the first showLoadingDialog call and reused afterwards; dialogContentTV lives
   * inside it, so that field stays null until the dialog has been shown once.
   */
  private AppCompatDialog mLoadingDialog;
  /**
   * Row most recently tapped for selection or deletion; deleteAddress reads its house id, and
   * onDestroyView clears it.
   */
  public HouseRoomer houseRoomer;
  /**
   * Last non-empty list received from the server, also handed to the application object.
   */
  private List<HouseRoomer> houseRoomerList;
  private MyAddressAdapterWithFooterAdapter headerAndFooterAdapter;
  /**
   * Built on the first delete request and reused for later ones.
   */
  private AlertDialog deleteAddressDialog;
  /**
   * 来源类型
   */
  private int type;

  /**
   * 保存的按钮
   */
  private TextView saveChangeDefaultTV;

  /**
   * Passes no arguments, so type falls back to 0 and the list opens with editing and deleting
   * available.
   */
  public static HouseListFragment newInstance() {
    return new HouseListFragment();
  }

  /**
   * A type of 122 or 124 makes row taps return a house to the caller; 122 also changes the title.
   */
  public static HouseListFragment newInstance(int type) {
    Bundle args = new Bundle();
    args.putInt(ARG_MSG, type);
    HouseListFragment fragment = new HouseListFragment();
    fragment.setArguments(args);
    return fragment;
  }

  @Override
  protected int setLayoutResourceID() {
    return R.layout.fragment_my_house;
  }

  @Override
  protected void setUpView() {
    // Both the back button and the add button are routed to onClick below.
    initClickListener(R.id.back_iv, R.id.add_new_address_btn);
    mRecyclerView = $(R.id.recy);
    mRefreshLayout = $(R.id.refresh_layout);

    // region initial default change
    saveChangeDefaultTV = $(R.id.change_default_tv);
    saveChangeDefaultTV.setOnClickListener(this);
    // endregion
  }

  @Override
  public void onLazyInitView(@Nullable Bundle savedInstanceState) {
    super.onLazyInitView(savedInstanceState);
    // Missing arguments give 0, which is neither selection type.
    type = getArguments() != null ? getArguments().getInt(ARG_MSG) : 0;

    // region initial RecyclerView

    // 初始化helperController
    helperController = createCaseViewHelperController();
    // 显示加载的view
    mHandler.sendEmptyMessage(VIEW_LOADING);

    mRefreshLayout.setOnRefreshListener(this);

    List<HouseRoomer> childData = new ArrayList<>();
    // The adapter starts with an empty list so it can be attached now and filled later through
    // setNewData.
    headerAndFooterAdapter = new MyAddressAdapterWithFooterAdapter(childData);

    // region 只是用来选择
    if (type == 122 || type == 124) {
      // Only registered in selection modes. A tap copies the row's house id, owner, phone and
      // address into a bundle, returns it with RESULT_OK, then pops this fragment.
      mRecyclerView.addOnItemTouchListener(new OnItemClickListener() {
        @Override
        public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
          houseRoomer = ((MyAddressAdapterWithFooterAdapter) adapter).getItem(position);
          Bundle bundle = new Bundle();
          bundle.putString("key", "value");
          bundle.putString("house", houseRoomer.getHouseId());
          bundle.putString("name", houseRoomer.getOwner());
          bundle.putString("phone", houseRoomer.getPhoneNumber());
          bundle.putString("address", houseRoomer.getAddress());

          setFragmentResult(Activity.RESULT_OK, bundle);
          pop();
        }
      });
      // region 判断是不是快递寄件
      if (type == 122) {
        ((TextView) $T(R.id.title_tv)).setText("选择发件地址");
      }
      // endregion
    } //endregion
    mRecyclerView.setLayoutManager(new LinearLayoutManager(getMContext()));
    // Attached before any data arrives; the delayed LOAD_DATA message triggers the first
    // getAddresses.
    mRecyclerView.setAdapter(headerAndFooterAdapter);

    // 加载数据
    mHandler.sendEmptyMessageDelayed(LOAD_DATA, 500);

    // endregion
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.back_iv:// 回退
        pop();
        break;
      case R.id.add_new_address_btn:// 添加新的地址
        // Allows adding while the list holds 0 to 2 houses. For example, with 2 houses (2 <= 2)
        // the signup screen opens with request code 118, while with 3 houses the limit message is
        // shown instead.
        if (headerAndFooterAdapter.getData() == null
            || headerAndFooterAdapter.getData().size() <= 2) {
          startForResult(AuthSignupFragment.newInstance(), 118);
        } else {
          SnackBarUtil.showMessageShort(mRefreshLayout, "当前最多只能认证3套房屋，请删除后添加");
        }
        break;
      default:
        break;
      case R.id.change_default_tv:// 默认的修改
        // mSelectedPos starts at -1 and is set only when a row bound as default is drawn, so this
        // check stops saveDefaultChange from indexing outside the data.
        if (mSelectedPos < 0 || mSelectedPos >= headerAndFooterAdapter.getData().size()) {
          break;
        }
        showLoadingDialog("保存修改");
        saveDefaultChange();
        break;
    }
  }

  /**
   * 获取房屋列表
   */
  private void getAddresses() {
    // The call is asynchronous; both callbacks first stop the swipe spinner whichever way the
    // request ends.
    RetrofitUtils.createService().findCustomerHouses().enqueue(new Callback<CustomerHouses>() {
      @Override
      public void onResponse(@NonNull Call<CustomerHouses> call, @NonNull Response<CustomerHouses> response) {
        LLog.__func__();
        mRefreshLayout.setRefreshing(false);
        // The list appears only for HTTP 200 with a body whose data is non-null and non-empty.
        // Every other case, including non-200 codes, shows the empty view.
        if (response.code() == 200) {
          if (response.body() == null) {
            mHandler.sendEmptyMessage(VIEW_EMPTY);
          } else {
            houseRoomerList = response.body().getData();
            if (houseRoomerList == null) {
              mHandler.sendEmptyMessage(VIEW_EMPTY);
            } else if (houseRoomerList.size() == 0) {
              mHandler.sendEmptyMessage(VIEW_EMPTY);
            } else {
              // Every non-empty load switches from the loading/empty/error view to the list.
              mHandler.sendEmptyMessage(VIEW_NORMAL);
              // Replacing the data rebinds each row, and convert then recomputes mSelectedPos from
              // each item's default flag.
              headerAndFooterAdapter.setNewData(houseRoomerList);
              // 保存下地址集合
              SampleApplicationLike.getInstances().setHouseRoomerList(houseRoomerList);
              // 存储住址的选择
              saveHouseRoomers(houseRoomerList);
            }
          }
        } else {
          mHandler.sendEmptyMessage(VIEW_EMPTY);
        }
      }

      @Override
      public void onFailure(@NonNull Call<CustomerHouses> call, @NonNull Throwable t) {
        LLog.__func__();
        mRefreshLayout.setRefreshing(false);
        // A transport failure shows the error view, whose retry tap calls onRefresh through
        // refreshListener.
        mHandler.sendEmptyMessage(VIEW_ERROR);
        SnackBarUtil.showMessageShort($(R.id.toolbar), getCanNotConnectServerStr());
      }
    });
  }

  /**
   * 保存默认地址
   */
  private void saveDefaultChange() {
    // Sends the id of the row at mSelectedPos; both callers either range-check it or have just set
    // it from a bound row, and they show the progress dialog before calling.
    RetrofitUtils.createService().defaultProperty(headerAndFooterAdapter.getData().get(mSelectedPos).getHouseId())
        .enqueue(new Callback<UniversalData>() {
          @Override
          public void onResponse(@NonNull Call<UniversalData> call, @NonNull Response<UniversalData> response) {
            LLog.__func__();
            if (response.code() == 200) {
              // 1成功
              if (response.body().getStatus() == 1 && response.body().getTotal() == 1) {
                SnackBarUtil.showMessageShort($(R.id.toolbar), "设置成功");
                dialogContentTV.setText("设置成功");
                // Reloads the list so the checkboxes match what the server now holds.
                HouseListFragment.this.onRefresh();
                // Leaves the dialog up for one second so the result text can be read.
                mHandler.sendEmptyMessageDelayed(DIALOG_DISMISS, 1000);
              } else if (response.body().getStatus() == 1) {
                // Error
                SnackBarUtil.showMessageShort($(R.id.toolbar), response.body().getMessage());
                dialogContentTV.setText("设置失败");
                mHandler.sendEmptyMessageDelayed(DIALOG_DISMISS, 1000);
                // Rebinding resets every checkbox from its item's default flag, which undoes the
                // uncheck done in the checkbox listener before the save.
                headerAndFooterAdapter.notifyDataSetChanged();
              } else {
                // failure
                SnackBarUtil.showMessageShort($(R.id.toolbar), "设置失败");
                dialogContentTV.setText("设置失败");
                mHandler.sendEmptyMessageDelayed(DIALOG_DISMISS, 1000);
                headerAndFooterAdapter.notifyDataSetChanged();
              }
            } else {
              // failure
              dialogContentTV.setText("设置失败");
              mHandler.sendEmptyMessageDelayed(DIALOG_DISMISS, 1000);
              headerAndFooterAdapter.notifyDataSetChanged();
              SnackBarUtil.showMessageShort($(R.id.toolbar), "遇到了不可预知的错误，请联系客服");
            }
          }

          @Override
          public void onFailure(@NonNull Call<UniversalData> call, @NonNull Throwable t) {
            LLog.__func__();
            SnackBarUtil.showMessageShort($(R.id.toolbar), getCanNotConnectServerStr());
            dialogContentTV.setText("设置失败");
            mHandler.sendEmptyMessageDelayed(DIALOG_DISMISS, 1000);
            headerAndFooterAdapter.notifyDataSetChanged();
          }
        });
  }

  @Override
  public void onRefresh() {
    // The full loading view is shown only when the list is empty; otherwise the current list stays
    // visible while the swipe spinner runs.
    if (headerAndFooterAdapter.getData() == null || headerAndFooterAdapter.getData().size() < 1) {
      mHandler.sendEmptyMessage(VIEW_LOADING);
    }
    getAddresses();
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    // Detaches the adapter from the RecyclerView once the view is destroyed.
    mRecyclerView.setAdapter(null);
    houseRoomer = null;
    // Drops pending messages, such as a delayed LOAD_DATA or DIALOG_DISMISS, so they do not act on
    // a view that is gone.
    mHandler.removeCallbacksAndMessages(null);
  }

  /**
   * Created without an explicit Looper, so it runs on the thread that constructs the fragment. All
   * view and dialog changes requested by the callbacks go through here.
   */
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
        case VIEW_EMPTY:
          helperController.showEmptyView();
          break;
        case VIEW_ERROR:
          helperController.showErrorView();
          break;
        case DIALOG_SHOW:
          showLoadingDialog("开始上传");
          break;
        case DIALOG_DISMISS:
          dismissLoadingDialog();
          break;
        case DIALOG_CHANGE_CONTENT:
          dialogContentTV.setText(dialogContent);
          break;
        case DIALOG_DONE:
          dialogContentTV.setText("上传完成");
          sendEmptyMessageDelayed(DIALOG_DISMISS, 1500);
          saveChangeDefaultTV.setVisibility(View.GONE);
          break;
        case DIALOG_ERROR:
          dialogContentTV.setText("上传错误");
          mLoadingDialog.setCanceledOnTouchOutside(true);
          break;
        case DIALOG_DISMISS_POP: {
          dismissLoadingDialog();
          pop();
          break;
        }
        case LOAD_DATA:
          HouseListFragment.this.getAddresses();
          break;
        // Any code not listed falls back to the empty view.
        default:
          helperController.showEmptyView();
          break;
      }
    }
  };

  /**
   * The RecyclerView is the content view. The network-error and poor-network states reuse the
   * error layout, and tapping the retry view calls refreshListener.
   */
  private VaryViewHelperController createCaseViewHelperController() {
    return new VaryViewHelperController.Builder()
        .setContentView(mRecyclerView)
        .setEmptyView(getView(VIEW_EMPTY))
        .setLoadingView(getView(VIEW_LOADING))
        .setErrorView(getView(VIEW_ERROR))
        .setNetworkErrorView(getView(VIEW_ERROR))
        .setNetworkPoorView(getView(VIEW_ERROR))
        .setRefreshListener(refreshListener)
        .build();
  }

  /**
   * Inflates a fresh view without a parent on every call; any code other than empty or loading
   * gets the error layout.
   */
  private View getView(int which) {
    switch (which) {
      case VIEW_EMPTY:
        return LayoutInflater.from(getMContext()).inflate(R.layout.load_empty, null);
      case VIEW_ERROR:
        return LayoutInflater.from(getMContext()).inflate(R.layout.load_error, null);
      case VIEW_LOADING:
        return LayoutInflater.from(getMContext()).inflate(R.layout.load_ing, null);
      default:
        return LayoutInflater.from(getMContext()).inflate(R.layout.load_error, null);
    }
  }

  private final View.OnClickListener refreshListener = new View.OnClickListener() {
    @Override
    public void onClick(View v) {
      onRefresh();
    }
  };

  /**
   * The first call builds a dialog that cannot be cancelled, so every save path must later post
   * DIALOG_DISMISS. Later calls only replace the text before showing it again.
   */
  private void showLoadingDialog(String content) {
    dialogContent = content;
    if (mLoadingDialog == null) {
      mLoadingDialog = new AppCompatDialog(getMContext());
      View view = LayoutInflater.from(getMContext()).inflate(R.layout.bga_pp_dialog_loading, null);
      dialogContentTV = (TextView) view.findViewById(R.id.content_tv);
      dialogContentTV.setText(content);
      dialogContentTV.setVisibility(View.VISIBLE);
      mLoadingDialog.setContentView(view);
      mLoadingDialog.setCancelable(false);
    } else {
      dialogContentTV.setText(dialogContent);
    }
    mLoadingDialog.show();
  }

  private void dismissLoadingDialog() {
    if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
      mLoadingDialog.dismiss();
    }
  }

  @Override
  protected void onFragmentResult(int requestCode, int resultCode, Bundle data) {
    super.onFragmentResult(requestCode, resultCode, data);
    // Reloads only when the child returns RESULT_OK with a non-null bundle, for example after the
    // signup screen opened with request code 118.
    if (resultCode == Activity.RESULT_OK) {
      if (data != null) {
        this.onRefresh();
      }
    }
  }

  /**
   * 选择默认的编号
   */
  private int mSelectedPos = -1;

  /**
   * Binds each house to a row with address, owner, phone, a default checkbox, an edit area and a
   * delete button.
   */
  class MyAddressAdapterWithFooterAdapter extends BaseQuickAdapter<HouseRoomer, BaseViewHolder> {

    MyAddressAdapterWithFooterAdapter(List<HouseRoomer> house) {
      super(R.layout.item_fragment_my_address, house);
    }

    @Override
    protected void convert(final BaseViewHolder helper, final HouseRoomer item) {
      //region initial text
      helper.setText(R.id.address, item.getAddress());
      helper.setText(R.id.name, "房东：" + item.getOwner());
      helper.setText(R.id.phone, item.getPhoneNumber());
      // endregion
      // region initial check box

      if (item.getDefault()) {
        helper.setChecked(R.id.is_default_ck, true);
        // Remembers the default row's layout position; saveDefaultChange uses this value as an
        // index into getData().
        mSelectedPos = helper.getLayoutPosition();
      } else {
        helper.setChecked(R.id.is_default_ck, false);
      }

      helper.getView(R.id.is_default_ck).setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          // Tapping another row unchecks the old row if it is still on screen, moves mSelectedPos
          // to the new row and saves. Tapping the current default just re-checks it, because one
          // default is required.
          if (mSelectedPos != helper.getLayoutPosition()) {
            BaseViewHolder holder = ((BaseViewHolder) mRecyclerView
                .findViewHolderForLayoutPosition(mSelectedPos));
            if (holder != null) {
              holder.setChecked(R.id.is_default_ck, false);
            }
            mSelectedPos = helper.getLayoutPosition();
            showLoadingDialog("保存修改");
            saveDefaultChange();
          } else if (mSelectedPos == helper.getLayoutPosition()) {
            SnackBarUtil.showMessageShort(mRecyclerView, "需要一个默认地址");
            helper.setChecked(R.id.is_default_ck, true);
          }
        }
      });
      // endregion
      // 只是用来选择已有的住址
      if (type == 122 || type == 124) {
        // In selection modes the edit area is hidden; edit_et is hidden in every mode.
        helper.getView(R.id.edit_ll).setVisibility(View.GONE);
      }
      helper.getView(R.id.edit_et).setVisibility(View.GONE);
      helper.getView(R.id.delete_tv).setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          // Uses the default flag from the last bind, so a row that was the default cannot be
          // deleted until the list reloads.
          if (item.getDefault()) {
            SnackBarUtil.showMessageShort(mRecyclerView, "不能删除默认地址");
          } else {
            // Stores the row so that deleteAddress, run later from the dialog's positive button,
            // knows which house id to send.
            houseRoomer = MyAddressAdapterWithFooterAdapter.this.getItem(helper.getLayoutPosition());
            deleteAddressDialog();
          }
        }
      });
    }
  }

  private void deleteAddress() {
    RetrofitUtils.createService().deleteHouse(houseRoomer.getHouseId()).enqueue(new Callback<UniversalData>() {
      @Override
      public void onResponse(@NonNull Call<UniversalData> call, @NonNull Response<UniversalData> response) {
        LLog.__func__();
        // The error body is read only for codes of 400 and above; it is shown when
        // XCheckUtils.isNotNull2 accepts it, and the generic message is used otherwise.
        String errorText = response.code() >= 400 ? RegisterErrCodeParseUtil.errorBodyText(response) : "";
        if (response.code() == 200) {
          // 1成功
          if (response.body().getStatus() == 1 && response.body().getTotal() == 1) {
            SnackBarUtil.showMessageShort(mRefreshLayout, "删除成功");
            onRefresh();
          } else {
            // Error
            SnackBarUtil.showMessageShort(mRefreshLayout, response.body().getMessage());
          }
        } else if (response.code() >= 400 && XCheckUtils.isNotNull2(errorText)) {
          SnackBarUtil.showMessageShort(mRefreshLayout, errorText);
        } else {
          // failure
          SnackBarUtil.showMessageShort(mRefreshLayout, "遇到不可预知的错误，请稍候再次尝试");
        }
      }

      @Override
      public void onFailure(@NonNull Call<UniversalData> call, @NonNull Throwable t) {
        LLog.__func__();
        SnackBarUtil.showMessageShort(mRefreshLayout, getCanNotConnectServerStr());
      }
    });
  }

  /**
   * 删除的dialog
   */
  protected void deleteAddressDialog() {
    // The button listeners read houseRoomer only when clicked, so reusing one dialog still deletes
    // the latest chosen row.
    if (deleteAddressDialog == null) {
      deleteAddressDialog = new AlertDialog.Builder(getMContext()).create();
      deleteAddressDialog.setTitle("删除地址");
      deleteAddressDialog.setMessage("请确认是否删除，删除操作无法撤销");
      deleteAddressDialog.setButton(DialogInterface.BUTTON_POSITIVE, "删除", new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
          deleteAddress();
        }
      });
      deleteAddressDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "取消", new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
        }
      });
    }
    deleteAddressDialog.show();
    // AlertDialog creates its buttons only once shown, so the negative button can be coloured only
    // after show().
    deleteAddressDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(Color.BLACK);
  }

  private void saveHouseRoomers(List<HouseRoomer> houseRoomers) {
  }
}
