/*
 * Shows a form to add or edit a household member for a house. It starts from an optional
 * MemberFamilyBean argument, where an empty inhabitant id means add. initData fills the default
 * relationship, gender and the cached default house. Bottom pickers change relationship and
 * gender, and a house list opened for result (request code 2000) replaces the house. Save
 * validates the fields through LoginUtils, builds a fresh bean from the screen, and sends it with
 * an isNew flag. Success closes with RESULT_OK.
 */
package com.braveno.app.android.fragment.property;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.bigkoo.pickerview.listener.OnItemSelectedListener;
import com.ta.utdid2.android.utils.StringUtils;
import com.braveno.app.android.R;
import com.braveno.app.android.common.popup.BasePopupWindow;
import com.braveno.app.android.common.util.ToastUtils;
import com.braveno.app.android.dialog.BottomChoicePop;
import com.braveno.app.android.entityM.HouseBean;
import com.braveno.app.android.entityM.MemberFamilyBean;
import com.braveno.app.android.fragment.base.BaseMainFragment;
import com.braveno.app.android.http.HttpMethods5;
import com.braveno.app.android.http.HttpResult3;
import com.braveno.app.android.subscribers.ProgressSubscriber;
import com.braveno.app.android.subscribers.SubscriberOnNextListener;
import com.braveno.app.android.utils.ACacheUtils;
import com.braveno.app.android.utils.LoginUtils;
import com.braveno.app.android.utils.RotateUtils;
import com.braveno.app.android.utils.UnitState;

import java.util.ArrayList;
import java.util.List;

/**
 * 添加家庭成员
 */

public class AddMemberFamilyFragment extends BaseMainFragment {


    /**
     * Shown or hidden by the up_LinearLayout toggle, whose state is kept in up.
     */
    private LinearLayout explain_linearLayout;

    private EditText name_text;
    private EditText phone_text;
    private TextView choice_house;
    private TextView relationship_text;
    private TextView gender_text;
    private TextView content_member;

    private BottomChoicePop relationshipDialog;
    private BottomChoicePop genderDialog;

    private List<String> relationshipList;
    private List<String> genderList;

    /**
     * These start from the cached default property in initData and are replaced when a house comes
     * back from the house list. houseId is what gets sent.
     */
    private String houseId;
    private String houseName;
    /**
     * Null or empty means add mode. It decides the title, the success message, the isNew flag and
     * whether the submitted bean carries an id.
     */
    private String inhabitantId;

    private HouseBean houseBean;
    private MemberFamilyBean item;

    /**
     * Starts true; each toggle click flips it after using its old value.
     */
    private Boolean up = true;


    private SubscriberOnNextListener addMemberFamilyNext;

    public AddMemberFamilyFragment() {

    }

    /**
     * Passing a member whose inhabitant id is empty still opens the form in add mode.
     */
    public static AddMemberFamilyFragment newInstance(MemberFamilyBean item) {
        AddMemberFamilyFragment fragment = new AddMemberFamilyFragment();
        Bundle args = new Bundle();
        args.putSerializable("item", item);
        fragment.setArguments(args);
        return fragment;
    }

    public static AddMemberFamilyFragment newInstance() {
        return new AddMemberFamilyFragment();
    }

    @Override
    protected int setLayoutResourceID() {
        return R.layout.fragment_add_member_family;
    }

    @Override
    protected void setUpView() {
        initClickListener(R.id.save_btn, R.id.relationship_LinearLayout, R.id.choice_house, R.id.gender_linearLayout, R.id.up_LinearLayout);
    }

