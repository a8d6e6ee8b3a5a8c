/*
 * Picks the order items that can still enter after-sales: items with an empty state (not applied)
 * or state "0" (pending review). applyList returns those items, and canApply reports whether at
 * least one exists.
 */
package com.braveno.app.android.utils;

import android.text.TextUtils;

import com.braveno.app.android.entityM.OrderDetailsResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * 申请售后利用
 */
public class ApplyUtils {

    //只有一个售后申请
    public static List<OrderDetailsResponse.OrderBean.InfosBean> onlyOneList(OrderDetailsResponse.OrderBean.InfosBean infosBean) {
        // Wraps the single item in a new mutable list; a null item is added as is.
        List<OrderDetailsResponse.OrderBean.InfosBean> applyList = new ArrayList<>();
        applyList.add(infosBean);
        return applyList;
    }

    public static List<OrderDetailsResponse.OrderBean.InfosBean> applyList(List<OrderDetailsResponse.OrderBean.InfosBean> infos) {
        List<OrderDetailsResponse.OrderBean.InfosBean> applyList = new ArrayList<>();
        // Null or empty input gives null, while input with no qualifying items gives an empty
        // list, so callers must handle both. Example: states "", "0", "1" yield the first two
        // items.
        if (ListUtils.isEmpty(infos)) {
            return null;
        }
        for (OrderDetailsResponse.OrderBean.InfosBean resultsListBean : infos) {
            if (TextUtils.isEmpty(resultsListBean.getRsn_state())) {
                applyList.add(resultsListBean);
            } else if ("0".equals(resultsListBean.getRsn_state())) {// 申请状态,""为还没有申请,0待审核,1审核通过,2审核失败
                applyList.add(resultsListBean);
            }
        }
        return applyList;
    }

    /**
     * 是否有可申请售的商品
     * @param infos
     * @return
     */
    public static Boolean canApply(List<OrderDetailsResponse.OrderBean.InfosBean> infos) {
        Boolean canApply = false;
        if (ListUtils.isEmpty(infos)) {
            return false;
        }
        for (OrderDetailsResponse.OrderBean.InfosBean resultsListBean : infos) {
            // Stops at the first qualifying item, so canApply is true exactly when applyList would
            // return a non-empty list.
            if (TextUtils.isEmpty(resultsListBean.getRsn_state())) {
                canApply = true;
                break;
            } else if ("0".equals(resultsListBean.getRsn_state())) {// 申请状态,""为还没有申请,0待审核,1审核通过,2审核失败
                canApply = true;
                break;
            }
        }
        return canApply;
    }

}
