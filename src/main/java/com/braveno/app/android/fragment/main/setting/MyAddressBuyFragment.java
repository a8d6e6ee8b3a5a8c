/*
 * Shows the user's delivery addresses from the server in a list and lets them set the default,
 * edit, delete or add an address; when created with type 123 a tapped row is instead returned to
 * the caller as a fragment result. Network callbacks post `what` codes to `mHandler`, which
 * switches the empty, loading, error and list views and the progress dialog. `sBuyAddressResponse`
 * holds the row last tapped, edited or deleted, and `deleteAddress` reads its id. Any successful
 * add, edit, default change or delete ends in `getAddresses`, which replaces the whole list.
 */
package com.braveno.app.android.fragment.main.setting;

import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.google.gson.Gson;
import com.braveno.app.android.R;
import com.braveno.app.android.common.retrofit2.RetrofitUtils;
import com.braveno.app.android.common.util.LLog;
import com.braveno.app.android.common.util.RegisterErrCodeParseUtil;
import com.braveno.app.android.common.util.SnackBarUtil;
import com.braveno.app.android.common.util.XCheckUtils;
import com.braveno.app.android.entity.BuyAddressResponse;
import com.braveno.app.android.fragment.base.BaseMainFragment;
import com.braveno.app.android.view.varyview.VaryViewHelperController;

import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Static, so the last chosen row can be read from outside this instance; `onDestroyView` sets it
 * back to null.
 */
public class MyAddressBuyFragment extends BaseMainFragment implements View.OnClickListener {

  public static BuyAddressResponse sBuyAddressResponse;

  /**
   * Codes 0 to -3 serve both as `mHandler` message codes and as the layout selector passed to
   * `getView`.
   */
  private final int VIEW_NORMAL = 0;
  private final int VIEW_EMPTY = -1;
  private final int VIEW_LOADING = -2;
  private final int VIEW_ERROR = -3;

  /**
   * Dialog message codes. They are negative and distinct from the view codes, so one switch in
   * `mHandler` can tell every code apart.
   */
  private final int DIALOG_SHOW = -4;
  private final int DIALOG_DISMISS = -5;
  private final int DIALOG_CHANGE_CONTENT = -6;
  private final int DIALOG_ERROR = -7;
  private final int DIALOG_DONE = -8;
  private final int DIALOG_DISMISS_POP = -9;

  private static final String ARG_MSG = "arg_type";
  /**
   * Stays 0 when the fragment comes from the no-argument `newInstance()`, which is the normal
   * manage mode. Only 123 turns on select mode.
   */
  private int type; // 123是选择

  private RecyclerView mRecyclerView;
  private TextView addAddressBtn;
  private AlertDialog deleteAddressDialog;

  private VaryViewHelperController helperController;
  private AppCompatDialog mLoadingDialog;
  private TextView dialogContentTV;
  private String dialogContent;
  private MyAddressAdapterWithFooterAdapter headerAndFooterAdapter;

  /**
   * Built with the no-argument constructor, so messages run on the looper of the thread that
   * creates the fragment. Callbacks change views only through it, by sending a `what` code.
   */
  private final Handler mHandler = new Handler() {

    @Override
    public void handleMessage(Message msg) {
      switch (msg.what) {
        case VIEW_EMPTY: {
          helperController.showEmptyView();
          break;
        }
        case VIEW_LOADING: {
          helperController.showLoadingView();
          break;
        }
        case VIEW_ERROR: {
          helperController.showErrorView();
          break;
        }
        case VIEW_NORMAL: {
          helperController.restore();
          break;
        }
        case DIALOG_SHOW: {
          showLoadingDialog("开始上传");
          break;
        }
        case DIALOG_DISMISS: {
          dismissLoadingDialog();
          break;
        }
        // Shows the text last stored in `dialogContent` by `showLoadingDialog`.
        case DIALOG_CHANGE_CONTENT: {
          dialogContentTV.setText(dialogContent);
          break;
        }
        // The dialog stays up with the error text. Allowing an outside tap to cancel it gives the
        // user a way to close it, since it was made non-cancelable.
        case DIALOG_ERROR: {
          dialogContentTV.setText("上传错误");
          mLoadingDialog.setCanceledOnTouchOutside(true);
          break;
        }
        // The done text stays visible for 1500 ms before the queued DIALOG_DISMISS closes the
        // dialog. `onDestroyView` removes this pending message.
        case DIALOG_DONE: {
          dialogContentTV.setText("上传完成");
          mHandler.sendEmptyMessageDelayed(DIALOG_DISMISS, 1500);
          break;
        }
        case DIALOG_DISMISS_POP: {
          dismissLoadingDialog();
          pop();
          break;
        }
        // Any unknown code falls back to the empty view.
        default: {
          helperController.showEmptyView();
          break;
        }
      }
    }
  };

