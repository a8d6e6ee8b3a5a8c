/*
 * Drives the older account screens under Robolectric by typing into fields and clicking views by
 * resource id, then checks the outcome on the server through Backend instead of reading the UI.
 * Each test builds a LoginActivity and puts LoginAndSignUpFragment on top through openOldLogin.
 * Registration and password reset count as done once Backend.login with the new password returns
 * non-null. Password login counts as done once the activity is finishing and the token it stored
 * is accepted.
 */
package com.braveno.app.android.fragment.login;

import com.braveno.app.android.Backend;
import com.braveno.app.android.R;
import com.braveno.app.android.Screens;
import com.braveno.app.android.activity.login.LoginActivity;
import com.braveno.app.android.fragment.shop.home.huigou.HMWelComeLoginFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static com.braveno.app.android.Backend.waitUntil;
import static com.braveno.app.android.Screens.click;
import static com.braveno.app.android.Screens.showing;
import static com.braveno.app.android.Screens.type;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The older register and reset-password screens, from LoginAndSignUpFragment. Nothing
 * in the present code opens that screen, so the test starts it over the login screen.
 */
@RunWith(RobolectricTestRunner.class)
public class OldAccountScreensTest {

    /**
     * Waits for the welcome fragment before starting the old screen on Screens.top, so that screen
     * is started from the settled login stack. The second wait means callers type only once
     * LoginAndSignUpFragment is showing.
     */
    private static LoginActivity openOldLogin() throws Exception {
        final LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        waitUntil("welcome screen", () -> showing(activity, HMWelComeLoginFragment.class));
        Screens.top(activity).start(LoginAndSignUpFragment.newInstance());
        waitUntil("old login screen", () -> showing(activity, LoginAndSignUpFragment.class));
        return activity;
    }

    /** Register with an SMS code. */
    @Test
    public void registerWithSmsCode() throws Exception {
        final LoginActivity activity = openOldLogin();
        final String phone = Backend.freshPhone();
        click(activity, R.id.signup_tv);
        waitUntil("sign-up screen", () -> showing(activity, SignUpAndGetCodeFragment.class));
        type(activity, R.id.get_phone_num_et, phone);
        // The agreement box is ticked before the code is requested, as a user must do.
        click(activity, R.id.agree_cb);
        click(activity, R.id.get_code_btn);
        waitUntil("code screen", () -> showing(activity, SignUpAndRegisterFragment.class));
        // The code is read back from Backend for this phone and the "register" purpose, so no SMS
        // has to arrive.
        type(activity, R.id.get_code_et, Backend.smsCode(phone, "register"));
        type(activity, R.id.get_password_et, "secret1");
        click(activity, R.id.register_btn);
        waitUntil("account made", () -> Backend.login(phone, "secret1") != null);
    }

    /** Reset the password with an SMS code. */
    @Test
    public void resetPasswordWithSmsCode() throws Exception {
        final String phone = Backend.freshPhone();
        // The account exists with a known old password before the activity opens, so the reset has
        // something to change.
        Backend.register(phone, "oldpass1");
        final LoginActivity activity = openOldLogin();
        // The phone goes into the old login screen's field before 忘记密码 is tapped, because the
        // reset screen is never given the number by this test.
        type(activity, R.id.get_phone_num_et, phone);
        click(activity, R.id.forget_password_tv);
        waitUntil("reset screen", () -> showing(activity, ResetPasswordAndGetCodeFragment.class));
        type(activity, R.id.get_code_et, Backend.smsCode(phone, "reset"));
        type(activity, R.id.new_password_et, "newpass1");
        click(activity, R.id.verify_phone_num_btn);
        waitUntil("password changed", () -> Backend.login(phone, "newpass1") != null);
        // The old password must stop working, not only the new one start working.
        assertNull(Backend.login(phone, "oldpass1"));
    }

    @Test
    public void oldLoginWithPassword() throws Exception {
        final LoginActivity activity = openOldLogin();
        type(activity, R.id.get_phone_num_et, Backend.DEMO_PHONE);
        type(activity, R.id.get_password_et, Backend.DEMO_PASSWORD);
        click(activity, R.id.login_btn);
        waitUntil("logged in", activity::isFinishing);
        // The token is read from the "token" preference with "" as the default, and the server
        // must accept it.
        assertTrue(Backend.tokenAccepted(com.braveno.app.android.utils.SharedPrefsUtil.getValue(activity, "token", "")));
    }
}
