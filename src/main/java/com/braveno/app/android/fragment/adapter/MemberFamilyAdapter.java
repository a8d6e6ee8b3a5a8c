/*
 * Binds family-member rows into item_member_family_list through BaseQuickAdapter, showing each
 * member's name, relationship text from UnitState.UnitInhabitant, phone number and avatar. Two
 * inputs decide which controls a row shows: the viewer's role string (inhabitantStatus) and the
 * member's agree flag. These choose between the address area, the call button and the examine
 * button. The row whose phone number equals the value stored under "username" gets the main_icon
 * marker. Call, refuse and agree taps are passed to the onClickListener given at construction, and
 * the refuse and agree calls also carry the row position.
 */
package com.braveno.app.android.fragment.adapter;

import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ta.utdid2.android.utils.StringUtils;
import com.braveno.app.android.R;
import com.braveno.app.android.common.util.MyImageLoader;
import com.braveno.app.android.entityM.MemberFamilyBean;
import com.braveno.app.android.utils.SharedPrefsUtil;
import com.braveno.app.android.utils.UnitState;

import java.util.List;

import me.yokeyword.fragmentation.SupportActivity;

public class MemberFamilyAdapter extends BaseQuickAdapter<MemberFamilyBean, BaseViewHolder> {
    private SupportActivity _mActivity;
    private String inhabitantStatus;//身份
    private String phoneNum;//当前登陆的手机号
    private onClickListener onClickListener;
    public MemberFamilyAdapter(SupportActivity _mActivity, String inhabitantStatus, List<MemberFamilyBean> data, MemberFamilyAdapter.onClickListener onClickListener) {
        super(R.layout.item_member_family_list, data);
        this.onClickListener = onClickListener;
        this.inhabitantStatus = inhabitantStatus;
        this._mActivity = _mActivity;
        // Read once here with "" as the default, so a later change to the stored value is not seen
        // until a new adapter is built.
        phoneNum = SharedPrefsUtil.getValue(_mActivity, "username", "");
    }

    /**
     * Only rows bound after this call use the new role; rows already on screen keep their old
     * buttons until they are rebound, for example after notifyDataSetChanged.
     */
    public void setInhabitantStatus(String inhabitantStatus) {
        this.inhabitantStatus = inhabitantStatus;
    }

    @Override
    protected void convert( BaseViewHolder helper,  MemberFamilyBean item) {
        helper.setText(R.id.member_name, item.getName());
        helper.setText(R.id.member_relationship, UnitState.UnitInhabitant(item.getStatus()));
        helper.setText(R.id.member_phone, item.getPhoneNumber());
        // Rows are recycled, so the empty-avatar branch first clears any pending Glide load on the
        // reused ImageView; without that, a late load for the previous member could replace the
        // placeholder.
        if (!StringUtils.isEmpty(item.getAvatarUrl()) ){
            MyImageLoader.getInstance().displayCircularImage(_mActivity, item.getAvatarUrl(), (ImageView) helper.getView(R.id.img_icon));
        } else {
            Glide.clear((View) helper.getView(R.id.img_icon));
            helper.setImageResource(R.id.img_icon, R.drawable.lprop_avatar);
        }

        // 本人
        helper.setVisible(R.id.main_icon, phoneNum.equals(item.getPhoneNumber()));
        // Outcome per case: an INHABITANT viewer with an agreed member shows call only. An
        // INHABITANT viewer with an unagreed member shows examine only. Any other role with an
        // agreed member shows call only. Any other role with an unagreed member hides the whole
        // address_linearLayout.
        if ("INHABITANT".equals(inhabitantStatus) || item.getAgree()) {
            helper.setVisible(R.id.address_linearLayout, true);
            if ("INHABITANT".equals(inhabitantStatus) && item.getAgree()) {
                helper.setVisible(R.id.call_phone,true);
                helper.setVisible(R.id.examine_btn,false);
            } else if ("INHABITANT".equals(inhabitantStatus) && !item.getAgree()) {
                // 未处理
                helper.setVisible(R.id.examine_btn,true);
                helper.setVisible(R.id.call_phone,false);
            } else {
                helper.setVisible(R.id.examine_btn,false);
                helper.setVisible(R.id.call_phone,true);
            }
        } else {
            helper.setVisible(R.id.address_linearLayout, false);
        }
        // 打电话
        helper.getView(R.id.call_phone).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickListener.onCallClick(item);
            }
        });
        // 审核-拒绝
        helper.getView(R.id.refuse_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read when the tap happens, not when the row was bound, so it
                // reflects where the holder sits at that moment.
                onClickListener.onRefuseClick(item, helper.getPosition());
            }
        });
        // 审核-同意
        helper.getView(R.id.agree_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickListener.onAgreeClick(item, helper.getPosition());
            }
        });
    }

    /**
     * 点击事件回调
     */
    public interface onClickListener{
        /**
         * 打电话
         */
        void onCallClick(MemberFamilyBean item);
        /**
         * 拒绝
         */
        void onRefuseClick(MemberFamilyBean item, int position);

        /**
         * 同意
         */
        void onAgreeClick(MemberFamilyBean item, int position);
    }
}
