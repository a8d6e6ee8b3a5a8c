package com.braveno.app.android.common.constant;

/**
 * 公共常量
 */
public class ConstantUtil {
    /** 支付结果广播里没有带金额时的默认值 */
    public static final double WRONG_TOTAL_FEE = -1.0;
}
