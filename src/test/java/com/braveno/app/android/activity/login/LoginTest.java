/*
 * Robolectric tests that drive LoginActivity's screens as a user would, against the stub backend
 * that Backend runs. They type into views, tap buttons, and wait for the expected fragment, toast
 * or started activity. Then they check the result on the server or in stored preferences. Each
 * test opens a fresh activity through open(), and tests that create accounts use a fresh phone
 * number so they don't depend on each other. waitUntil runs the main looper, so server answers
 * reach the screens.
 */
package com.braveno.app.android.activity.login;

import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.braveno.app.android.Backend;
import com.braveno.app.android.R;
import com.braveno.app.android.activity.home.HomeActivity;
import com.braveno.app.android.application.SampleApplicationLike;
import com.braveno.app.android.fragment.shop.home.huigou.HMForgetPasswordFragment;
import com.braveno.app.android.fragment.shop.home.huigou.HMLoginFragment;
import com.braveno.app.android.fragment.shop.home.huigou.HMRegisterFragment;
import com.braveno.app.android.fragment.shop.home.huigou.HMWelComeLoginFragment;
import com.braveno.app.android.fragment.shop.home.huigou.VerificationLoginFragment;
import com.braveno.app.android.utils.SharedPrefsUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import static com.braveno.app.android.Backend.waitUntil;
import static com.braveno.app.android.Screens.click;
import static com.braveno.app.android.Screens.showing;
import static com.braveno.app.android.Screens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Password login, SMS login, registering and the forgotten password, each from LoginActivity as the app opens it. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    /**
     * setup() takes the activity through create, start and resume. The welcome fragment shows only
     * after the looper runs, hence the wait.
     */
    private LoginActivity open() throws Exception {
        final LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        waitUntil("welcome screen", () -> showing(activity, HMWelComeLoginFragment.class));
        return activity;
    }

    /**
     * A successful login shows as a recorded intent for HomeActivity rather than a running home
     * screen, because Robolectric records started activities instead of launching them. The login
     * activity must also be finishing.
     */
    private static void waitForHome(final LoginActivity activity) throws Exception {
        waitUntil("home opens", () -> {
            Intent next = shadowOf(activity).peekNextStartedActivity();
            return next != null && HomeActivity.class.getName().equals(next.getComponent().getClassName());
        });
        assertTrue(activity.isFinishing());
    }

    /** Password login; the token is kept and a restart begins logged in. */
    @Test
    public void passwordLogin() throws Exception {
        final LoginActivity activity = open();
        type(activity, R.id.phone_num, Backend.DEMO_PHONE);
        click(activity, R.id.password_login);
        waitUntil("password screen", () -> showing(activity, HMLoginFragment.class));
        type(activity, R.id.password, Backend.DEMO_PASSWORD);
        click(activity, R.id.login_btn);
        waitForHome(activity);

        // The token is read from SharedPrefsUtil under the key token. The server must accept it,
        // so an empty or made-up value fails.
        String token = SharedPrefsUtil.getValue(activity, "token", "");
        assertTrue(Backend.tokenAccepted(token));
        assertEquals(Backend.DEMO_PHONE, SharedPrefsUtil.getValue(activity, "username", ""));
        // a restart: a new Application reads the stored token
        Context context = RuntimeEnvironment.getApplication();
        // The application class name is read from the manifest's application info, so the restart
        // runs the app's own class.
        String name = context.getPackageManager()
                .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).className;
        Application app = (Application) Class.forName(name).newInstance();
        // attachBaseContext is protected, so it is called by reflection. This gives the new
        // Application the running one's base context and therefore the same stored preferences.
        ReflectionHelpers.callInstanceMethod(ContextWrapper.class, app, "attachBaseContext",
                ClassParameter.from(Context.class, ((ContextWrapper) context).getBaseContext()));
        // onCreate must rebuild SampleApplicationLike's state from storage. The assertions check
        // the login flag and that the token equals the stored one.
        app.onCreate();
        assertTrue(SampleApplicationLike.getInstances().getLogin());
        assertEquals(token, SampleApplicationLike.getInstances().getToken());
    }

    @Test
    public void wrongPasswordIsRefused() throws Exception {
        final LoginActivity activity = open();
        type(activity, R.id.phone_num, Backend.DEMO_PHONE);
        click(activity, R.id.password_login);
        waitUntil("password screen", () -> showing(activity, HMLoginFragment.class));
        type(activity, R.id.password, "wrong-password");
        click(activity, R.id.login_btn);
        waitUntil("error shown", () -> "账号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        // No activity was started, so home did not open, and the shared login flag stays false.
        assertNull(shadowOf(activity).peekNextStartedActivity());
        assertFalse(SampleApplicationLike.getInstances().getLogin());
    }

    @Test
    public void smsLoginNeedsAPhoneNumber() throws Exception {
        final LoginActivity activity = open();
        // With an empty phone number, the SMS button must stop with a toast and leave the welcome
        // screen showing.
        type(activity, R.id.phone_num, "");
        click(activity, R.id.verification_login);
        waitUntil("hint shown", () -> "手机号码不能为空！".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(showing(activity, HMWelComeLoginFragment.class));
    }

    /** SMS login; a new phone number gets an account. */
    @Test
    public void smsLogin() throws Exception {
        final LoginActivity activity = open();
        final String phone = Backend.freshPhone();
        type(activity, R.id.phone_num, phone);
        click(activity, R.id.verification_login);
        waitUntil("SMS screen", () -> showing(activity, VerificationLoginFragment.class));
        // The code is read from the stub server's SMS inbox. smsCode returns null until an SMS
        // with purpose login exists, so the wait covers the send request's round trip.
        waitUntil("code sent", () -> Backend.smsCode(phone, "login") != null);
        type(activity, R.id.verification_code_num, Backend.smsCode(phone, "login"));
        click(activity, R.id.login_btn);
        waitForHome(activity);
        assertTrue(Backend.tokenAccepted(SharedPrefsUtil.getValue(activity, "token", "")));
    }

    /** Register, then log in with the new password. */
    @Test
    public void register() throws Exception {
        final LoginActivity activity = open();
        final String phone = Backend.freshPhone();
        // On the welcome screen, R.id.right_text opens registration.
        click(activity, R.id.right_text);
        waitUntil("register screen", () -> showing(activity, HMRegisterFragment.class));
        type(activity, R.id.phone_num_edit, phone);
        click(activity, R.id.verification_code);
        waitUntil("code sent", () -> Backend.smsCode(phone, "register") != null);
        type(activity, R.id.verification_code_num, Backend.smsCode(phone, "register"));
        type(activity, R.id.password_edit, "secret1");
        click(activity, R.id.register_btn);
        // After registering, the app returns to the welcome screen, not home. The second half logs
        // in with the new password to show the account exists.
        waitUntil("back on the welcome screen", () -> showing(activity, HMWelComeLoginFragment.class));

        type(activity, R.id.phone_num, phone);
        click(activity, R.id.password_login);
        waitUntil("password screen", () -> showing(activity, HMLoginFragment.class));
        type(activity, R.id.password, "secret1");
        click(activity, R.id.login_btn);
        waitForHome(activity);
    }

    /** Forgotten password: an SMS code sets a new password, the old one stops working. */
    @Test
    public void forgottenPassword() throws Exception {
        final String phone = Backend.freshPhone();
        // The account is made directly through the server, so only the reset flow runs in the UI.
        Backend.register(phone, "oldpass1");
        final LoginActivity activity = open();
        click(activity, R.id.password_login);
        waitUntil("password screen", () -> showing(activity, HMLoginFragment.class));
        click(activity, R.id.forgot_password_btn);
        waitUntil("reset screen", () -> showing(activity, HMForgetPasswordFragment.class));
        type(activity, R.id.phone_num_edit, phone);
        click(activity, R.id.verification_code);
        waitUntil("code sent", () -> Backend.smsCode(phone, "reset") != null);
        type(activity, R.id.verification_code_num, Backend.smsCode(phone, "reset"));
        type(activity, R.id.new_password_edit, "newpass1");
        click(activity, R.id.submit_btn);
        waitUntil("back on the password screen", () -> showing(activity, HMLoginFragment.class));
        // Backend.login returns null when the server refuses, so the old password must now fail
        // and the new password's token must be accepted.
        assertNull(Backend.login(phone, "oldpass1"));
        assertTrue(Backend.tokenAccepted(Backend.login(phone, "newpass1")));
    }
}
