package com.braveno.app.android.event;

/**
 * 发起微信支付；订单项已存入 SampleApplicationLike
 */
public class StartWeiXinPay {
}
