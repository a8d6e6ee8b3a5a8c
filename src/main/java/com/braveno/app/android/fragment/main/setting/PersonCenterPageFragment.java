/*
 * Shows the personal-center page: the current customer's avatar, nickname and two account
 * balances, with taps that rename the customer, log out, open the suggestion page after a house
 * check, or open the balance page. Retrofit calls fetch the customer, houses and balance, and
 * their callbacks update both the views and the shared state on SampleApplicationLike. A
 * HandlerHolder queue carries the loading-dialog steps and the balance load (LOAD_DATA). LOAD_DATA
 * is posted from onSupportVisible and again whenever a customer is saved. EventBus is registered
 * from onCreateView to onDestroyView: it delivers avatar changes here, and navigation is asked for
 * by posting StartBrotherEvent.
 */
package com.braveno.app.android.fragment.main.setting;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.braveno.app.android.R;
import com.braveno.app.android.activity.login.LoginActivity;
import com.braveno.app.android.application.SampleApplicationLike;
import com.braveno.app.android.common.retrofit2.RetrofitUtils;
import com.braveno.app.android.common.util.DateUtil;
import com.braveno.app.android.common.util.HandlerUtils;
import com.braveno.app.android.common.util.LLog;
import com.braveno.app.android.common.util.SnackBarUtil;
import com.braveno.app.android.common.util.XCheckUtils;
import com.braveno.app.android.entity.AccountInfo;
import com.braveno.app.android.entity.Customer;
import com.braveno.app.android.entity.CustomerHouses;
import com.braveno.app.android.entity.CustomerInfo;
import com.braveno.app.android.entity.HouseRoomer;
import com.braveno.app.android.entity.UpdateCustomerResponse;
import com.braveno.app.android.event.SetAvatarEvent;
import com.braveno.app.android.event.StartBrotherEvent;
import com.braveno.app.android.fragment.base.BaseMainFragment;

import java.io.File;
import java.util.Date;
import java.util.List;

import me.drakeet.materialdialog.MaterialDialog;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Implements HandlerUtils.OnReceiveMessageListener so that handlerHolder delivers its queued
 * messages to handlerMessage.
 */
public class PersonCenterPageFragment extends BaseMainFragment implements HandlerUtils.OnReceiveMessageListener {
    private SimpleDraweeView draweeView;
    private TextView nameTV;
    /**
     * Besides showing the hmcoin balance, this label is a click target; a tap reloads the balance,
     * and the page opens only after that load succeeds.
     */
    private TextView huimengbiYuETV;
    private TextView chongzhikaYuETV;

    @Override
    protected int setLayoutResourceID() {
        return R.layout.fragment_person_center_page;
    }

    public static PersonCenterPageFragment newInstance() {
        return new PersonCenterPageFragment();
    }

    /**
     * Message codes for handlerHolder; each value must stay distinct because handlerMessage
     * switches on msg.what alone.
     */
    private final int MAX_SHOW_COUNT = 32;
    private final int DIALOG_SHOW = 0;
    private final int DIALOG_DISMISS = -1;
    private final int DIALOG_CHANGE_CONTENT = -2;
    private final int DIALOG_ERROR = -3;
    private final int DIALOG_DONE = -4;
    private final int DIALOG_DISMISS_POP = -5;
    private final int LOAD_DATA = -6;
    /**
     * Created in onCreateView and cleared in onDestroyView, where pending messages such as a
     * delayed LOAD_DATA are dropped.
     */
    private HandlerUtils.HandlerHolder handlerHolder;

