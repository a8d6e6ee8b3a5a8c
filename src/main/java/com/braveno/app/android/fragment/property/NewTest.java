/*
 * Acts as a test hub screen whose buttons open other property screens. setUpView registers click
 * handlers on a set of view ids, and onClick switches on the clicked id to start the matching
 * fragment or the customer-service activity. showAuthentication shows a popup with two choices,
 * household or staff, each of which dismisses it and opens a screen. It works with backgroundAlpha
 * to dim the window while the popup is up and restore it when the popup is dismissed.
 */
package com.braveno.app.android.fragment.property;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import com.braveno.app.android.R;
import com.braveno.app.android.common.popup.BasePopupWindow;
import com.braveno.app.android.dialog.AuthenticationDialog;
import com.braveno.app.android.entityM.HouseBean;
import com.braveno.app.android.fragment.base.BaseMainFragment;
import com.braveno.app.android.fragment.location.MyCustomerServiceActivity;
import com.braveno.app.android.leRuanBean.HouseBeanl;

//测试
public class NewTest extends BaseMainFragment {
    private AuthenticationDialog authenticationDialog;
    private HouseBean houseBean;

    public static NewTest newInstance() {
        return new NewTest();
    }

    @Override
    protected void setUpView() {
        // Ids with no case in onClick, such as pre_payment, are registered but do nothing when
        // tapped.
        initClickListener(R.id.customer_service,R.id.house_adm,R.id.member_family,R.id.pre_payment,R.id.my_car,R.id.server_text,
                R.id.Bill_details,R.id.payment_record,R.id.recycle_banner);
    }

    @Override
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);
        setTitle("测试",true);
    }

    //展示身份认证弹窗
    private void showAuthentication() {
        // The click handler reads the authenticationDialog field, which is assigned before the
        // dialog can be shown or tapped.
        authenticationDialog = new AuthenticationDialog(_mActivity, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int i = v.getId();
                // Each choice dismisses the popup before starting the next screen, which also
                // restores the window through the dismiss listener.
                if (i == R.id.household_text) {//住户身份认证
                    authenticationDialog.dismiss();
                    start(AddHouseFragment.newInstance());//添加房屋

                } else if (i == R.id.staff_text) {//园区员工(物业人员)
                    authenticationDialog.dismiss();
                    start(HouseListFragment.newInstance(false));

                }
            }
        });
        // The popup is centred over the activity's main_LinearLayout view.
        authenticationDialog.showAtLocation((View) _mActivity.findViewById(R.id.main_LinearLayout), Gravity.CENTER, 0, 0);
        // The window is dimmed while the popup shows, and the dismiss listener below brings it
        // back to full opacity.
        backgroundAlpha(0.4f);
        authenticationDialog.setOnDismissListener(new BasePopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                //弹出框消失时的背景恢复为1
                backgroundAlpha(1f);
            }
        });
    }

    /**
     * 设置添加屏幕的背景透明度
     *
     * @param bgAlpha 透明度
     */
    private void backgroundAlpha(float bgAlpha) {
        // An alpha of exactly 1 clears FLAG_DIM_BEHIND and any other value adds it; for example,
        // 0.4f sets alpha 0.4 and dims, and 1f undoes both.
        WindowManager.LayoutParams lp = _mActivity.getWindow().getAttributes();
        lp.alpha = bgAlpha; //0.0-1.0
        if (bgAlpha == 1) {
            _mActivity.getWindow().
                    clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        } else {
            _mActivity.getWindow().
                    addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
        // The changed attributes take effect only once written back to the window.
        _mActivity.getWindow().setAttributes(lp);
    }

    @Override
    protected int setLayoutResourceID() {
        return R.layout.fragment_text;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.customer_service://客服
                // The customer-service activity is opened with two empty strings.
                MyCustomerServiceActivity.startActivity(_mActivity, "", "");
                break;
            case R.id.house_adm:
                start(HouseListFragment.newInstance(false));
                break;
            case R.id.member_family:
                start(MemberFamilyListFragment.newInstance());
                break;
            case R.id.my_car:
                start(MyCarListFragment.newInstance());
                break;
            case R.id.server_text:
                start(ServiceRemindingFragment.newInstance());
                break;
            case R.id.Bill_details:
                start(UnpaidBillFragment.newInstance());
                break;
            case R.id.payment_record:
                // The payment record screen gets a freshly built, empty HouseBeanl.
                start(PaymentRecordFragment.newInstance(new HouseBeanl()));
                break;
            case R.id.recycle_banner:
                start(RecycleBannerFragment.newInstance());
                break;
        }
    }

}