  @Override
  protected int setLayoutResourceID() {
    return R.layout.fragment_my_address;
  }

  /**
   * Layout position of the row shown as default. It is -1 until `convert` binds a row whose item
   * has `isDefaulted()` true, and a later rebind of a default row overwrites it.
   */
  private int mSelectedPos = -1;

  public static MyAddressBuyFragment newInstance() {
    return new MyAddressBuyFragment();
  }

  public static MyAddressBuyFragment newInstance(int type) {
    Bundle bundle = new Bundle();
    bundle.putInt(ARG_MSG, type);
    MyAddressBuyFragment fragment = new MyAddressBuyFragment();
    fragment.setArguments(bundle);
    return fragment;
  }

  /**
   * Finds `mRecyclerView` here. `onLazyInitView` and `createCaseViewHelperController` use that
   * field, so this method has to run first.
   */
  @Override
  protected void setUpView() {
    setTitle("管理收货地址", true);
    initClickListener(R.id.add_new_address_btn);

    mRecyclerView = $(R.id.recy);
    addAddressBtn = $(R.id.add_new_address_btn);
  }

  @Override
  public void onLazyInitView(@Nullable Bundle savedInstanceState) {
    super.onLazyInitView(savedInstanceState);
    // newInstance() sets no arguments
    Bundle args = getArguments();
    if (args != null) {
      type = args.getInt(ARG_MSG);
    }

    // The helper must exist before VIEW_LOADING is handled, because the handler calls it without a
    // null check.
    helperController = createCaseViewHelperController();
    mHandler.sendEmptyMessage(VIEW_LOADING);

    List<BuyAddressResponse> list = new ArrayList<>();
    headerAndFooterAdapter = new MyAddressAdapterWithFooterAdapter(list);

    // In select mode a plain row tap returns that address. The name, phone, address and default
    // flag are copied into the result bundle beside a fixed "key"/"value" pair, then the fragment
    // pops.
    if(type == 123){
      mRecyclerView.addOnItemTouchListener(new OnItemClickListener() {
        @Override
        public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
          sBuyAddressResponse = ((MyAddressAdapterWithFooterAdapter) adapter).getItem(position);
          Bundle bundle = new Bundle();
          bundle.putString("key", "value");
          bundle.putString("name", sBuyAddressResponse.getRecipientName());
          bundle.putString("phone", sBuyAddressResponse.getRecipientPhoneNumber());
          bundle.putString("address", sBuyAddressResponse.getAddress());
          bundle.putBoolean("defaulted", sBuyAddressResponse.isDefaulted());
          setFragmentResult(RESULT_OK, bundle);
          pop();
        }
      });
    }

    // The adapter starts empty, and `getAddresses` fills it when the server replies.
    mRecyclerView.setLayoutManager(new LinearLayoutManager(getMContext()));
    mRecyclerView.setAdapter(headerAndFooterAdapter);

