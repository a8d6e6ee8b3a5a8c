/*
 * Checks how the application object sets up SampleApplicationLike. With nothing stored, the app
 * Robolectric created is the one it holds, login is false and the token is empty. The second test
 * first stores a token, then builds a new instance of the manifest's application class, attaches
 * the test context's base context and calls onCreate. That replays start-up against the stored
 * value and expects login true, with the token also in HttpConstant.GET_ACCESS_TOKEN.
 */
package com.braveno.app.android.application;

import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.pm.PackageManager;

import com.braveno.app.android.common.constant.HttpConstant;
import com.braveno.app.android.utils.SharedPrefsUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SampleApplicationTest {

    @Test
    public void startsLoggedOutWithoutStoredToken() {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof SampleApplication);
        SampleApplicationLike like = SampleApplicationLike.getInstances();
        assertSame(app, like.getApplication());
        assertFalse(like.getLogin());
        assertEquals("", like.getToken());
    }

    @Test
    public void storedTokenStartsLoggedIn() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        SharedPrefsUtil.putValue(context, "token", "stored-token");
        String name = context.getPackageManager()
                .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).className;

        Application app = (Application) Class.forName(name).newInstance();
        // attachBaseContext is protected, so it is called by reflection; it must come before
        // onCreate, which reads preferences through this context.
        ReflectionHelpers.callInstanceMethod(ContextWrapper.class, app, "attachBaseContext",
                ClassParameter.from(Context.class, ((ContextWrapper) context).getBaseContext()));
        app.onCreate();

        // After the second onCreate, getInstances must return the newly built app rather than the
        // one Robolectric made.
        SampleApplicationLike like = SampleApplicationLike.getInstances();
        assertSame(app, like.getApplication());
        assertTrue(like.getLogin());
        assertEquals("stored-token", like.getToken());
        assertEquals("stored-token", HttpConstant.GET_ACCESS_TOKEN);
    }
}
