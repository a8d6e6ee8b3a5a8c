/*
 * Shows an all-applications screen with two four-column grids: a fixed row of four property
 * shortcuts, and a life-service list fetched from the server for the current rzoneId and
 * rzoneType. setUpView copies the newInstance arguments into fields, and onLazyInitView then
 * registers with EventBus and builds both grids, so the life-service request uses those argument
 * values. A shortcut tap needs a login and a houseId. It then picks a bill, repair or complaint
 * screen from the cached rzone type, or fetches the hotline number and dials it once CALL_PHONE is
 * granted. A StartEventLocationPropertyFalse event reloads the house fields from the cached
 * default property.
 */
package com.braveno.app.android.fragment.property;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ta.utdid2.android.utils.StringUtils;
import com.braveno.app.android.R;
import com.braveno.app.android.activity.login.LoginActivity;
import com.braveno.app.android.application.SampleApplicationLike;
import com.braveno.app.android.common.util.MyImageLoader;
import com.braveno.app.android.entityM.LifeServiceBean;
import com.braveno.app.android.entityM.PropertRecommendBean;
import com.braveno.app.android.entityM.RzonDetailBean;
import com.braveno.app.android.event.StartEventLocationPropertyFalse;
import com.braveno.app.android.fragment.base.BaseMainFragment;
import com.braveno.app.android.fragment.main.WebActivity2;
import com.braveno.app.android.fragment.property2.FindMyHouseFragment2;
import com.braveno.app.android.fragment.property2.RepairFragmentNewL;
import com.braveno.app.android.fragment.property2.RepairFragmentl;
import com.braveno.app.android.http.HttpMethods5;
import com.braveno.app.android.http.HttpResult3;
import com.braveno.app.android.http.HttpResult5;
import com.braveno.app.android.leRuanBean.HouseBeanl;
import com.braveno.app.android.subscribers.ProgressSubscriber;
import com.braveno.app.android.subscribers.SubscriberOnNextListener;
import com.braveno.app.android.utils.ACacheUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

import rx.Subscriber;

public class AllApplicationsFragment extends BaseMainFragment implements EasyPermissions.PermissionCallbacks {
    private RecyclerView recyclerView1, recyclerView3;
    private List<PropertRecommendBean> iconList;
    /**
     * iconProperty and iconTitle are parallel arrays: index i gives the icon and title of grid
     * cell i, and onItemClick relies on this order (0 payment, 1 repair, 2 complaint, 3 call).
     * Both arrays must keep the same length, because showRecycleItem loops over iconProperty and
     * indexes iconTitle with the same i.
     */
    private int[] iconProperty = {R.drawable.property_icon1, R.drawable.property_icon3, R.drawable.property_icon5, R.drawable.property_icon4};
    private String[] iconTitle = {"物业缴费", "报修报事", "投诉建议", "呼叫物业"};
    private MyAdapter myAdapter;
    private MyAdapter3 myAdapter3;
    private String houseId;
    private String residentialId;
    private String rzoneType = "";
    private String rzoneId;
    private HouseBeanl houseBean;
    private SubscriberOnNextListener getRzonDetailsOnNext, getLifeServiceOnNext;
    private Subscriber<HttpResult3> subscriber;
    private Subscriber<HttpResult5> subscriber5;
    /**
     * Shared by the life-service click listener and the fetch callback; onNext replaces it with
     * the list handed to the adapter, so a tapped position indexes the same list the grid shows.
     */
    private List<LifeServiceBean> lifeServiceBeans;
    /**
     * Life-service items of this application type are ignored when tapped.
     */
    private static final String JSAPI = "JSAPI";
    private static final String H5 = "H5";

    /**
     * The four ids travel in the arguments bundle under fixed keys that setUpView reads back.
     */
    public static AllApplicationsFragment newInstance(String houseId, String residentialId, String rzoneType, String rzoneId) {
        AllApplicationsFragment fragment = new AllApplicationsFragment();
        Bundle bundle = new Bundle();
        bundle.putString("houseId", houseId);
        bundle.putString("residentialId", residentialId);
        bundle.putString("rzoneType", rzoneType);
        bundle.putString("rzoneId", rzoneId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int setLayoutResourceID() {
        return R.layout.fragment_allapplications;
    }

    @Override
    protected void setUpView() {
        setTitle("全部应用", true);
        houseId = getArguments().getString("houseId");
        residentialId = getArguments().getString("residentialId");
        rzoneType = getArguments().getString("rzoneType");
        rzoneId = getArguments().getString("rzoneId");
    }

    @Override
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);
        // Paired with the unregister in onDestroy; while registered, StartEventLocation2 receives
        // house-change events.
        EventBus.getDefault().register(this);
        initView();
    }


