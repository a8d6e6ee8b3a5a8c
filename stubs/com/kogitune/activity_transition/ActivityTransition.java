// Stand-in for pre-lollipop-activity-transition 1.3.x (not served): instead of moving the view
// from its place on the previous screen, it fades the view in when the activity first starts.
package com.kogitune.activity_transition;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

public class ActivityTransition {
    private View mToView;

    private ActivityTransition() {
    }

    public static ActivityTransition with(Intent intent) {
        return new ActivityTransition();
    }

    public ActivityTransition to(View toView) {
        mToView = toView;
        return this;
    }

    public void start(Bundle savedInstanceState) {
        if (savedInstanceState == null && mToView != null) {
            mToView.setAlpha(0f);
            mToView.animate().alpha(1f).setDuration(500).start();
        }
    }
}
