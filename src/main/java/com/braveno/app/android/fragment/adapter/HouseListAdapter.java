package com.braveno.app.android.fragment.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ta.utdid2.android.utils.StringUtils;
import com.braveno.app.android.R;
import com.braveno.app.android.entityM.HouseBean;

import java.util.ArrayList;

/**
 * Binds HouseBean entries to item_house_list rows: name, community, a doorplate built from
 * building, unit and house codes, and the detail address. The row whose position equals the stored
 * position shows the address_normal marker. Rows whose check status is APPLY or REJECT show the
 * audit icon and are dimmed to half opacity.
 */
public class HouseListAdapter extends BaseQuickAdapter<HouseBean,BaseViewHolder> {

    /**
     * Index of the row that shows the address_normal marker. setPosition only stores the value, so
     * rows that are already bound keep their old marker until they are bound again.
     */
    private int position;
    public void setPosition(int position){
        this.position = position;
    }
    public HouseListAdapter(ArrayList<HouseBean> datas, int default_position) {
        super(R.layout.item_house_list,datas);
        this.position = default_position;
    }

    @Override
    protected void convert(BaseViewHolder helper, HouseBean item) {
        helper.setVisible(R.id.address_normal,helper.getPosition() == position);
        helper.setText(R.id.name_text,item.getName());
        helper.setText(R.id.community_text,item.getrzoneName());
        // The unit and its dash are left out when the unit is empty. Building "3", unit "2", house
        // "101" gives "3-2-101", and with no unit it gives "3-101".
        String unitCode = StringUtils.isEmpty(item.getUnit()) ? "":item.getUnit()+"-";
        helper.setText(R.id.doorplate_text,item.getBuildingCode()+"-"+unitCode+item.getHouseCode());
        helper.setText(R.id.address_text,"地址："+item.getDetailAddress());
        // APPLY and REJECT look the same here. Any other status, or an empty one, hides the icon
        // and restores full opacity, which recycled rows need because a previous item may have
        // dimmed them.
        if(!StringUtils.isEmpty(item.getCheckStatus())){
            if("APPLY".equals(item.getCheckStatus())){
                helper.setImageResource(R.id.audit_icon,R.drawable.icon_audit);
                helper.setVisible(R.id.audit_icon,true);
                helper.setAlpha(R.id.address_linearLayout,0.5f);
            }else if("REJECT".equals(item.getCheckStatus())){
                helper.setImageResource(R.id.audit_icon,R.drawable.icon_audit);
                helper.setVisible(R.id.audit_icon,true);
                helper.setAlpha(R.id.address_linearLayout,0.5f);
            }else{
                helper.setVisible(R.id.audit_icon,false);
                helper.setAlpha(R.id.address_linearLayout,1);
            }
        }else{
            helper.setVisible(R.id.audit_icon,false);
            helper.setAlpha(R.id.address_linearLayout,1);
        }
    }
}