    private void initView() {

        recyclerView1 = $(R.id.recy1);
        recyclerView3 = $(R.id.recy3);
        // initLifeService must run before getLifeServiceOnList, because the fetch callback calls
        // setNewData on myAdapter3, which only exists after initLifeService.
        showRecycleItem();//常用应用
        initLifeService();//生活服务
        getLifeServiceOnList();//生活服务
    }

    private void showRecycleItem() {
        iconList = new ArrayList<>();
        for (int i = 0; i < iconProperty.length; i++) {
            PropertRecommendBean propertRecommendBean = new PropertRecommendBean();
            propertRecommendBean.setIconDrawable(iconProperty[i]);
            propertRecommendBean.setIconTitle(iconTitle[i]);
            iconList.add(propertRecommendBean);
        }

        myAdapter = new MyAdapter(iconList);
        myAdapter.openLoadAnimation();
        recyclerView1.setLayoutManager(new GridLayoutManager(getMContext(), 4, GridLayoutManager.VERTICAL, false));
        recyclerView1.setAdapter(myAdapter);
        myAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // When no user is logged in, loginCheck opens LoginActivity and returns false, so
                // the tap does nothing more.
                if (loginCheck()) {
                    // With no house selected, every shortcut position leads to the house picker
                    // instead.
                    if (StringUtils.isEmpty(houseId)) {
                        choiceHouse();
                    } else {
                        if (position == 0) {
                            // The branch uses the rzone type stored in ACacheUtils, not the
                            // rzoneType field. A type other than the three cases matches nothing
                            // and the tap has no effect; "LER_NEW" communities only get a dialog
                            // saying bill payment is not supported.
                            switch (ACacheUtils.getInstances().rzoneType(_mActivity)) {
                                case "LER":
                                    start(BillNewFragmentl.newInstance());
                                    break;
                                case "HUIM":
                                    start(BillNewFragment.newInstance());
                                    break;
                                case "LER_NEW":
                                    new SweetAlertDialog(_mActivity, SweetAlertDialog.ERROR_TYPE)
                                            .setTitleText("")
                                            .setContentText("该小区暂不支持此操作")
                                            .setConfirmText("关闭")
                                            .show();
                                    break;
                            }
                        } else if (1 == position) {
                            // Each community type opens its own repair screen, with its own kind
                            // argument for the request.
                            switch (ACacheUtils.getInstances().rzoneType(_mActivity)) {
                                case "LER":
                                    start(RepairFragmentl.newInstance("WORK_ORDER"));
                                    break;
                                case "HUIM":
                                    start(RepairFragment.newInstance("REPAIR"));
                                    break;
                                case "LER_NEW":
                                    start(RepairFragmentNewL.newInstance("报修"));
                                    break;
                            }
                        } else if (2 == position) {
                            switch (ACacheUtils.getInstances().rzoneType(_mActivity)) {
                                case "LER":
                                    start(RepairFragmentl.newInstance("COMPLAINT"));
                                    break;
                                case "HUIM":
                                    start(RepairFragment.newInstance("COMPLAINT"));
                                    break;
                                case "LER_NEW":
                                    start(RepairFragmentNewL.newInstance("投诉"));
                                    break;
                            }
                        } else if (3 == position) {
                            // With no residentialId, the "hotline not yet available" dialog
                            // appears without any network request.
                            if (StringUtils.isEmpty(residentialId)) {
                                new SweetAlertDialog(_mActivity, SweetAlertDialog.ERROR_TYPE)
                                        .setTitleText("")
                                        .setContentText("该小区暂未开通管家热线，请等待")
                                        .setConfirmText("关闭")
                                        .show();
                            } else {
                                getRzoneDetail();
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * Builds a listener that only reacts to a successful response; error, timeout and connection
     * callbacks are empty, so after a failure the life-service grid keeps its initial empty list.
     */
    private void getLifeServiceOnList() {
        getLifeServiceOnNext = new SubscriberOnNextListener<List<LifeServiceBean>>() {
            @Override
            public void onNext(List<LifeServiceBean> lifeServiceBeans1) {
                lifeServiceBeans = lifeServiceBeans1;
                // A null or empty result changes the field but leaves the adapter showing the list
                // it already had.
                if (null != lifeServiceBeans && lifeServiceBeans.size() > 0) {
                    myAdapter3.setNewData(lifeServiceBeans);
                }
            }

            @Override
            public void onError() {
            }

            @Override
            public void onCompleted() {

            }

            @Override
            public void onSocketTimeout() {

            }

            @Override
            public void onConnectException() {

            }
        };
        subscriber5 = new ProgressSubscriber<>(getLifeServiceOnNext, _mActivity, false);
        // Sends the field values current at init time; a later house-change event updates the
        // fields but does not refetch.
        HttpMethods5.getInstance().getLifeServiceInfo(subscriber5, rzoneId, rzoneType);
    }


    private void initLifeService() {
        lifeServiceBeans = new ArrayList<>();
        myAdapter3 = new MyAdapter3(lifeServiceBeans);
        myAdapter3.openLoadAnimation();
        recyclerView3.setLayoutManager(new GridLayoutManager(getMContext(), 4, GridLayoutManager.VERTICAL, false));
        recyclerView3.setAdapter(myAdapter3);
        myAdapter3.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Any item whose applicationType is not "JSAPI" opens its thirdPartyUrl in
                // WebActivity2, titled with the application name.
                if (!JSAPI.equals(lifeServiceBeans.get(position).getApplicationType())) {
                    WebActivity2.startActivity(_mActivity, lifeServiceBeans.get(position).getThirdPartyUrl(), lifeServiceBeans.get(position).getApplicationName());
                }
            }
        });
    }

    //获取管家热线
    private void getRzoneDetail() {
        // Three outcomes: a null bean and a bean with an empty telNumber both show the "hotline
        // not yet available" dialog. Otherwise a confirm dialog shows the number, and "呼叫"
        // dismisses it and passes the same number to callPhone.
        getRzonDetailsOnNext = new SubscriberOnNextListener<RzonDetailBean>() {
            @Override
            public void onNext(final RzonDetailBean rzonDetailBean) {
                if (null == rzonDetailBean) {
                    new SweetAlertDialog(_mActivity, SweetAlertDialog.ERROR_TYPE)
                            .setTitleText("")
                            .setContentText("该小区暂未开通管家热线，请等待")
                            .setConfirmText("关闭")
                            .show();
                } else {
                    if (StringUtils.isEmpty(rzonDetailBean.getTelNumber())) {
                        new SweetAlertDialog(_mActivity, SweetAlertDialog.ERROR_TYPE)
                                .setTitleText("")
                                .setContentText("该小区暂未开通管家热线，请等待")
                                .setConfirmText("关闭")
                                .show();
                    } else {
                        new SweetAlertDialog(_mActivity, SweetAlertDialog.WARNING_TYPE)
                                .setTitleText("")
                                .setContentText("客服电话：" + rzonDetailBean.getTelNumber())
                                .setCancelText("取消")
                                .setConfirmText("呼叫")
                                .showCancelButton(true)
                                .setCancelClickListener(null)
                                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                                        sweetAlertDialog.dismiss();
                                        callPhone(rzonDetailBean.getTelNumber());
                                    }
                                })
                                .show();
                    }
                }
            }

            @Override
            public void onConnectException() {

            }

            @Override
            public void onCompleted() {

            }

            @Override
            public void onSocketTimeout() {

            }

            @Override
            public void onError() {

            }
        };
        // Kept in a field so onDestroy can unsubscribe a request still pending; each hotline tap
        // replaces it with a new one.
        subscriber = new ProgressSubscriber<>(getRzonDetailsOnNext, _mActivity);
        HttpMethods5.getInstance().getRzoneDetailInfo(subscriber, residentialId);
    }


    /**
     * Returns true only for a logged-in user; for anyone else it also starts LoginActivity as a
     * side effect.
     */
    public Boolean loginCheck() {
        Boolean isLogin = false;
        if (!SampleApplicationLike.getInstances().getLogin()) {
            startActivity(new Intent(getActivity(), LoginActivity.class));
        } else {
            isLogin = true;
        }
        return isLogin;
    }

    /**
     * Request code given to AppSettingsDialog when the call permission was permanently denied.
     */
    private final int RC_SETTINGS_SCREEN = 133;
    private final int RC_CALL_PHONE_PERM = 134;

    /**
     * Holds the last number passed to callPhone, so the call can be retried with the same number
     * after the permission is granted.
     */
    private String pendingTelNumber;

    /**
     * 拨打电话
     */
    @AfterPermissionGranted(RC_CALL_PHONE_PERM)
    private void callPendingPhone() {
        // EasyPermissions runs this once every permission requested under RC_CALL_PHONE_PERM is
        // granted; callPhone then passes its permission check and places the call.
        callPhone(pendingTelNumber);
    }

    private void callPhone(String string) {
        // Saved before the check, so the number is available even if this call ends in a
        // permission request.
        pendingTelNumber = string;
        // Every entry in perms must be granted before dialing. Otherwise this requests them with
        // RC_CALL_PHONE_PERM and does not dial in this call.
        if (EasyPermissions.hasPermissions(_mActivity, perms)) {
            // ACTION_CALL places the call directly rather than opening the dialer, which is why
            // CALL_PHONE is required; a number 12345 becomes the URI tel:12345.
            Intent intent = new Intent(Intent.ACTION_CALL);
            Uri data = Uri.parse("tel:" + string);
            intent.setData(data);
            startActivity(intent);
        } else {
            EasyPermissions.requestPermissions(this, "通话需要相关权限", RC_CALL_PHONE_PERM, perms);
        }
    }




    /**
     * The permission set checked and requested before each call.
     */
    String[] perms = {
            Manifest.permission.CALL_PHONE
    };

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwarding the result is what runs callPendingPhone once the permission is granted.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    /**
     * Left empty because placing the call after a grant is done by the annotated callPendingPhone.
     */
    @Override
    public void onPermissionsGranted(int i, List<String> list) {
    }

    /**
     * 选择房屋
     */
    private void choiceHouse() {
        // Opens the house picker in "switchHouse" mode, passing the current houseId.
        start(FindMyHouseFragment2.newInstance("switchHouse", houseId));
    }

    @Override
    public void onPermissionsDenied(int i, List<String> list) {
        // The settings dialog appears only for a "don't ask again" denial; after a plain denial
        // nothing is shown, and the next call attempt asks again.
        if (EasyPermissions.somePermissionPermanentlyDenied(this, list)) {
            new AppSettingsDialog.Builder(this, getString(R.string.rationale_ask_again))
                    .setTitle(getString(R.string.title_settings_dialog))
                    .setPositiveButton(getString(R.string.setting))
                    .setNegativeButton(getString(R.string.cancel), null /* click listener */)
                    .setRequestCode(RC_SETTINGS_SCREEN)
                    .build()
                    .show();
        }
    }


    @Subscribe
    public void StartEventLocation2(StartEventLocationPropertyFalse selpf) {
        // Reloads the default house from the cache. If there is none, all four ids become empty
        // strings, so the next shortcut tap leads to the house picker and the hotline shortcut
        // shows its "not available" dialog.
        houseBean = ACacheUtils.getInstances().getDefaultPropertyl(_mActivity);
        if (null != houseBean) {
            houseId = houseBean.getHouseID();
            rzoneId = houseBean.getRzoneId();
            rzoneType = houseBean.getRzoneType();
            residentialId = houseBean.getHmRzoneID();
        } else {
            houseId = "";
            rzoneId = "";
            rzoneType = "";
            residentialId = "";
        }

    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unsubscribing the hotline request stops a late response from opening a dialog on a
        // destroyed fragment.
        EventBus.getDefault().unregister(this);
        if (null != subscriber && !subscriber.isUnsubscribed()) {
            subscriber.unsubscribe();
        }
    }

    /**
     * Binds a LifeServiceBean into the shared four-grid cell layout: the logo URL is loaded as a
     * circular image, the name becomes the title, and the "more" block is hidden.
     */
    class MyAdapter3 extends BaseQuickAdapter<LifeServiceBean, BaseViewHolder> {


        public MyAdapter3(List<LifeServiceBean> list) {
            super(R.layout.item_4_tuijian, list);
        }

        @Override
        protected void convert(BaseViewHolder holder, LifeServiceBean item) {
            holder.setVisible(R.id.icon, true);
            holder.setVisible(R.id.LinearLayout_more, false);
            MyImageLoader.getInstance().displayCircularImage(_mActivity, item.getLogo(), (ImageView) holder.getView(R.id.icon));
            holder.setText(R.id.title, item.getApplicationName());
        }
    }

    /**
     * Same cell layout as MyAdapter3, but the icon comes from a local drawable resource instead of
     * a URL.
     */
    class MyAdapter extends BaseQuickAdapter<PropertRecommendBean, BaseViewHolder> {

        public MyAdapter(List<PropertRecommendBean> list) {
            super(R.layout.item_4_tuijian, list);
        }

        @Override
        protected void convert(BaseViewHolder helper, PropertRecommendBean item) {
            helper.setVisible(R.id.icon, true);
            helper.setVisible(R.id.LinearLayout_more, false);
            helper.setImageResource(R.id.icon, item.getIconDrawable());
            helper.setText(R.id.title, item.getIconTitle());
        }
    }
}
