package com.braveno.app.android.application;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;

import com.braveno.app.android.activity.welcome.SchemeFilterActivity;
import com.braveno.app.android.alapi.MyReceiver;
import com.braveno.app.android.common.util.NetworkMonitor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The app's entry points as their hosts call them: the system's broadcasts, JPush, a link. */
@RunWith(RobolectricTestRunner.class)
public class HostEntryPointsTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void connectivityChangeUpdatesNetworkMonitor() {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Application.CONNECTIVITY_SERVICE);
        // A connected Wi-Fi network becomes the active one before the broadcast, so the monitor
        // should read it as available.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        ShadowLooper.idleMainLooper();
        assertTrue(NetworkMonitor.isNetworkAvailable());

        // With no active network at all, the same broadcast must turn availability off.
        shadowOf(cm).setActiveNetworkInfo(null);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        ShadowLooper.idleMainLooper();
        assertFalse(NetworkMonitor.isNetworkAvailable());
    }

    @Test
    public void jpushMessageReachesMyReceiver() {
        Intent push = new Intent("cn.jpush.android.intent.MESSAGE_RECEIVED")
                .addCategory(app.getPackageName()).putExtra("cn.jpush.android.MESSAGE", "停水通知");
        app.sendBroadcast(push);
        ShadowLooper.idleMainLooper();
        MyReceiver receiver = null;
        // Several receivers may match, so MyReceiver is picked out; if none matches, receiver
        // stays null and the field read below fails.
        for (BroadcastReceiver r : shadowOf(app).getReceiversForIntent(push)) {
            if (r instanceof MyReceiver) {
                receiver = (MyReceiver) r;
            }
        }
        // A non-null nm shows that onReceive actually ran for this message.
        assertNotNull(ReflectionHelpers.getField(receiver, "nm"));
    }

    @Test
    public void schemeLinkOpensSchemeFilterActivity() {
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("braveno://open?page=home"))
                .addCategory(Intent.CATEGORY_BROWSABLE);
        // Resolution goes through the manifest's filters, just as a browser's link would.
        ResolveInfo target = app.getPackageManager().resolveActivity(link, 0);
        assertEquals(SchemeFilterActivity.class.getName(), target.activityInfo.name);
        SchemeFilterActivity activity = Robolectric.buildActivity(SchemeFilterActivity.class, link).setup().get();
        assertEquals("braveno://open?page=home", activity.getIntent().getData().toString());
        // The activity must draw its content rather than finish at once.
        assertTrue(activity.findViewById(android.R.id.content).isShown());
    }
}