    @Override
    public void handlerMessage(Message msg) {
        // DIALOG_DONE chains into DIALOG_DISMISS_POP 1500 ms later, so a successful update shows
        // its done text for 1.5 s before the dialog closes and pop() runs.
        switch (msg.what) {
            case DIALOG_SHOW:
                showLoadingDialog();
                break;
            case DIALOG_DISMISS:
                dismissLoadingDialog();
                break;
            case DIALOG_CHANGE_CONTENT:
                dialogContentTV.setText(dialogContent);
                break;
            case DIALOG_ERROR:
                // No dismiss message follows an error, so outside touches are enabled to let the
                // user close the non-cancelable dialog.
                dialogContentTV.setText("上传错误");
                mLoadingDialog.setCanceledOnTouchOutside(true);
                break;
            case DIALOG_DONE:
                dialogContentTV.setText("上传完成");
                handlerHolder.sendEmptyMessageDelayed(DIALOG_DISMISS_POP, 1500);
                break;
            case DIALOG_DISMISS_POP:
                dismissLoadingDialog();
                pop();
                break;
            // When no customer is stored the message does nothing; saveCustomer sends LOAD_DATA
            // again once one arrives.
            case LOAD_DATA:
                if (SampleApplicationLike.getInstances().getCustomer() != null) {
                    getAccountBalance();
                }
                break;
            default:
                break;
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Paired with the unregister in onDestroyView, so each created view registers once for
        // SetAvatarEvent.
        EventBus.getDefault().register(this);
        handlerHolder = new HandlerUtils.HandlerHolder(this);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    protected void setUpView() {
        // Ids listed here route to onClick; nickname and chongzhikayue_tv are not listed, so they
        // stay display-only.
        initClickListener(R.id.user_avator, R.id.edit_name_iv, R.id.rel_house_setting,
                R.id.rel_address_setting, R.id.rel_address_buy, R.id.rel_yijian,
                R.id.rel_yuangong, R.id.rel_logout, R.id.rel_xiaofeijilu, R.id.huimengbiyue_tv);
        draweeView = (SimpleDraweeView) $(R.id.user_avator);
        nameTV = (TextView) $(R.id.nickname);
        huimengbiYuETV = (TextView) $(R.id.huimengbiyue_tv);
        chongzhikaYuETV = (TextView) $(R.id.chongzhikayue_tv);
    }

    @Override
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);
        if (SampleApplicationLike.getInstances().getCustomer() != null) {
            $T(R.id.logout_or_login_tv).setText("退出");
            if (SampleApplicationLike.getInstances().getCustomer().getAvatarURL() != null) {
                draweeView.setImageURI(SampleApplicationLike.getInstances().getCustomer().getAvatarURL());
            }
            if (XCheckUtils.isNotNull2(SampleApplicationLike.getInstances().getCustomer().getNickName())) {
                nameTV.setText(SampleApplicationLike.getInstances().getCustomer().getNickName());
            }
        } else {
            $T(R.id.logout_or_login_tv).setText("登陆");
            // 已登录但还没有顾客信息：向服务器取
            if (SampleApplicationLike.getInstances().getLogin()) {
                findCustomer();
            }
        }
    }

