/*
 * Shows the user's saved house addresses in a RecyclerView and lets them add, edit, delete, or
 * choose the default address, all through calls to the Retrofit service. Server calls run
 * asynchronously, and their callbacks post VIEW_* codes to mHandler, which switches the
 * VaryViewHelperController between content, loading, empty and error views. A non-cancelable
 * loading dialog covers a default-address change until a delayed DIALOG_DISMISS closes it. The
 * static sAddress holds the row last picked for edit or delete, and deleteAddress reads it. The
 * list reloads after a delete succeeds, after a default change succeeds, and after a child
 * fragment returns RESULT_OK with data.
 */
package com.braveno.app.android.fragment.main.setting;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.braveno.app.android.R;
import com.braveno.app.android.common.retrofit2.RetrofitUtils;
import com.braveno.app.android.common.util.LLog;
import com.braveno.app.android.common.util.RegisterErrCodeParseUtil;
import com.braveno.app.android.common.util.SnackBarUtil;
import com.braveno.app.android.common.util.XCheckUtils;
import com.braveno.app.android.entity.Address;
import com.braveno.app.android.entity.AddressResponse;
import com.braveno.app.android.entity.UniversalData;
import com.braveno.app.android.fragment.base.BaseMainFragment;
import com.braveno.app.android.view.varyview.VaryViewHelperController;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MyAddressFragment extends BaseMainFragment implements View.OnClickListener {

    /**
     * Static, so it outlives this fragment instance; an edit or delete tap sets it, deleteAddress
     * reads it when the delete is confirmed, and onDestroyView resets it to null.
     */
    public static Address sAddress;
    private MyAddressAdapterWithFooterAdapter headerAndFooterAdapter;
    private RecyclerView mRecyclerView;

    /**
     * These are mHandler message codes; the VIEW_* values also pick a layout in getView, so the
     * two uses must stay in step.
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
    private VaryViewHelperController helperController;
    private TextView addAddressBtn;
    private AppCompatDialog mLoadingDialog;
    private TextView dialogContentTV;
    /**
     * Last text passed to showLoadingDialog; only the DIALOG_CHANGE_CONTENT message writes it back
     * into the dialog.
     */
    private String dialogContent;
    private AlertDialog deleteAddressDialog;

    public static MyAddressFragment newInstance() {
        return new MyAddressFragment();
    }

    @Override
    protected int setLayoutResourceID() {
        return R.layout.fragment_my_address;
    }

    @Override
    protected void setUpView() {
        setTitle("房屋地址管理", true);
        initClickListener(R.id.add_new_address_btn);
        mRecyclerView = (RecyclerView) $(R.id.recy);
        addAddressBtn = (TextView) $(R.id.add_new_address_btn);
    }

    @Override
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);
        // Must exist before any VIEW_* message is handled, since every VIEW_* case dereferences
        // helperController.
        helperController = createCaseViewHelperController();
        mHandler.sendEmptyMessage(VIEW_LOADING);
        List<Address> addresses = new ArrayList<>();
        // The request is asynchronous; when it returns, its data replaces the empty list handed to
        // the adapter below through setNewData.
        getAddresses();
        headerAndFooterAdapter = new MyAddressAdapterWithFooterAdapter(addresses);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getMContext()));
        mRecyclerView.setAdapter(headerAndFooterAdapter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.add_new_address_btn: {
                //添加新地址
                AddNewAddressFragment addNewAddressFragment = AddNewAddressFragment.newInstance(99);
                // Request code 99 marks an add; onFragmentResult reloads for any request code, so
                // 99 and 111 are not told apart there.
                startForResult(addNewAddressFragment, 99);
                break;
            }
            default:
                break;
        }
    }

    private void getAddresses() {
        RetrofitUtils.createService().findAddresses().enqueue(new Callback<AddressResponse>() {
            @Override
            public void onResponse(Call<AddressResponse> call, Response<AddressResponse> response) {
                LLog.__func__();
                List<Address> addresses = new ArrayList<>();
                // Success needs HTTP 200, a body, and a non-empty data list. Any other outcome
                // shows the empty view, and because setNewData is then skipped, the rows already
                // in the adapter stay behind it.
                if (response.code() == 200 && response.body() != null &&
                        response.body().getData() != null && response.body().getData().size() > 0) {
                    addresses.addAll(response.body().getData());
                    // Leave the loading, empty or error view on every non-empty load.
                    mHandler.sendEmptyMessage(VIEW_NORMAL);
                    headerAndFooterAdapter.setNewData(addresses);
                } else {
                    mHandler.sendEmptyMessage(VIEW_EMPTY);
                }
            }

            @Override
            public void onFailure(Call<AddressResponse> call, Throwable t) {
                LLog.__func__();
                // Only transport failures reach the error view; HTTP error codes take the
                // empty-view branch above.
                mHandler.sendEmptyMessage(VIEW_ERROR);
                SnackBarUtil.showMessageShort(addAddressBtn, getCanNotConnectServerStr());
            }
        });
    }

    private final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Negative codes drive the dialog and VIEW_* codes drive the state views, and any code
            // not listed falls to the empty view.
            switch (msg.what) {
                case DIALOG_SHOW: {
                    showLoadingDialog("开始上传");
                    break;
                }
                case DIALOG_DISMISS: {
                    dismissLoadingDialog();
                    break;
                }
                case DIALOG_CHANGE_CONTENT: {
                    // dialogContentTV is created only inside showLoadingDialog, so this and the
                    // next two cases need that method to have run first.
                    dialogContentTV.setText(dialogContent);
                    break;
                }
                case DIALOG_ERROR: {
                    dialogContentTV.setText("上传错误");
                    // The dialog is built non-cancelable, so this is the only path that lets the
                    // user close it after an error.
                    mLoadingDialog.setCanceledOnTouchOutside(true);
                    break;
                }
                case DIALOG_DONE: {
                    dialogContentTV.setText("上传完成");
                    // The done text stays up for 1.5 seconds, then a dismiss message closes the
                    // dialog.
                    mHandler.sendEmptyMessageDelayed(DIALOG_DISMISS, 1500);
                    break;
                }
                case DIALOG_DISMISS_POP: {
                    dismissLoadingDialog();
                    // The dialog is dismissed first, then this fragment is popped off the stack.
                    pop();
                    break;

                }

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
                default:
                    helperController.showEmptyView();
                    break;
            }
        }
    };

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Detaching the adapter keeps the RecyclerView from holding it past the view's life.
        mRecyclerView.setAdapter(null);
        sAddress = null;
        // Drops delayed DIALOG_DISMISS messages so they cannot reach a dialog whose view is gone.
        mHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Binds one address per row and wires its default checkbox, edit control and delete control;
     * it shares mSelectedPos and the dialogs with the outer fragment.
     */
    class MyAddressAdapterWithFooterAdapter extends BaseQuickAdapter<Address, BaseViewHolder> {

        MyAddressAdapterWithFooterAdapter(@Nullable List<Address> data) {
            super(R.layout.item_fragment_my_address, data);
        }

        @Override
        protected void convert(final BaseViewHolder helper, Address item) {
            helper.setText(R.id.address, item.getAddressDetail());
            helper.setText(R.id.name, item.getName());
            helper.setText(R.id.phone, item.getPhoneNumber());
            if (item.getDefault()) {
                helper.setChecked(R.id.is_default_ck, true);
                // Each bound row whose item is the default overwrites mSelectedPos, so if several
                // are flagged, the last one bound wins; if none is flagged, the old value stays.
                mSelectedPos = helper.getLayoutPosition();
            } else {
                helper.setChecked(R.id.is_default_ck, false);
            }
            helper.getView(R.id.is_default_ck).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Example: the default is at position 0 and the user taps row 2. Row 0's
                    // holder is unchecked if it is on screen (findViewHolderForLayoutPosition
                    // returns null when it is not), mSelectedPos becomes 2, and item 2's id is
                    // sent.
                    if (mSelectedPos != helper.getLayoutPosition()) {
                        BaseViewHolder holder = (BaseViewHolder) mRecyclerView.findViewHolderForLayoutPosition(mSelectedPos);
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

            helper.getView(R.id.edit_et).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at tap time, not bind time, so the item matches the
                    // row's current place in the list.
                    sAddress = getItem(helper.getLayoutPosition());
                    AddNewAddressFragment addNewAddressFragment = AddNewAddressFragment.newInstance(111);
                    startForResult(addNewAddressFragment, 111);
                }
            });

            helper.getView(R.id.delete_tv).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    sAddress = getItem(helper.getLayoutPosition());
                    deleteAddressDialog();
                }
            });
        }

        private void deleteAddressDialog() {
            // The dialog is built once and reused, and its delete button reads sAddress on each
            // confirm, so it always acts on the row tapped last.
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

            // getButton returns the button only after show() has run, so the colour is set here
            // after every show.
            deleteAddressDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(Color.BLACK);
        }
    }

    private void saveDefaultChange() {
        // Sends the id of the item at mSelectedPos in the adapter's current data, which the
        // checkbox handler has just set.
        RetrofitUtils.createService().defaultAddress
                (headerAndFooterAdapter.getData().get(mSelectedPos).getAddressId()).enqueue(new Callback<UniversalData>() {
            @Override
            public void onResponse(Call<UniversalData> call, Response<UniversalData> response) {
                LLog.__func__();
                LLog.__func__();
                if (response.code() == 200) {
                    // Only status 1 with total 1 counts as success; the reload then rebinds the
                    // rows and resets mSelectedPos from the server's default flags.
                    if (response.body().getStatus() == 1 && response.body().getTotal() == 1) {
                        SnackBarUtil.showMessageShort($(R.id.toolbar), "设置成功");
                        dialogContentTV.setText("设置成功");
                        getAddresses();
                        mHandler.sendEmptyMessageDelayed(DIALOG_DISMISS, 1000);
                    } else if (response.body().getStatus() == 1) {
                        SnackBarUtil.showMessageShort($(R.id.toolbar), response.body().getMessage());
                        dialogContentTV.setText("设置失败");
                        mHandler.sendEmptyMessageDelayed(DIALOG_DISMISS, 1000);
                        headerAndFooterAdapter.notifyDataSetChanged();
                    } else {
                        SnackBarUtil.showMessageShort($(R.id.toolbar), "设置失败");
                        dialogContentTV.setText("设置失败");
                        mHandler.sendEmptyMessageDelayed(DIALOG_DISMISS, 1000);
                        headerAndFooterAdapter.notifyDataSetChanged();
                    }
                } else {
                    // Non-200 responses get the same rollback and a one-second dismiss, with a
                    // generic message.
                    dialogContentTV.setText("设置失败");
                    mHandler.sendEmptyMessageDelayed(DIALOG_DISMISS, 1000);
                    headerAndFooterAdapter.notifyDataSetChanged();
                    SnackBarUtil.showMessageShort($(R.id.toolbar), "遇到了不可预知的错误，请联系客服");
                }
            }

            @Override
            public void onFailure(Call<UniversalData> call, Throwable t) {
                LLog.__func__();
                // Network failure rolls back the same way as a rejected response.
                dialogContentTV.setText("设置失败");
                mHandler.sendEmptyMessageDelayed(DIALOG_DISMISS, 1000);
                headerAndFooterAdapter.notifyDataSetChanged();
                SnackBarUtil.showMessageShort(addAddressBtn, getCanNotConnectServerStr());
            }
        });
    }


    private VaryViewHelperController createCaseViewHelperController() {
        // The network-error and poor-network states reuse the error layout, but each gets its own
        // view, because getView inflates a new one on every call.
        return new VaryViewHelperController.Builder()
                .setContentView(mRecyclerView)
                .setEmptyView(getView(VIEW_EMPTY))
                .setLoadingView(getView(VIEW_LOADING))
                .setErrorView(getView(VIEW_ERROR))
                .setNetworkErrorView(getView(VIEW_ERROR))
                .setNetworkPoorView(getView(VIEW_ERROR))
                .setRefreshListener(null)
                .build();
    }

    /**
     * Inflates with no parent, so the helper controller decides where the view is attached. Any
     * code not listed falls back to the error layout.
     */
    private View getView(int type) {
        switch (type) {
            case VIEW_LOADING: {
                return LayoutInflater.from(getMContext()).inflate(R.layout.load_ing, null);
            }
            case VIEW_EMPTY: {
                return LayoutInflater.from(getMContext()).inflate(R.layout.load_empty, null);
            }
            case VIEW_ERROR: {
                return LayoutInflater.from(getMContext()).inflate(R.layout.load_error, null);
            }
            default:
                return LayoutInflater.from(getMContext()).inflate(R.layout.load_error, null);
        }
    }

    /**
     * Stays -1 until a default row is bound; saveDefaultChange uses it as an index only after a
     * checkbox tap has set it to a real position.
     */
    private int mSelectedPos = -1;

    /**
     * The dialog is built on the first call and reused; later calls only update its text. It is
     * non-cancelable so the user cannot dismiss it while a request runs.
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

    private void dismissLoadingDialog() {
        // The guard makes repeated or early dismiss messages harmless no-ops.
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }
    }

    @Override
    protected void onFragmentResult(int requestCode, int resultCode, Bundle data) {
        super.onFragmentResult(requestCode, resultCode, data);
        // A child that returns RESULT_OK without a Bundle triggers no reload.
        if (resultCode == Activity.RESULT_OK && data != null) {
            getAddresses();
        }
    }

    private void deleteAddress() {
        RetrofitUtils.createService().deleteAddress(sAddress.getAddressId()).enqueue(new Callback<UniversalData>() {
            @Override
            public void onResponse(Call<UniversalData> call, Response<UniversalData> response) {
                LLog.__func__();
                // The error body is read only for codes 400 and up; for any lower code errorText
                // stays an empty string.
                String errorText = response.code() >= 400 ? RegisterErrCodeParseUtil.errorBodyText(response).trim() : "";
                if (response.code() == 200 && response.body().getStatus() == 1) {
                    SnackBarUtil.showMessageShort(addAddressBtn, response.body().getMessage());
                    // A successful delete reloads the list from the server instead of removing the
                    // row locally.
                    getAddresses();
                } else if (XCheckUtils.isNotNull2(errorText)) {
                    SnackBarUtil.showMessageShort(addAddressBtn, RegisterErrCodeParseUtil.getErrMsgFromCode(errorText));
                } else {
                    SnackBarUtil.showMessageShort(addAddressBtn, "遇到不可预知的错误，请稍候再次尝试");
                }
            }

            @Override
            public void onFailure(Call<UniversalData> call, Throwable t) {
                LLog.__func__();
                // A transport failure changes no state and only shows the connection message.
                SnackBarUtil.showMessageShort(addAddressBtn, getCanNotConnectServerStr());
            }
        });
    }
}
