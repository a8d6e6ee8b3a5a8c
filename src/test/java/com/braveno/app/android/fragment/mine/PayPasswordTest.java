/*
 * Tests the coin pay password reached from 我的 → 设置: setting a first one, refusing two different
 * entries, changing it only after the old one is given, and resetting it through an SMS code.
 * openSettings seeds the password on the server when one is wanted, then opens the settings
 * screen. enterNewPassword carries the two-step entry through to the success dialog. serverTakes
 * asks the server whether a password is valid, so every test ends by checking the server rather
 * than the screen.
 */
package com.braveno.app.android.fragment.mine;

import com.braveno.app.android.Backend;
import com.braveno.app.android.R;
import com.braveno.app.android.fragment.shop.home.huigou.ForgetPaymentPasswordFragment;
import com.braveno.app.android.fragment.shop.home.huigou.HMSettingFragment;
import com.braveno.app.android.fragment.shop.home.huigou.HMVerifyingSMSFragment;
import com.braveno.app.android.fragment.shop.home.huigou.PaymentPasswordFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static com.braveno.app.android.Screens.click;
import static com.braveno.app.android.Screens.showing;
import static com.braveno.app.android.Screens.type;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Set, change and reset (by SMS) the coin pay password, from 我的 → 设置. */
@RunWith(RobolectricTestRunner.class)
public class PayPasswordTest {

    /**
     * Assigned by openSettings; close() after each test relies on it.
     */
    private Mine m;

    @After
    public void close() {
        m.close();
    }

    /** 我的 → 设置, for a user whose pay password is this (null: none). */
    private void openSettings(String payPassword) throws Exception {
        // The password is seeded through the API before show(), so the settings screen loads with
        // it already set.
        m = Mine.account();
        if (payPassword != null) {
            m.call("POST", "api/order/pay-password", "{\"password\":\"" + payPassword + "\"}");
        }
        m.show();
        m.entry("设置");
        // The entry's label tells whether a password exists: 设置支付密码 when none, 修改支付密码 when one is
        // set.
        String entry = payPassword == null ? "设置支付密码" : "修改支付密码";
        m.await("settings", () -> showing(m.activity, HMSettingFragment.class) && m.screenShows(entry));
    }

    private boolean serverTakes(String payPassword) throws Exception {
        // Checks the raw reply for "result":true; the path segment is the password itself.
        return m.call("GET", "api/order/vaild-pay-password/" + payPassword, null).contains("\"result\":true");
    }

    /** On the password screen: the new password twice, then the success dialog is closed. */
    private void enterNewPassword(String password) throws Exception {
        m.await("password screen", () -> showing(m.activity, PaymentPasswordFragment.class));
        // The same pay_password field takes both entries; the second step is recognized by its
        // prompt text.
        type(m.activity, R.id.pay_password, password);
        m.await("confirm step", () -> m.screenShows("再次确认慧盟币支付密码，完成设置"));
        type(m.activity, R.id.pay_password, password);
        m.await("saved", () -> Mine.dialogShows("慧盟币支付密码设置成功"));
        Mine.dialogClick("关闭");
        // Once a password exists, the settings entry must read 修改支付密码.
        m.await("back in settings", () -> showing(m.activity, HMSettingFragment.class) && m.screenShows("修改支付密码"));
    }

    @Test
    public void setPayPassword() throws Exception {
        openSettings(null);
        click(m.activity, R.id.pay_password_linearLayout);
        enterNewPassword("135790");
        // The server must accept the password typed in the UI.
        assertTrue(serverTakes("135790"));
    }

    @Test
    public void twoDifferentNewPasswordsAreRefused() throws Exception {
        openSettings(null);
        click(m.activity, R.id.pay_password_linearLayout);
        m.await("password screen", () -> showing(m.activity, PaymentPasswordFragment.class));
        type(m.activity, R.id.pay_password, "111111");
        m.await("confirm step", () -> m.screenShows("再次确认慧盟币支付密码，完成设置"));
        type(m.activity, R.id.pay_password, "222222");
        // A mismatch shows a toast and goes back to the first step, which shows the first-step
        // title again.
        m.await("start again", () -> "两次密码输入不同".equals(ShadowToast.getTextOfLatestToast())
                && m.screenShows("设置慧盟币支付密码"));
        // Nothing may be stored on the server: payPassword stays null.
        assertTrue(m.call("GET", "api/order/account", null).contains("\"payPassword\":null"));
    }

    @Test
    public void changeNeedsTheOldPassword() throws Exception {
        openSettings("135790");
        click(m.activity, R.id.pay_password_linearLayout);
        // Changing the password first asks for the old one.
        m.await("old password", () -> showing(m.activity, ForgetPaymentPasswordFragment.class) && m.screenShows("请输入原支付密码"));
        type(m.activity, R.id.pay_password, "000000");
        // A wrong old password is refused in a dialog, and the same screen stays open for another
        // try.
        m.await("wrong one refused", () -> Mine.dialogShows("支付密码错误"));
        Mine.dialogClick("关闭");
        // The correct old password then leads on to the same two-step entry used for a new
        // password.
        type(m.activity, R.id.pay_password, "135790");
        enterNewPassword("246800");
        assertTrue(serverTakes("246800"));
        // Only the new password is valid afterwards.
        assertFalse(serverTakes("135790"));
    }

    @Test
    public void forgottenPasswordIsResetBySms() throws Exception {
        openSettings("135790");
        click(m.activity, R.id.forget_password_linearLayout);
        // The SMS screen shows the account's phone, which marks it as loaded.
        m.await("SMS screen", () -> showing(m.activity, HMVerifyingSMSFragment.class) && m.screenShows(m.phone));
        click(m.activity, R.id.verification_code);
        m.await("code sent", () -> Mine.dialogShows("验证码已发送到手机"));
        Mine.dialogClick("关闭");
        // The code is read from the server for this phone and the "reset" purpose, not from a
        // message.
        type(m.activity, R.id.verification_code_num, Backend.smsCode(m.phone, "reset"));
        click(m.activity, R.id.submit_btn);
        // After the code is confirmed, the same password screen used for the old password opens.
        m.await("phone confirmed", () -> showing(m.activity, ForgetPaymentPasswordFragment.class));
        // the old one is forgotten: the confirmed phone stands for it
        type(m.activity, R.id.pay_password, "000000");
        enterNewPassword("112358");
        // The new password, set without the old one, must be accepted by the server.
        assertTrue(serverTakes("112358"));
    }
}
