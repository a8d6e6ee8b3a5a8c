package com.braveno.app.android.subscribers;

import android.content.Intent;

import com.braveno.app.android.Backend;
import com.braveno.app.android.activity.login.LoginActivity;
import com.braveno.app.android.application.SampleApplicationLike;
import com.braveno.app.android.entityM.UserInfo;
import com.braveno.app.android.http.HttpMethods3;
import com.braveno.app.android.utils.SharedPrefsUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static com.braveno.app.android.Backend.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** A token the server no longer knows (expired) logs the app out and opens the login screen. */
@RunWith(RobolectricTestRunner.class)
public class SessionTest {

    @Test
    public void expiredTokenLogsOut() throws Exception {
        final LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        SampleApplicationLike.getInstances().loginIn("expired-token", Backend.DEMO_PHONE);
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
        waitUntil("login screen again", activity::isFinishing);
        Intent next = org.robolectric.Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertFalse(SampleApplicationLike.getInstances().getLogin());
        assertEquals("", SharedPrefsUtil.getValue(activity, "token", ""));
        assertTrue(errorSeen[0]);
    }
}
