/*
 * Two Robolectric tests of how a session ends. One logs in for real, opens the home screen,
 * switches to the personal tab and taps logout. The other stores a token the backend doesn't know
 * and makes a request that needs it. Both expect the same end state: the login screen started, the
 * current activity finishing, the app's login flag off and the saved token empty.
 */
package com.braveno.app.android.subscribers;

import android.content.Intent;

import com.ashokvarma.bottomnavigation.BottomNavigationBar;
import com.braveno.app.android.Backend;
import com.braveno.app.android.R;
import com.braveno.app.android.activity.home.HomeActivity;
import com.braveno.app.android.activity.login.LoginActivity;
import com.braveno.app.android.application.SampleApplicationLike;
import com.braveno.app.android.common.constant.HttpConstant;
import com.braveno.app.android.entityM.UserInfo;
import com.braveno.app.android.fragment.main.MainFragment;
import com.braveno.app.android.fragment.main.setting.PersonCenterPageFragment;
import com.braveno.app.android.http.HttpMethods3;
import com.braveno.app.android.utils.SharedPrefsUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import static com.braveno.app.android.Backend.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Logging out, and a token the server no longer knows, which logs the app out. */
@RunWith(RobolectricTestRunner.class)
public class SessionTest {

    /** 个人 → 退出 ends the session and opens the login screen; the next start is logged out. */
    @Test
    public void personalPageLogsOut() throws Exception {
        // A real token comes first, so the home screen loads as a logged-in user.
        String token = Backend.login(Backend.DEMO_PHONE, Backend.DEMO_PASSWORD);
        SampleApplicationLike.getInstances().loginIn(token, Backend.DEMO_PHONE);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        MainFragment main = (MainFragment) home.getSupportFragmentManager().findFragmentByTag(MainFragment.class.getName());
        ((BottomNavigationBar) main.getView().findViewById(R.id.bottom_navigation_bar)).selectTab(2);
        ShadowLooper.idleMainLooper();
        main.findChildFragment(PersonCenterPageFragment.class).getView().findViewById(R.id.rel_logout).performClick();

        // Robolectric records started activities instead of launching them, so the intent is read
        // back from the shadow.
        assertEquals(LoginActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        assertTrue(home.isFinishing());
        assertFalse(SampleApplicationLike.getInstances().getLogin());
        // Because the default is empty, the check passes whether the key was removed or emptied.
        assertEquals("", SharedPrefsUtil.getValue(home, "token", ""));
        assertNull(HttpConstant.GET_ACCESS_TOKEN);
    }

    @Test
    public void expiredTokenLogsOut() throws Exception {
        final LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        SampleApplicationLike.getInstances().loginIn("expired-token", Backend.DEMO_PHONE);
        // A one-element array is used because the anonymous listener can only capture effectively
        // final locals.
        final boolean[] errorSeen = {false};
        HttpMethods3.getInstance().getUserInfo(new ProgressSubscriber<>(new SubscriberOnNextListener<UserInfo>() {
            @Override
            public void onNext(UserInfo userInfo) {
            }

            @Override
            public void onCompleted() {
            }

            @Override
            public void onError() {
                errorSeen[0] = true;
            }

            @Override
            public void onSocketTimeout() {
            }

            @Override
            public void onConnectException() {
            }
        }, activity));
        // The answer arrives asynchronously, so the test polls until the rejection has finished
        // the activity.
        waitUntil("login screen again", activity::isFinishing);
        // A new login screen is started even though the current screen is already the login
        // screen.
        Intent next = org.robolectric.Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertFalse(SampleApplicationLike.getInstances().getLogin());
        assertEquals("", SharedPrefsUtil.getValue(activity, "token", ""));
        assertTrue(errorSeen[0]);
    }
}