    /**
     * Last tapped item. Only the value 9 is read, by getAccountBalance, so tapping another item
     * while the balance loads stops the jump to the balance page.
     */
    private int clickPosition;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rel_house_setting:
                clickPosition = 1;
                break;
            case R.id.rel_address_setting:
                clickPosition = 2;
                break;
            case R.id.rel_address_buy:
                clickPosition = 3;
                break;
            case R.id.rel_yijian:
                clickPosition = 10;
                // 先取房屋，有房屋才进入提交建议
                showProgressBar().show();
                getCustomerHouses();
                break;
            case R.id.rel_yuangong:
                clickPosition = 7;
                break;
            case R.id.rel_logout:
                // finish() closes the hosting activity, so pressing back after logout does not
                // return to this page.
                clickPosition = -1;
                SampleApplicationLike.getInstances().logOut();
                startActivity(new Intent(getActivity(), LoginActivity.class));
                getActivity().finish();
                break;
            case R.id.rel_xiaofeijilu:
                clickPosition = 8;
                break;
            case R.id.huimengbiyue_tv:
                clickPosition = 9;
                getAccountBalance();
                break;
            case R.id.user_avator:
                clickPosition = 11;
                break;
            case R.id.edit_name_iv:
                clickPosition = 12;
                setName();
                break;
            default:
                break;
        }
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        LLog.__func__();
        EventBus.getDefault().unregister(this);
        // Drops queued messages such as a delayed LOAD_DATA or DIALOG_DISMISS_POP, so none of them
        // touches views after they are gone.
        handlerHolder.removeCallbacksAndMessages(null);
    }


    private AlertDialog.Builder installMUJIDialog;

    /**
     * The builder is made once and reused on each call; both buttons have empty handlers, so
     * either button just closes the dialog.
     */
    private void installMUJI() {
        if (installMUJIDialog == null) {
            installMUJIDialog = new AlertDialog.Builder(getMContext());
            installMUJIDialog.setTitle("未安装");
            installMUJIDialog.setMessage("是否安装快递模块");
            installMUJIDialog.setPositiveButton("安装", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                }
            });
            installMUJIDialog.setNeutralButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                }
            });
        }
        installMUJIDialog.show();
    }

    /**
     * Closes the progress bar shown by the suggestion tap, then asks through EventBus for
     * SuggestSubmitFragment to be started.
     */
    private void goOtherFragment() {
        showProgressBar().dismiss();
        EventBus.getDefault().post(new StartBrotherEvent(SuggestSubmitFragment.newInstance()));
    }

    /** 没有房屋（或取不到）时提示 */
    private void notHasHouse() {
        SnackBarUtil.showMessageShort($(R.id.toolbar), "您还没有房屋，请先认证房屋");
    }

    private void getCustomerHouses() {
        // A non-200 code, a null body, a null list and an empty list all end in the same no-house
        // message. Only a non-empty list is stored on the application and opens the suggestion
        // page.
        RetrofitUtils.createService().findCustomerHouses().enqueue(new retrofit2.Callback<CustomerHouses>() {
            @Override
            public void onResponse(Call<CustomerHouses> call, Response<CustomerHouses> response) {
                LLog.__func__();
                // The progress bar is dismissed first on both the response path and the failure
                // path, so it closes whatever the result.
                showProgressBar().dismiss();
                if (response.code() == 200) {
                    if (response.body() == null) {
                        notHasHouse();
                    } else {
                        List<HouseRoomer> houseRoomerList = response.body().getData();
                        if (houseRoomerList == null) {
                            notHasHouse();
                        } else {
                            if (houseRoomerList.size() == 0) {
                                notHasHouse();
                            } else {
                                SampleApplicationLike.getInstances().setHouseRoomerList(houseRoomerList);
                                saveHouseRoomers(houseRoomerList);
                                goOtherFragment();
                            }
                        }
                    }
                } else {
                    notHasHouse();
                }
            }

            @Override
            public void onFailure(Call<CustomerHouses> call, Throwable t) {
                LLog.__func__();
                showProgressBar().dismiss();
                SnackBarUtil.showMessageShort($(R.id.toolbar), getCanNotConnectServerStr());
            }
        });
    }


    @Subscribe
    public void setAvatar(SetAvatarEvent event) {
        draweeView.setImageURI(Uri.fromFile(new File(SampleApplicationLike.getInstances().getCurrentAvatarFilePath())));
        findCustomer();
    }

    private void findCustomer() {
        // Only the first element of the returned list is used. The early return means the
        // account-error snackbar covers every other case: a non-200 code, a null body, or a null
        // or empty list.
        RetrofitUtils.createService().findCustomer().enqueue(new retrofit2.Callback<CustomerInfo>() {
            @Override
            public void onResponse(Call<CustomerInfo> call, Response<CustomerInfo> response) {
                LLog.__func__();
                if (response.code() == 200) {
                    if (response.body() != null) {
                        if (response.body().getData() != null) {
                            if (response.body().getData().size() > 0) {
                                saveCustomer(response.body().getData().get(0));
                                return;
                            }
                        }
                    }
                }
                SnackBarUtil.showMessageShort($(R.id.toolbar), "账号异常");
            }

            @Override
            public void onFailure(Call<CustomerInfo> call, Throwable t) {
                LLog.__func__();
                SnackBarUtil.showMessageShort($(R.id.toolbar), getCanNotConnectServerStr());
            }
        });
    }

    private void getUserInfo() {
        // Refreshes the account through the OAuth service with token after a rename and logs the
        // raw response. The body may be null, and saveCustomer(AccountInfo) skips null.
        RetrofitUtils.createLoginServiceOAuthWithToken().getUserInfo().enqueue(new retrofit2.Callback<AccountInfo>() {
            @Override
            public void onResponse(Call<AccountInfo> call, Response<AccountInfo> response) {
                LLog.d("raw=" + response.raw().toString());
                saveCustomer(response.body());
            }

            @Override
            public void onFailure(Call<AccountInfo> call, Throwable t) {
                LLog.d(t.toString());
            }
        });
    }


    /**
     * Created once in setName and reused, so the EditText keeps the last typed text between
     * openings.
     */
    private MaterialDialog setNameDialog;
    private EditText setNameContentView;

    /**
     * The dialog closes before the check. The text is trimmed both for the check and for the
     * update, so surrounding spaces never reach the server.
     */
    private void setName() {
        if (setNameDialog == null) {
            setNameContentView = new EditText(getMContext());
            setNameContentView.setHint("输入新的名字");
            setNameDialog = new MaterialDialog(getMContext()).setView(setNameContentView);
            setNameDialog.setPositiveButton("设置", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setNameDialog.dismiss();
                    if (XCheckUtils.isNotNull2(setNameContentView.getText().toString().trim())) {
                        updateCustomer(setNameContentView.getText().toString().trim());
                    }
                }
            });
            setNameDialog.setNegativeButton("取消", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setNameDialog.dismiss();
                }
            });
        }
        setNameDialog.show();
    }

    /**
     * A non-2xx response or a failed call posts DIALOG_ERROR. A success posts DIALOG_DONE, which
     * later pops the page; it also starts getUserInfo and writes the trimmed EditText text into
     * nameTV without waiting for that reload.
     */
    private void updateCustomer(String nickName) {
        showLoadingDialog("提交修改");
        RetrofitUtils.createService().updateCustomer(nickName).enqueue(new retrofit2.Callback<UpdateCustomerResponse>() {
            @Override
            public void onResponse(Call<UpdateCustomerResponse> call, Response<UpdateCustomerResponse> response) {
                LLog.__func__();
                if (!response.isSuccessful()) {
                    handlerHolder.sendEmptyMessage(DIALOG_ERROR);
                    return;
                }
                handlerHolder.sendEmptyMessage(DIALOG_DONE);
                getUserInfo();
                nameTV.setText(setNameContentView.getText().toString().trim());
            }

            @Override
            public void onFailure(Call<UpdateCustomerResponse> call, Throwable t) {
                LLog.__func__();
                handlerHolder.sendEmptyMessage(DIALOG_ERROR);
                SnackBarUtil.showMessageShort($(R.id.toolbar), getCanNotConnectServerStr());
            }
        });
    }

    private AppCompatDialog mLoadingDialog;
    private TextView dialogContentTV;

    /**
     * Shares mLoadingDialog with the String overload. The start text is set only when the dialog
     * is first created, so a reused dialog keeps whatever text it last showed.
     */
    private void showLoadingDialog() {
        if (mLoadingDialog == null) {
            mLoadingDialog = new AppCompatDialog(getMContext());
            View view = LayoutInflater.from(getMContext()).inflate(R.layout.bga_pp_dialog_loading, null);
            dialogContentTV = (TextView) view.findViewById(R.id.content_tv);
            dialogContentTV.setText("上传图片");
            dialogContentTV.setVisibility(View.VISIBLE);
            mLoadingDialog.setContentView(view);
        }
        mLoadingDialog.setCancelable(false);
        mLoadingDialog.show();
    }

    private String dialogContent;

    /**
     * Stores content in dialogContent so that a later DIALOG_CHANGE_CONTENT can apply it again.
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
            mLoadingDialog.setCancelable(false);
        }
        mLoadingDialog.show();
    }

    /**
     * Does nothing when the dialog was never created or is already hidden, so handler messages can
     * call it in any order.
     */
    private void dismissLoadingDialog() {
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }
    }

    /* -- 账户余额 -- */
    private void getAccountBalance() {
        // The body is a JSON string. getString throws on a missing key, so id, userId and userName
        // must be present even though their values are dropped. A JSONException leaves the labels,
        // counter and saved time unchanged, and a non-200 response is ignored with no message.
        RetrofitUtils.createRegisterService().customerHmcoin().enqueue(new retrofit2.Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                if (response.code() == 200) {
                    try {
                        if (response.body() != null) {
                            JSONObject json = new JSONObject(response.body());
                            json.getString("id");
                            json.getString("userId");
                            json.getString("userName");
                            String CurrentPrepaidCardAccountBalance = json.getString("moneyAccountBalance");
                            String CurrentCustomenrHmcoinAccountBalance = json.getString("hmcoinAccountBalance");
                            huimengbiYuETV.setText(String.format("￥ 慧盟币：%s", CurrentCustomenrHmcoinAccountBalance));
                            chongzhikaYuETV.setText(String.format("￥ 充值卡：%s", CurrentPrepaidCardAccountBalance));
                            SampleApplicationLike.getInstances().setCurrentCustomenrHmcoinAccountBalance(CurrentCustomenrHmcoinAccountBalance);
                            // Resets the visibility counter and stores the load time, which
                            // onSupportVisible later checks against now.
                            onVisibleCount = 0;
                            isAccountBlanceNeedUpdateFlag = false;
                            SampleApplicationLike.getInstances().saveLong("account_balance", new Date().getTime());
                            // The balance label click records position 9 and loads the balance.
                            // Navigation to HuiMengBiHomeFragment happens here, after that load
                            // succeeds, and only if no other item was clicked in between.
                            if (clickPosition == 9) {
                                clickPosition = 0;
                                EventBus.getDefault().post(new StartBrotherEvent(HuiMengBiHomeFragment.newInstance()));
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                LLog.__func__();
                SnackBarUtil.showMessageShort($(R.id.toolbar), getCanNotConnectServerStr());
            }
        });
    }

    /* -- save -- */
    private void saveCustomer(CustomerInfo.DataBean data) {
        // 记下当前顾客，显示头像和昵称，再取账户余额
        Customer customer = new Customer(data.getNickName(), data.getAvatarURL());
        // Replaces the application-wide customer, so onLazyInitView and LOAD_DATA find it from now
        // on.
        SampleApplicationLike.getInstances().setCustomer(customer);
        $T(R.id.logout_or_login_tv).setText("退出");
        if (customer.getAvatarURL() != null) {
            draweeView.setImageURI(customer.getAvatarURL());
        }
        if (XCheckUtils.isNotNull2(customer.getNickName())) {
            nameTV.setText(customer.getNickName());
        }
        // 代替还在等待的那次（onSupportVisible 发出时还没有顾客信息）
        handlerHolder.removeMessages(LOAD_DATA);
        handlerHolder.sendEmptyMessage(LOAD_DATA);
    }

    private void saveCustomer(AccountInfo data) {
        // 改名后服务器上的昵称记进当前顾客
        if (data != null && SampleApplicationLike.getInstances().getCustomer() != null) {
            // Only the nickname is copied into the stored customer; nameTV is not touched here
            // because updateCustomer already set it.
            SampleApplicationLike.getInstances().getCustomer().setNickName(data.getNickName());
        }
    }

    private void saveHouseRoomers(List<HouseRoomer> houseRoomerList) {
    }


    /**
     * -1 means no balance has loaded yet; each successful getAccountBalance sets it back to 0.
     */
    private int onVisibleCount = -1;
    private boolean isAccountBlanceNeedUpdateFlag = true;

    @Override
    public void onSupportVisible() {
        // Example: at -1, every visibility posts LOAD_DATA after 500 ms. A successful load sets 0,
        // and eleven more visibilities raise the count to 11. From then on, each visibility
        // compares DateUtil.parseDate of the stored time with that of now. When they differ it
        // posts a load, and the count stays at 11 until a load succeeds.
        if (onVisibleCount < 0) {
            handlerHolder.sendEmptyMessageDelayed(LOAD_DATA, 500);
        } else if (onVisibleCount > 10) {
            isAccountBlanceNeedUpdateFlag = !DateUtil.parseDate(SampleApplicationLike.getInstances().getLong("account_balance")).equals(DateUtil.parseDate(new Date().getTime()));
            if (isAccountBlanceNeedUpdateFlag) {
                handlerHolder.sendEmptyMessageDelayed(LOAD_DATA, 500);
                // Saving now, before the load returns, makes the next visibility's comparison
                // match, so the load is not posted again.
                SampleApplicationLike.getInstances().saveLong("account_balance", new Date().getTime());
            }
        } else if (onVisibleCount > MAX_SHOW_COUNT) {
            handlerHolder.sendEmptyMessageDelayed(LOAD_DATA, 500);
        } else {
            onVisibleCount = onVisibleCount + 1;
        }
    }
}
