/*
 * Same paged after-sale list, with refundState returning 0,2,3 instead of 1. It repeats @Subscribe
 * on its startBrother override, which only calls the parent's refresh.
 */
package com.braveno.app.android.fragment.b2b;

import com.braveno.app.android.event.StartBrotherEvent12;

import org.greenrobot.eventbus.Subscribe;

/**
 * 售后管理“已结束”页签：已取消（0）、退款成功（2）、已驳回（3）的申请。
 * 取消售后后申请从“处理中”移到这里，所以与左页签一样在 StartBrotherEvent12 时刷新。
 */
public class MicroApplyAfterSaleRightFragment extends MicroApplyAfterSaleLeftFragment {

    public static MicroApplyAfterSaleRightFragment newInstance() {
        return new MicroApplyAfterSaleRightFragment();
    }

    @Subscribe
    @Override
    public void startBrother(StartBrotherEvent12 event) {
        super.startBrother(event);
    }

    @Override
    protected String refundState() {
        return "0,2,3";
    }
}
