/*
 * Checks how the app starts. The manifest's launcher entry must resolve to SplashActivity, which,
 * after three seconds of main-looper time, starts HomeActivity and finishes itself. Replaying that
 * intent, HomeActivity shows MainFragment with a three-tab bottom bar and the home page visible.
 * Selecting the third tab swaps the visible child fragment, while the second tab starts
 * HomeShopActivity instead. A second test opens LoginActivity directly and expects its welcome
 * fragment.
 */
package com.braveno.app.android.activity.welcome;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import com.ashokvarma.bottomnavigation.BottomNavigationBar;
import com.braveno.app.android.R;
import com.braveno.app.android.activity.home.HomeActivity;
import com.braveno.app.android.activity.home.HomeShopActivity;
import com.braveno.app.android.activity.login.LoginActivity;
import com.braveno.app.android.fragment.main.MainFragment;
import com.braveno.app.android.fragment.main.home.HomePageFragment;
import com.braveno.app.android.fragment.main.setting.PersonCenterPageFragment;
import com.braveno.app.android.fragment.shop.home.huigou.HMWelComeLoginFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.concurrent.TimeUnit;

import static com.braveno.app.android.Screens.showing;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The launch: the manifest's launcher → HomeActivity with MainFragment and its three tabs. */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @Test
    public void launcherOpensHomeWithItsTabs() throws Exception {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launch, 0);
        // Only the first match is checked; if no activity declared the launcher filter, get(0)
        // throws instead of failing the assertion.
        assertEquals(SplashActivity.class.getName(), found.get(0).activityInfo.name);

        Activity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
        // The main looper's clock only moves when told to, so the splash's delayed start runs only
        // after this three-second advance.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        // get (not peek) removes the intent from the queue, and the same intent is then used to
        // build HomeActivity.
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());

        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, next).setup().get();
        ShadowLooper.idleMainLooper();
        // The fragment is looked up by a tag equal to its class name; a different tag would give
        // null and fail on the next line.
        MainFragment main = (MainFragment) home.getSupportFragmentManager().findFragmentByTag(MainFragment.class.getName());
        assertTrue(main.isVisible());
        BottomNavigationBar tabs = main.getView().findViewById(R.id.bottom_navigation_bar);
        assertEquals(3, countTabs(tabs));
        assertTrue(main.findChildFragment(HomePageFragment.class).isVisible());

        // Tab indices count from zero, so 2 is the third tab.
        tabs.selectTab(2);
        ShadowLooper.idleMainLooper();
        assertTrue(main.findChildFragment(PersonCenterPageFragment.class).isVisible());
        // The previous tab's fragment stays attached but hidden, rather than being removed.
        assertTrue(main.findChildFragment(HomePageFragment.class).isHidden());

        tabs.selectTab(1);
        ShadowLooper.idleMainLooper();
        // The second tab does not switch fragments; it starts another activity, read from the
        // queue.
        assertEquals(HomeShopActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void loginOpensOnWelcomeScreen() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        assertTrue(showing(login, HMWelComeLoginFragment.class));
    }

    private static int countTabs(BottomNavigationBar bar) {
        // Counts the children of the library's own item container, one view per tab added to the
        // bar.
        android.view.ViewGroup container = bar.findViewById(com.ashokvarma.bottomnavigation.R.id.bottom_navigation_bar_item_container);
        return container.getChildCount();
    }
}
