/*
 * Hosts the welcome/login fragment in the tab container and, on a fresh start only, plays an entry
 * transition onto the logo view and logs the current user out through SampleApplicationLike.
 */
package com.braveno.app.android.activity.login;

import android.os.Bundle;

import com.kogitune.activity_transition.ActivityTransition;
import com.braveno.app.android.R;
import com.braveno.app.android.activity.base.BaseActivity;
import com.braveno.app.android.application.SampleApplicationLike;
import com.braveno.app.android.fragment.shop.home.huigou.HMWelComeLoginFragment;

public class LoginActivity extends BaseActivity {
    @Override
    protected int setLayoutResourceID() {
        return R.layout.activity_login;
    }

    @Override
    protected void setUpView() {}

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A recreated instance skips all three steps, so the restored fragment stack is not given
        // a second root and the logout is not repeated.
        if (savedInstanceState == null) {
            loadRootFragment(R.id.fl_tab_container, HMWelComeLoginFragment.newInstance());
            // The transition runs only when the launching intent carries extras, since
            // ActivityTransition reads its data from that intent.
            if (getIntent().getExtras() != null) {
                ActivityTransition.with(getIntent()).to(findViewById(R.id.splash_logo_iv)).start(savedInstanceState);
            }
            SampleApplicationLike.getInstances().logOut();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