    @Override
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);
        // newInstance() without a member leaves the arguments unset
        Bundle args = getArguments();
        item = args != null ? (MemberFamilyBean) args.getSerializable("item") : null;
        name_text = $(R.id.name_text);
        phone_text = $(R.id.phone_text);
        choice_house = $(R.id.choice_house);
        content_member = $(R.id.content_member);
        relationship_text = (TextView) $(R.id.relationship_text);
        gender_text = (TextView) $(R.id.gender_text);
        explain_linearLayout = $(R.id.explain_linearLayout);
        // The defaults come first, so an edited member's stored relationship is shown over them.
        initData();

        if (item != null) {
            inhabitantId = item.getInhabitantId();
            if (StringUtils.isEmpty(inhabitantId)) {
                setTitle("添加成员", true);
                ((TextView) $(R.id.save_btn)).setText("添加");
                content_member.setVisibility(View.VISIBLE);
            } else {
                setTitle("修改成员", true);
                ((TextView) $(R.id.save_btn)).setText("修改");
                content_member.setVisibility(View.INVISIBLE);
                name_text.setText(item.getName());
                phone_text.setText(item.getPhoneNumber());
                // Turns the stored status code into the picker label. submitMemberFamily maps the
                // label back with UnitInhabitantStatus, so the two mappings must agree.
                relationship_text.setText(UnitState.UnitInhabitant(item.getStatus()));

            }
        } else {
            setTitle("添加成员", true);
            ((TextView) $(R.id.save_btn)).setText("添加");
            content_member.setVisibility(View.VISIBLE);
        }
    }


    /**
     * 加载默认指令 家人 男
     */
    private void initData() {

        // The picker returns a position into these lists, so the label shown is the entry at that
        // index.
        relationshipList = new ArrayList<>();
        relationshipList.add("家人");
        relationshipList.add("租客");
        relationship_text.setText("家人");

        genderList = new ArrayList<>();
        genderList.add("男");
        genderList.add("女");
        gender_text.setText("男");

        houseBean = new HouseBean();
        houseBean = ACacheUtils.getInstances().getDefaultProperty(_mActivity);
        houseId = houseBean.getHouseId();
        // Example: zone "A", building "3", no unit, house "101" gives "A 3-101"; with unit "2" it
        // gives "A 3-2-101".
        houseName = houseBean.getrzoneName() + " " + houseBean.getBuildingCode() + "-"
                + (StringUtils.isEmpty(houseBean.getUnit()) ? "" : houseBean.getUnit() + "-") + houseBean.getHouseCode();
        if (!StringUtils.isEmpty(houseName) && !StringUtils.isEmpty(houseId)) {
            choice_house.setText(houseName);
        }

    }


    /**
     * 选择成员
     */
    private void ChoiceRelationship() {

        // A new popup is built on each click. Picking an item dismisses it and writes the chosen
        // label into relationship_text.
        relationshipDialog = new BottomChoicePop(_mActivity, relationshipList, new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int position) {
                relationshipDialog.dismiss();
                relationship_text.setText(relationshipList.get(position));
            }
        });

        relationshipDialog.showAtLocation((View) _mActivity.findViewById(R.id.main_LinearLayout), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);//设置layout在PopupWindow中显示的位置
        // The window is dimmed while the popup is open, and the dismiss listener below sets it
        // back to full opacity.
        backgroundAlpha(0.6f);
        relationshipDialog.setOnDismissListener(new BasePopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {

                backgroundAlpha(1f);
            }
        });

    }

    /**
     * 选择性别
     */
    private void ChoiceGender() {

        // Same pattern as the relationship picker, over genderList and gender_text.
        genderDialog = new BottomChoicePop(_mActivity, genderList, new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int position) {
                genderDialog.dismiss();
                gender_text.setText(genderList.get(position));
            }
        });

        genderDialog.showAtLocation((View) _mActivity.findViewById(R.id.main_LinearLayout), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);//设置layout在PopupWindow中显示的位置
        backgroundAlpha(0.6f);
        genderDialog.setOnDismissListener(new BasePopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {

                backgroundAlpha(1f);
            }
        });

    }


    /**
     * The success text is chosen from the inhabitantId field rather than isNew. Both come from the
     * same emptiness check at save time, so they agree.
     */
    private void getAddMemberFamilyInfo(final MemberFamilyBean bean,final boolean isNew) {

        addMemberFamilyNext = new SubscriberOnNextListener<HttpResult3>() {
            @Override
            public void onNext(HttpResult3 httpResult) {

                new SweetAlertDialog(_mActivity, SweetAlertDialog.SUCCESS_TYPE)
                        .setTitleText("")
                        .setContentText(StringUtils.isEmpty(inhabitantId)? "添加成员成功,等待对方验证，稍后将以短信通知该用户" : "修改成员成功!")
                        .setConfirmText("关闭")
                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sDialog) {
                                sDialog.dismissWithAnimation();
                                Bundle bundle = new Bundle();
                                setFragmentResult(RESULT_OK, bundle);
                                AddMemberFamilyFragment.this.pop();

                            }
                        })
                        .show();
            }

            @Override
            public void onSocketTimeout() {
                ToastUtils.showCenterToast("网络连接超时，请稍后重试", 200);
            }

            @Override
            public void onConnectException() {
                ToastUtils.showCenterToast("暂无网络连接，请确认设备连接网络", 200);
            }

            @Override
            public void onError() {
            }

            @Override
            public void onCompleted() {
            }
        };

        HttpMethods5.getInstance().getAddMemberFamilyInfo(new ProgressSubscriber(addMemberFamilyNext, _mActivity), bean,isNew);

    }


    /**
     * Builds a new bean from what is on screen instead of editing the argument bean. The id is set
     * only in edit mode, and gender and relationship labels are turned into codes.
     */
    private MemberFamilyBean submitMemberFamily() {
        MemberFamilyBean bean = new MemberFamilyBean();

        if (!StringUtils.isEmpty(inhabitantId)) {
            bean.setInhabitantId(inhabitantId);
        }
        bean.setHouseId(houseId);
        bean.setName(name_text.getText().toString());
        bean.setPhoneNumber(phone_text.getText().toString());
        bean.setGender(getGenderStrCode(gender_text.getText().toString()));
        bean.setHouseId(houseId);
        bean.setStatus(UnitState.UnitInhabitantStatus(relationship_text.getText().toString()));

        return bean;

    }

    /**
     * 获取性别code
     *
     * @param str 性别
     * @return 性别code
     */
    public String getGenderStrCode(String str) {
        String strCode = "";
        switch (str) {
            case "男":
                strCode = "MALE";
                break;
            case "女":
                strCode = "FEMALE";
                break;

        }
        return strCode;

    }


    /**
     * The 2000 check matches the request code used in onClick. The new label is only the zone
     * name, shorter than the full address initData builds.
     */
    @Override
    protected void onFragmentResult(int requestCode, int resultCode, Bundle data) {
        super.onFragmentResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && requestCode == 2000) {
            HouseBean houseBean = (HouseBean) data.getSerializable("houseBean");
            houseName = houseBean.getrzoneName();
            houseId = houseBean.getHouseId();
            choice_house.setText(houseName);
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.choice_house:
                startForResult(HouseListFragment.newInstance(true), 2000);
                break;
            case R.id.relationship_LinearLayout:
                ChoiceRelationship();
                break;
            case R.id.gender_linearLayout:
                ChoiceGender();
                break;
            case R.id.save_btn:

                // The request is sent only when LoginUtils accepts the name, phone and gender
                // fields. isNew is true exactly when no inhabitant id is held.
                if (LoginUtils.getInstance().AddMemberFamily(name_text, phone_text, gender_text)) {
                    getAddMemberFamilyInfo(submitMemberFamily(),StringUtils.isEmpty(inhabitantId));
                }
                break;

            case R.id.up_LinearLayout:
                // Example: with up true, the arrow is rotated with false, the explanation becomes
                // INVISIBLE, and up turns false; the next tap reverses all three.
                RotateUtils.rotateArrow((ImageView) $(R.id.up_icon), !up);
                explain_linearLayout.setVisibility(up ? View.INVISIBLE : View.VISIBLE);
                up = !up;
                break;


        }
    }

    /**
     * 设置添加屏幕的背景透明度
     *
     * @param bgAlpha
     */
    private void backgroundAlpha(float bgAlpha) {
        // Any value other than 1 turns on FLAG_DIM_BEHIND and 1 clears it. The change takes effect
        // only once setAttributes writes the params back.
        WindowManager.LayoutParams lp = _mActivity.getWindow().getAttributes();
        lp.alpha = bgAlpha; //0.0-1.0
        if (bgAlpha == 1) {
            _mActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        } else {
            _mActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
        _mActivity.getWindow().setAttributes(lp);
    }

}
