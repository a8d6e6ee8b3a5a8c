/*
 * Holds one account's group of unpaid bills: a display name, the list of BillBean rows, a
 * group-level tick and a stored total. The fields have no logic linking them, so the caller that
 * uses the setters decides which bills are ticked and what the total is. Serializable lets the
 * whole group, list included, be put into a Bundle.
 */
package com.braveno.app.android.fragment.property2;

import com.braveno.app.android.leRuanBean.BillBean;

import java.io.Serializable;
import java.util.List;

/**
 * 乐软账单分组：一个户号下的账单，带组名、组合计金额与勾选状态（随参数传给缴费详情页）
 */
public class GroupBillBean implements Serializable {
    private String groupName;// 户号名称
    private double groupPrice;// 组内选中账单合计
    private boolean choosed;// 组是否选中
    private List<BillBean> billList;// 组内账单

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public double getGroupPrice() {
        return groupPrice;
    }

    public void setGroupPrice(double groupPrice) {
        this.groupPrice = groupPrice;
    }

    public boolean isChoosed() {
        return choosed;
    }

    public void setChoosed(boolean choosed) {
        this.choosed = choosed;
    }

    public List<BillBean> getBillList() {
        return billList;
    }

    public void setBillList(List<BillBean> billList) {
        this.billList = billList;
    }
}