    getAddresses();
  }

  /**
   * 点击事件，进入添加新地址的页面
   *
   * @param view one of {@code R.id.add_new_address_btn}
   */
  @Override
  public void onClick(View view) {
    // Request code 99 opens the editor to add an address. `onFragmentResult` reloads the list for
    // any request code.
    if (view.getId() == R.id.add_new_address_btn) {
      startForResult(AddNewBuyAddressFragment.newInstance(99), 99);
    }
  }

  /**
   * 从服务器上获取地址的列表，如果code == 200并且数据不是空，那就显示，否则显示空的布局
   */
  private void getAddresses() {
    RetrofitUtils.createRegisterServiceReturnGson()
        .addressList()
        .enqueue(new Callback<List<BuyAddressResponse>>() {
          @Override
          public void onResponse(@NonNull Call<List<BuyAddressResponse>> call, @NonNull Response<List<BuyAddressResponse>> response) {
            LLog.__func__();
            // A new list is passed to `setNewData` in both branches. On a 200 with no rows, or on
            // any other code, stale rows are therefore cleared and the empty view is shown.
            List<BuyAddressResponse> list = new ArrayList<>();
            if (response.code() == 200 && response.body() != null && response.body().size() > 0) {
              list.addAll(response.body());
              // Every non-empty load leaves the loading, empty or error view for the list.
              mHandler.sendEmptyMessage(VIEW_NORMAL);
              headerAndFooterAdapter.setNewData(list);
            } else {
              headerAndFooterAdapter.setNewData(list);
              mHandler.sendEmptyMessage(VIEW_EMPTY);
            }
          }

          // On a network failure the adapter keeps its current rows behind the error view.
          @Override
          public void onFailure(@NonNull Call<List<BuyAddressResponse>> call, @NonNull Throwable t) {
            LLog.__func__();
            mHandler.sendEmptyMessage(VIEW_ERROR);
            SnackBarUtil.showMessageShort(addAddressBtn, getCanNotConnectServerStr());
          }
        });
  }

  /**
   * 保存默认地址变更的记录
   */
  private void saveDefaultChange() {
    // Sends only the id and `defaulted = true` of the row at `mSelectedPos`, which the checkbox
    // handler has just set to the tapped row's layout position.
    BuyAddressResponse buyAddressResponse = new BuyAddressResponse();
    buyAddressResponse.setId(headerAndFooterAdapter.getData().get(mSelectedPos).getId());
    buyAddressResponse.setDefaulted(true);
    String data = new Gson().toJson(buyAddressResponse);
    RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), data);
    RetrofitUtils.createRegisterService()
        .addressEdit(requestBody)
        .enqueue(new Callback<String>() {
          @Override
          public void onResponse(@NonNull Call<String> call, @NonNull Response<String> response) {
            LLog.__func__();
            String errBody = RegisterErrCodeParseUtil.errorBodyText(response);
            // Success needs code 200 or 201 and a body of exactly "SUCCESS". The dialog shows the
            // done text while the list reloads from the server.
            if ((response.code() == 200 || response.code() == 201) && XCheckUtils.isNotNull2(response.body().trim()) && response.body().equals("SUCCESS")) {
              mHandler.sendEmptyMessage(DIALOG_DONE);
              getAddresses();
            } else if (response.code() >= 400 && XCheckUtils.isNotNull2(errBody.trim())) {
              mHandler.sendEmptyMessage(DIALOG_ERROR);
              // The local items were never changed. Rebinding therefore puts the checkboxes back
              // to the server's default and resets `mSelectedPos` to that row.
              headerAndFooterAdapter.notifyDataSetChanged();
              SnackBarUtil.showMessageShort(addAddressBtn, RegisterErrCodeParseUtil.getErrMsgFromCode(errBody.trim()));
            } else {
              mHandler.sendEmptyMessage(DIALOG_ERROR);
              headerAndFooterAdapter.notifyDataSetChanged();
              SnackBarUtil.showMessageShort(addAddressBtn, "出现了不可预知的错误，请稍候再试");
            }
          }

          @Override
          public void onFailure(@NonNull Call<String> call, @NonNull Throwable t) {
            LLog.__func__();
            mHandler.sendEmptyMessage(DIALOG_ERROR);
            headerAndFooterAdapter.notifyDataSetChanged();
            SnackBarUtil.showMessageShort(addAddressBtn, getCanNotConnectServerStr());
          }
        });
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    mRecyclerView.setAdapter(null);
    sBuyAddressResponse = null;
    mHandler.removeCallbacksAndMessages(null);
  }

  /**
   * The error, network-error and network-poor states all use the load_error layout. Each `getView`
   * call inflates a separate instance.
   */
  private VaryViewHelperController createCaseViewHelperController() {
    VaryViewHelperController helperController = new VaryViewHelperController.Builder()
        .setContentView(mRecyclerView)
        .setEmptyView(getView(VIEW_EMPTY))
        .setLoadingView(getView(VIEW_LOADING))
        .setErrorView(getView(VIEW_ERROR))
        .setNetworkErrorView(getView(VIEW_ERROR))
        .setNetworkPoorView(getView(VIEW_ERROR))
        .setRefreshListener(null)
        .build();
    return helperController;
  }

  /**
   * Inflates with a null parent. Any code other than the empty and loading codes gets the error
   * layout.
   */
  private View getView(int viewType) {
    View view;
    switch (viewType) {
      case VIEW_EMPTY: {
        view = LayoutInflater.from(getMContext()).inflate(R.layout.load_empty, null);
        break;
      }
      case VIEW_LOADING: {
        view = LayoutInflater.from(getMContext()).inflate(R.layout.load_ing, null);
        break;
      }
      case VIEW_ERROR: {
        view = LayoutInflater.from(getMContext()).inflate(R.layout.load_error, null);
        break;
      }
      default: {
        view = LayoutInflater.from(getMContext()).inflate(R.layout.load_error, null);
        break;
      }
    }
    return view;
  }

  /**
   * The dialog and `dialogContentTV` are built on the first call only, and later calls reuse them
   * with new text. The DIALOG_CHANGE_CONTENT, DIALOG_ERROR and DIALOG_DONE handlers use
   * `dialogContentTV` and `mLoadingDialog` without a null check, so they need this method to have
   * run once.
   */
  private void showLoadingDialog(String dialogContent) {
    this.dialogContent = dialogContent;
    if (mLoadingDialog == null) {
      mLoadingDialog = new AppCompatDialog(getMContext());
      View contentView = LayoutInflater.from(getMContext()).inflate(R.layout.bga_pp_dialog_loading, null);
      dialogContentTV = (TextView) contentView.findViewById(R.id.content_tv);
      dialogContentTV.setText(dialogContent);
      dialogContentTV.setVisibility(View.VISIBLE);
      mLoadingDialog.setContentView(contentView);
      mLoadingDialog.setCancelable(false);
    } else {
      dialogContentTV.setText(this.dialogContent);
    }
    mLoadingDialog.show();
  }

  /**
   * Calling this when the dialog was never created or is already hidden does nothing.
   */
  private void dismissLoadingDialog() {
    if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
      mLoadingDialog.dismiss();
    }
  }

  @Override
  protected void onFragmentResult(int requestCode, int resultCode, Bundle data) {
    super.onFragmentResult(requestCode, resultCode, data);
    if (resultCode == RESULT_OK && data != null) {
      getAddresses();
    }
  }

  /**
   * Binds one address per row and owns the per-row default, edit and delete click handling. It
   * reads the outer `type`, `mSelectedPos` and `mRecyclerView`.
   */
  class MyAddressAdapterWithFooterAdapter extends BaseQuickAdapter<BuyAddressResponse, BaseViewHolder> {

    public MyAddressAdapterWithFooterAdapter(List<BuyAddressResponse> list) {
      super(R.layout.item_fragment_my_address, list);
    }

    @Override
    protected void convert(final BaseViewHolder helper, BuyAddressResponse item) {
      helper.setText(R.id.address, item.getAddress());
      helper.setText(R.id.name, item.getRecipientName());
      helper.setText(R.id.phone, item.getRecipientPhoneNumber());

      // Select mode hides the edit and delete controls, so a row tap only picks an address.
      if(type == 123){
        helper.getView(R.id.edit_ll).setVisibility(View.GONE);
      }

      if (item.isDefaulted()) {
        helper.setVisible(R.id.address_normal, true);
        helper.setChecked(R.id.is_default_ck, true);
        mSelectedPos = helper.getLayoutPosition();
      } else {
        helper.setVisible(R.id.address_normal, false);
        helper.setChecked(R.id.is_default_ck, false);
      }
      helper.getView(R.id.is_default_ck)
          .setOnClickListener(new View.OnClickListener() {
            // Tapping another row unchecks the old default's view if it is on screen (the holder
            // is null when scrolled off). It then moves `mSelectedPos`, shows the save dialog and
            // sends the change to the server.
            @Override
            public void onClick(View v) {
              if (mSelectedPos != helper.getLayoutPosition()) {
                BaseViewHolder viewHolder =
                    (BaseViewHolder) mRecyclerView.findViewHolderForLayoutPosition(mSelectedPos);
                if (viewHolder != null) {
                  viewHolder.setChecked(R.id.is_default_ck, false);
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
      helper.getView(R.id.edit_et)
          .setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              // The row's item is stored before opening the editor with request code 111.
              sBuyAddressResponse = getItem(helper.getLayoutPosition());
              startForResult(AddNewBuyAddressFragment.newInstance(111), 111);
            }
          });
      helper.getView(R.id.delete_tv)
          .setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              // `deleteAddress` reads the id from the stored item once the user confirms.
              sBuyAddressResponse = getItem(helper.getLayoutPosition());
              deleteAddressDialog();
            }
          });
    }
  }

  /**
   * Builds the delete path from the stored item's id. A delete counts as successful only on code
   * 200 with the body "SUCCESS", which triggers a full reload. Failures show a message and leave
   * the list as it is.
   */
  private void deleteAddress() {
    RetrofitUtils.createRegisterService()
        .addressDelete("/api/address/" + sBuyAddressResponse.getId())
        .enqueue(new Callback<String>() {
          @Override
          public void onResponse(@NonNull Call<String> call, @NonNull Response<String> response) {
            LLog.__func__();
            String errBody = RegisterErrCodeParseUtil.errorBodyText(response);
            if (response.code() == 200 && response.body().equals("SUCCESS")) {
              SnackBarUtil.showMessageShort(addAddressBtn, "删除成功");
              getAddresses();
            } else if (response.code() >= 400 && XCheckUtils.isNotNull2(errBody)) {
              SnackBarUtil.showMessageShort(addAddressBtn, RegisterErrCodeParseUtil.getErrMsgFromCode(errBody));
            } else {
              SnackBarUtil.showMessageShort(addAddressBtn, "遇到不可预知的错误，请稍候再次尝试");
            }
          }

          @Override
          public void onFailure(@NonNull Call<String> call, @NonNull Throwable t) {
            LLog.__func__();
            SnackBarUtil.showMessageShort(addAddressBtn, getCanNotConnectServerStr());
          }
        });
  }

  /**
   * The dialog is built once and reused for later deletes, with its confirm button calling
   * `deleteAddress`. `AlertDialog.getButton` returns the button only after `show()` creates it, so
   * the cancel text colour is set after showing.
   */
  protected void deleteAddressDialog() {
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
    Button cancelBtn = deleteAddressDialog.getButton(DialogInterface.BUTTON_NEGATIVE);
    cancelBtn.setTextColor(Color.BLACK);
  }
}
