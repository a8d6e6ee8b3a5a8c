/*
 * Tests the WeChat Pay result screen the way the WeChat app reaches it. payAndAnswer logs in,
 * opens WXPayEntryActivity with an order as the order screen would, then hands it an intent
 * carrying a PayResp through onNewIntent. A paid answer must open PaySuccessActivity carrying
 * payBack, a cancelled one must start nothing, and both must finish the screen.
 */
package com.braveno.app.android2.wxapi;

import android.content.Intent;
import com.tencent.mm.opensdk.constants.Build;
import android.os.Bundle;

import com.braveno.app.android.Backend;
import com.braveno.app.android.application.SampleApplicationLike;
import com.braveno.app.android.fragment.shop.home.huigou.PaySuccessActivity;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** WXPayEntryActivity as WeChat calls it: WeChat Pay's answer arrives as a new intent. */
@RunWith(RobolectricTestRunner.class)
public class WeChatPayAnswerTest {

    /** The intent with which the WeChat app hands a pay result back to the app. */
    private static Intent weChatPayAnswer(int errCode) {
        PayResp resp = new PayResp();
        resp.errCode = errCode;
        resp.prepayId = "wx" + errCode;
        Bundle bundle = new Bundle();
        // PayResp writes its fields into the bundle, which then become the intent's extras.
        resp.toBundle(bundle);
        String content = "weixin://sendresp";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WXPayEntryActivity.class).putExtras(bundle);
        // These are the message extras the WeChat SDK reads from an incoming intent; the checksum
        // is computed from the same content, SDK version and package set here, so the three must
        // stay in step.
        intent.putExtra("wx_token_key", "com.tencent.mm.openapi.token");
        intent.putExtra("_mmessage_content", content);
        intent.putExtra("_mmessage_sdkVersion", Build.SDK_INT);
        intent.putExtra("_mmessage_appPackage", "com.tencent.mm");
        intent.putExtra("_mmessage_checksum",
                com.tencent.mm.opensdk.channel.a.a.a(content, Build.SDK_INT, "com.tencent.mm"));
        return intent;
    }

    /** The chooser as an order screen opens it, then WeChat's answer delivered to it. */
    private static WXPayEntryActivity payAndAnswer(int errCode) throws Exception {
        SampleApplicationLike.getInstances().loginIn(Backend.login(Backend.DEMO_PHONE, Backend.DEMO_PASSWORD), Backend.DEMO_PHONE);
        ArrayList<String> orders = new ArrayList<>();
        orders.add("1");
        // type 0, 12.5 and one order id describe the order; payBack is checked later to make sure
        // it reaches the success screen.
        Intent open = new Intent(RuntimeEnvironment.getApplication(), WXPayEntryActivity.class)
                .putExtra("type", 0).putExtra("payMoney", 12.5).putExtra("payBack", 1)
                .putStringArrayListExtra("orderIds", orders);
        ActivityController<WXPayEntryActivity> chooser = Robolectric.buildActivity(WXPayEntryActivity.class, open).setup();
        // newIntent delivers the answer to the activity that is already set up, as WeChat does
        // when it returns to the app.
        chooser.newIntent(weChatPayAnswer(errCode));
        // Runs the work that the answer posted to the main looper.
        ShadowLooper.idleMainLooper();
        return chooser.get();
    }

    @Test
    public void paidAnswerOpensPaySuccess() throws Exception {
        WXPayEntryActivity chooser = payAndAnswer(0);
        Intent next = shadowOf(chooser).getNextStartedActivity();
        assertEquals(PaySuccessActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(1, next.getIntExtra("payBack", -1));
        assertTrue(chooser.isFinishing());
    }

    @Test
    public void cancelledAnswerLeavesItUnpaid() throws Exception {
        WXPayEntryActivity chooser = payAndAnswer(PayResp.ErrCode.ERR_USER_CANCEL);
        // A cancel starts no other screen.
        assertNull(shadowOf(chooser).getNextStartedActivity());
        assertTrue(chooser.isFinishing());
    }
}
