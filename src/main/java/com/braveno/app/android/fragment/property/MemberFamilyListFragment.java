package com.braveno.app.android.fragment.property;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.braveno.app.android.R;
import com.braveno.app.android.common.util.ToastUtils;
import com.braveno.app.android.entityM.HouseBean;
import com.braveno.app.android.entityM.MemberFamilyBean;
import com.braveno.app.android.entityM.MemberFamilyResponse;
import com.braveno.app.android.fragment.adapter.MemberFamilyAdapter;
import com.braveno.app.android.fragment.base.BaseMainFragment;
import com.braveno.app.android.http.HttpMethods5;
import com.braveno.app.android.http.HttpResult3;
import com.braveno.app.android.subscribers.ProgressSubscriber;
import com.braveno.app.android.subscribers.SubscriberOnNextListener;
import com.braveno.app.android.utils.ACacheUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

import rx.Subscriber;

/**
 * Shows the household members of the cached default property. A user whose own status is
 * "INHABITANT" can delete other members by long-pressing them. Pending members can be approved or
 * refused, and any member with a phone number can be called.
 */
public class MemberFamilyListFragment extends BaseMainFragment implements EasyPermissions.PermissionCallbacks {
    private RecyclerView recyclerView;
    private ArrayList<MemberFamilyBean> memberFamilyBeanList;
    private MemberFamilyAdapter myAdapter;
    private String inhabitantStatus;
    private String houseId;
    private HouseBean houseBean;

    private SubscriberOnNextListener getMemberFamilyNext;
    private Subscriber<HttpResult3> subscriber2;
    private RefreshLayout refreshLayout;
    private SubscriberOnNextListener getHeadPortraitOnNext;
    private List<String> userIds;
    private Subscriber<HttpResult3> subscriber;
    private SubscriberOnNextListener getDeleteMemberFragmentNext;
    private SubscriberOnNextListener getExamineMemberFragmentNext;
    private Subscriber<HttpResult3> subscriber3;
    private Subscriber<Map<String, String>> subscriber4;

