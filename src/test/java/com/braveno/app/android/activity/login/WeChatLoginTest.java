/*
 * Drives the WeChat sign-in from start to finish under Robolectric. loginWithWeChat opens
 * LoginActivity on its welcome screen, taps the WeChat icon, and then starts WXEntryActivity with
 * the intent from weChatAnswer, as if WeChat had returned an authorisation code. The test first
 * uses a code the backend has not seen, so the app asks for a phone to bind. It types a new phone,
 * reads the SMS code from Backend, submits, and waits until HomeActivity is started with a token
 * that Backend accepts. Sending the same code a second time must lead straight to HomeActivity,
 * without the binding screen.
 */
package com.braveno.app.android.activity.login;

import android.content.Intent;
import android.os.Bundle;

import com.braveno.app.android.Backend;
import com.braveno.app.android.R;
import com.braveno.app.android.activity.home.HomeActivity;
import com.braveno.app.android.fragment.shop.home.huigou.BindingPhoneFragment;
import com.braveno.app.android.fragment.shop.home.huigou.HMWelComeLoginFragment;
import com.braveno.app.android.utils.SharedPrefsUtil;
import com.braveno.app.android2.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.constants.Build;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static com.braveno.app.android.Backend.waitUntil;
import static com.braveno.app.android.Screens.click;
import static com.braveno.app.android.Screens.showing;
import static com.braveno.app.android.Screens.type;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** WeChat login; a WeChat user without an account binds a phone first. */
@RunWith(RobolectricTestRunner.class)
public class WeChatLoginTest {

    /** The intent with which the WeChat app hands an authorisation code back to the app. */
    private static Intent weChatAnswer(String code) {
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = BaseResp.ErrCode.ERR_OK;
        resp.code = code;
        Bundle bundle = new Bundle();
        // Writes the response's fields into the bundle, so the entry activity gets them as
        // ordinary extras.
        resp.toBundle(bundle);
        String content = "weixin://sendresp";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WXEntryActivity.class).putExtras(bundle);
        intent.putExtra("wx_token_key", "com.tencent.mm.openapi.token");
        intent.putExtra("_mmessage_content", content);
        intent.putExtra("_mmessage_sdkVersion", Build.SDK_INT);
        intent.putExtra("_mmessage_appPackage", "com.tencent.mm");
        // The checksum is built from the same content string, SDK version and package name put in
        // the extras above, so those values must be changed together.
        intent.putExtra("_mmessage_checksum",
                com.tencent.mm.opensdk.channel.a.a.a(content, Build.SDK_INT, "com.tencent.mm"));
        return intent;
    }

    private static LoginActivity loginWithWeChat(String code) throws Exception {
        final LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        waitUntil("welcome screen", () -> showing(activity, HMWelComeLoginFragment.class));
        click(activity, R.id.weChat_img);
        // no WeChat app on this machine: it answers as WeChat would
        assertTrue(String.valueOf(ShadowToast.getTextOfLatestToast()).contains("微信"));
        // setup takes the entry activity through create, start and resume, so the intent is
        // handled before this returns; callers keep watching the LoginActivity built above.
        Robolectric.buildActivity(WXEntryActivity.class, weChatAnswer(code)).setup();
        return activity;
    }

    private static void waitForHome(final LoginActivity activity) throws Exception {
        waitUntil("home opens", () -> {
            // peek leaves the started intent in the queue, so repeated polls keep seeing it rather
            // than using it up on the first look.
            Intent next = shadowOf(activity).peekNextStartedActivity();
            return next != null && HomeActivity.class.getName().equals(next.getComponent().getClassName());
        });
    }

    @Test
    public void weChatLoginBindsAPhoneThenLogsIn() throws Exception {
        // The code is kept so the second login can send the same one; deriving it from a fresh
        // value keeps it new on each run.
        String code = "code" + Backend.freshPhone();
        final LoginActivity activity = loginWithWeChat(code);
        waitUntil("bind phone screen", () -> showing(activity, BindingPhoneFragment.class));
        final String phone = Backend.freshPhone();
        type(activity, R.id.phone_num_edit, phone);
        click(activity, R.id.verification_code);
        waitUntil("code sent", () -> Backend.smsCode(phone, "wechat") != null);
        type(activity, R.id.verification_code_num, Backend.smsCode(phone, "wechat"));
        click(activity, R.id.submit_btn);
        waitForHome(activity);
        // The token stored under "token" must be one the backend accepts, not just any non-empty
        // string.
        assertTrue(Backend.tokenAccepted(SharedPrefsUtil.getValue(activity, "token", "")));

        // the same WeChat user again: logged in at once
        final LoginActivity again = loginWithWeChat(code);
        waitForHome(again);
    }
}
