// Stand-in for the Fragmentation library's SupportActivity (0.10.x API; not served): fragment
// navigation on the support FragmentManager. Back presses go to the visible fragments first.
package me.yokeyword.fragmentation;

import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;

public class SupportActivity extends AppCompatActivity {

    /** Adds the root fragment to the activity's back stack, as Fragmentation does. */
    public void loadRootFragment(int containerId, SupportFragment toFragment) {
        Navigation.loadRoot(getSupportFragmentManager(), containerId, toFragment);
    }

    @Override
    public void onBackPressed() {
        if (!Navigation.dispatchBackPressed(getSupportFragmentManager())) {
            onBackPressedSupport();
        }
    }

    /** Called when no fragment took the back press: pops the stack, or closes at its root. */
    public void onBackPressedSupport() {
        FragmentManager fm = getSupportFragmentManager();
        if (fm.getBackStackEntryCount() > 1) {
            Navigation.pop(fm);
        } else {
            finish();
        }
    }
}