    public static MemberFamilyListFragment newInstance() {
        MemberFamilyListFragment fragment = new MemberFamilyListFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int setLayoutResourceID() {
        return R.layout.fragment_member_list;
    }

    @Override
    protected void setUpView() {
        initLoadView(true);
        setTitle("家庭成员", true);
        initClickListener(R.id.right_text);
    }

    @Override
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);
        ((TextView) $(R.id.right_text)).setText("添加成员");
        setRefresh();
        initView();
    }


    private void initView() {
        recyclerView = (RecyclerView) $(R.id.recyclerView);
        getCache();

        myAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {

            }
        });
        myAdapter.setOnItemLongClickListener(new BaseQuickAdapter.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(BaseQuickAdapter adapter, View view, final int position) {
                // Both checks use "INHABITANT" as a literal. Only a current user with that status
                // can delete, and never a member who is also "INHABITANT".
                if ("INHABITANT".equals(inhabitantStatus)) {
                    if (!"INHABITANT".equals(memberFamilyBeanList.get(position).getStatus())) {
                        new SweetAlertDialog(_mActivity, SweetAlertDialog.WARNING_TYPE)
                                .setTitleText("删除成员")
                                .setContentText("确定删除该成员吗？")
                                .setCancelText("取消").setConfirmText("确定")
                                .showCancelButton(true)
                                .setCancelClickListener(null)
                                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                                        sweetAlertDialog.dismiss();
                                        // position is the row index at long-press time. The delete
                                        // callback removes that same index, so the list must not
                                        // be reloaded or reordered while the dialog is open.
                                        deleteMemberFragment(memberFamilyBeanList.get(position).getInhabitantId(), position);
                                    }
                                }).show();
                    }
                }
                return false;
            }
        });
    }

    private void setRefresh() {
        refreshLayout = (RefreshLayout) $(R.id.refreshLayout);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                getMemberFamilyList();
            }
        });
    }

    private void setCache() {
        hasDate();
        myAdapter.setNewData(memberFamilyBeanList);
    }

    private void getCache() {

        // If no default property is cached, houseId stays null and the member list request is sent
        // with a null house id.
        houseBean = new HouseBean();
        houseBean = ACacheUtils.getInstances().getDefaultProperty(_mActivity);
        if (houseBean != null) {
            houseId = houseBean.getHouseId();
        }


        memberFamilyBeanList = new ArrayList<>();
        recyclerView.setLayoutManager(new LinearLayoutManager(_mActivity));
        // inhabitantStatus has not been assigned yet, so the adapter starts with null. It receives
        // the real status through setInhabitantStatus once the list arrives.
        myAdapter = new MemberFamilyAdapter(_mActivity, inhabitantStatus, memberFamilyBeanList, new MemberFamilyAdapter.onClickListener() {
            @Override
            public void onCallClick(final MemberFamilyBean bean) {
                if (!TextUtils.isEmpty(bean.getPhoneNumber())) {
                    new SweetAlertDialog(_mActivity, SweetAlertDialog.WARNING_TYPE)
                            .setTitleText("")
                            .setContentText("拨号:" + bean.getPhoneNumber() + "?")
                            .setCancelText("取消").setConfirmText("呼叫")
                            .showCancelButton(true)
                            .setCancelClickListener(null)
                            .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sweetAlertDialog) {
                                    sweetAlertDialog.dismiss();
                                    callPhone(bean);
                                }
                            }).show();
                }
            }

            @Override
            public void onRefuseClick(MemberFamilyBean bean, int position) {
                getAuditMemberFragment(bean.getInhabitantId(), position, false);
            }

            @Override
            public void onAgreeClick(MemberFamilyBean bean, int position) {
                getAuditMemberFragment(bean.getInhabitantId(), position, true);
            }
        });
        recyclerView.setAdapter(myAdapter);
        // memberFamilyBeanList was created empty just above, so this always takes the else branch
        // and fetches from the server.
        if (memberFamilyBeanList != null && memberFamilyBeanList.size() != 0) {
            hasDate();
        } else {
            getMemberFamilyList();
        }
    }

    /**
     * 权限管理
     */
    private final int RC_SETTINGS_SCREEN = 0x8f;
    /**
     * RC_CALL_PHONE_PERM tags the runtime permission request. RC_SETTINGS_SCREEN tags the
     * app-settings screen, whose return is handled in onActivityResult.
     */
    private final int RC_CALL_PHONE_PERM = 0x90;
    // 权限
    String[] perms = {Manifest.permission.CALL_PHONE};
    private MemberFamilyBean pendingCallBean;

    @AfterPermissionGranted(RC_CALL_PHONE_PERM)
    private void callPendingPhone() {
        callPhone(pendingCallBean);
    }

    /**
     * 动态权限申请 实现拨号功能
     */
    private void callPhone(MemberFamilyBean bean) {
        pendingCallBean = bean;
        // CALL_PHONE must be granted before dialing. ACTION_CALL
        // places the call directly, without the dialer's own confirmation, which is why the
        // confirm dialog comes first.
        if (EasyPermissions.hasPermissions(_mActivity, perms)) {
            Intent intent = new Intent(Intent.ACTION_CALL);
            //URL:统一资源定位符
            //URI:统一资源标示符（更广泛）
            Uri data = Uri.parse("tel:" + bean.getPhoneNumber());
            intent.setData(data);
            startActivity(intent);
        } else {
            EasyPermissions.requestPermissions(this, "通话需要相关权限", RC_CALL_PHONE_PERM, perms);
        }
    }

    private void getMemberFamilyList() {
        getMemberFamilyNext = new SubscriberOnNextListener<MemberFamilyResponse>() {
            @Override
            public void onNext(MemberFamilyResponse response) {

                // This only replaces the field. The adapter keeps showing the old rows until
                // setCache passes this list to setNewData.
                memberFamilyBeanList = response.getList();
                inhabitantStatus = response.getInhabitantStatus();
                $(R.id.right_text).setVisibility("INHABITANT".equals(inhabitantStatus) ? View.VISIBLE : View.GONE);
                $(R.id.right_text).setVisibility(View.GONE);
                // A null or empty response shows the empty view and skips the avatar request. The
                // adapter is not updated on this path.
                if (memberFamilyBeanList == null || memberFamilyBeanList.size() == 0) {
                    LoadEmpty("你还没有添加家庭成员", "快去添加吧");
                } else {
                    myAdapter.setInhabitantStatus(inhabitantStatus);
                    // Rows are rendered only after the avatar request ends, because each of its
                    // terminal callbacks calls setCache.
                    getHeadPortrait();
                }

            }

            @Override
            public void onCompleted() {
                // The argument is a delay in milliseconds before the refresh header closes.
                refreshLayout.finishRefresh(100);

            }

            @Override
            public void onError() {
                LoadError();
                refreshLayout.finishRefresh(100);
            }

            @Override
            public void onSocketTimeout() {
                refreshLayout.finishRefresh(100);
                connectionFailed(new onReconnectInface() {
                    @Override
                    public void onReconnect() {
                        getMemberFamilyList();
                    }
                }, true);
            }

            @Override
            public void onConnectException() {
                refreshLayout.finishRefresh(100);
                connectionFailed(new onReconnectInface() {
                    @Override
                    public void onReconnect() {
                        getMemberFamilyList();
                    }
                }, true);
            }
        };
        subscriber2 = new ProgressSubscriber(getMemberFamilyNext, _mActivity, false);

        HttpMethods5.getInstance().getMemberFamilyListInfo(subscriber2, houseId);

    }

    private void getHeadPortrait() {
        // One user id per member, in list order. Null or repeated ids are passed through
        // unchanged.
        userIds = new ArrayList<>();
        for (MemberFamilyBean bean : memberFamilyBeanList) {
            userIds.add(bean.getUserId());
        }

        getHeadPortraitOnNext = new SubscriberOnNextListener<Map<String, String>>() {


            @Override
            public void onNext(Map<String, String> map) {
                if (map != null && map.size() > 0) {
                    for (int i = 0; i < memberFamilyBeanList.size(); i++) {
                        MemberFamilyBean bean = memberFamilyBeanList.get(i);
                        // A member whose id is absent from the map gets a null avatar URL.
                        bean.setAvatarUrl(map.get(bean.getUserId()));
                        memberFamilyBeanList.set(i, bean);
                    }

                }
            }

            @Override
            public void onCompleted() {
                // setCache runs on every outcome, so the member list still shows when avatars
                // cannot be loaded.
                setCache();

            }

            @Override
            public void onError() {
                setCache();

            }

            @Override
            public void onSocketTimeout() {
                setCache();
            }

            @Override
            public void onConnectException() {
                setCache();
            }

        };
        subscriber4 = new ProgressSubscriber(getHeadPortraitOnNext, _mActivity, false);

        HttpMethods5.getInstance().getHeadPortraitOnNext(subscriber4, userIds);

    }


    private void deleteMemberFragment(String inhabitantId, final int position) {
        getDeleteMemberFragmentNext = new SubscriberOnNextListener<HttpResult3>() {
            @Override
            public void onNext(HttpResult3 result) {
                // The item is removed only after the server confirms. On a timeout or connection
                // failure only a toast is shown, and the row stays.
                memberFamilyBeanList.remove(position);
                setCache();
            }

            @Override
            public void onCompleted() {

            }

            @Override
            public void onError() {

            }

            @Override
            public void onSocketTimeout() {
                ToastUtils.showCenterToast("删除失败", 200);
            }

            @Override
            public void onConnectException() {
                ToastUtils.showCenterToast("删除失败", 200);
            }

        };

        subscriber = new ProgressSubscriber(getDeleteMemberFragmentNext, _mActivity);

        HttpMethods5.getInstance().getDeleteMemberFragment(subscriber, inhabitantId);

    }

    private void getAuditMemberFragment(String inhabitantId, final int position, final Boolean agree) {
        getExamineMemberFragmentNext = new SubscriberOnNextListener<HttpResult3>() {
            @Override
            public void onNext(HttpResult3 result) {
                // Approving keeps the row and marks it agreed. Refusing removes the row at the
                // index captured when the button was pressed.
                if (agree) {
                    MemberFamilyBean bean = memberFamilyBeanList.get(position);
                    bean.setAgree(agree);
                    memberFamilyBeanList.set(position, bean);
                } else {
                    memberFamilyBeanList.remove(position);
                }

                // setNewData hands the changed list back to the adapter so the row change becomes
                // visible.
                setCache();
            }

            @Override
            public void onCompleted() {

            }

            @Override
            public void onError() {

            }

            @Override
            public void onSocketTimeout() {

            }

            @Override
            public void onConnectException() {
                ToastUtils.showCenterToast("审核失败，服务器出错", 200);

            }

        };
        subscriber3 = new ProgressSubscriber(getExamineMemberFragmentNext, _mActivity);
        HttpMethods5.getInstance().getAuditMemberFragment(subscriber3, inhabitantId, agree);
    }

    @Override
    protected void onFragmentResult(int requestCode, int resultCode, Bundle data) {
        super.onFragmentResult(requestCode, resultCode, data);
        // Any OK result from a child fragment, including the add-member page, triggers
        // autoRefresh. That fires onRefresh and reloads the list.
        if (resultCode == Activity.RESULT_OK) {
            refreshLayout.autoRefresh();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.right_text:
                start(AddMemberFamilyFragment.newInstance());
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unsubscribing stops pending requests from delivering callbacks that touch views or the
        // list after the fragment is destroyed.
        if (subscriber != null && !subscriber.isUnsubscribed()) {
            subscriber.unsubscribe();
        }
        if (subscriber2 != null && !subscriber2.isUnsubscribed()) {
            subscriber2.unsubscribe();
        }
        if (subscriber3 != null && !subscriber3.isUnsubscribed()) {
            subscriber3.unsubscribe();
        }
        if (subscriber4 != null && !subscriber4.isUnsubscribed()) {
            subscriber4.unsubscribe();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Forward results to EasyPermissions
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // Some permissions have been denied
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            new AppSettingsDialog.Builder(this, getString(R.string.rationale_ask_again))
                    .setTitle(getString(R.string.title_settings_dialog))
                    .setPositiveButton(getString(R.string.setting))
                    .setNegativeButton(getString(R.string.cancel), null /* click listener */)
                    .setRequestCode(RC_SETTINGS_SCREEN)
                    .build()
                    .show();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == RC_SETTINGS_SCREEN) {
            // The toast is shown on every return from the settings screen, whether or not the
            // permission was granted there.
            Toast.makeText(_mActivity, "请到设置中开启通话权限", Toast.LENGTH_SHORT).show();
        }
    }
}
