/*
 * Shows a splash logo that slides down and fades in over two seconds, then opens HomeActivity and
 * closes itself. onResume attaches the animation set built in initViews, and its end listener
 * starts the home screen. A flag set in onResume and cleared in onDestroy stops that listener from
 * navigating once the activity is being torn down.
 */
package com.braveno.app.android.activity.welcome;

import android.content.Intent;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;

import com.braveno.app.android.R;
import com.braveno.app.android.activity.base.BaseActivity;
import com.braveno.app.android.activity.home.HomeActivity;
import com.braveno.app.android.application.SampleApplicationLike;
import com.braveno.app.android.common.interpolator.OverShootInterpolator;

public class SplashActivity extends BaseActivity {
    private ImageView splashLogoIV;
    private AnimationSet animationSet;
    /**
     * Duration in milliseconds for both the slide and the fade, so the splash lasts about two
     * seconds.
     */
    private final int SHOW_TIME_MIN = 2000;
    /**
     * True from onResume until onDestroy; onAnimationEnd checks it because cancelling a running
     * animation also fires its end callback.
     */
    private boolean isAnimNotCancleFlag;

    @Override
    protected int setLayoutResourceID() {
        return R.layout.activity_splash;
    }

    @Override
    protected void setUpView() {
        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        isAnimNotCancleFlag = true;
        splashLogoIV.setAnimation(animationSet);
    }

    private void initViews() {
        splashLogoIV = (ImageView)findViewById(R.id.splash_logo_iv);
        animationSet = new AnimationSet(true);
        // The start offset is 200 density-independent pixels above the final position; at a
        // density of 3 the logo starts 600 pixels higher and settles at 0.
        TranslateAnimation translateAnimation = new TranslateAnimation(0, 0, -200f * SampleApplicationLike.DENSITY_FLOAT, 0);
        translateAnimation.setDuration(SHOW_TIME_MIN);
        translateAnimation.setInterpolator(new OverShootInterpolator());

        AlphaAnimation alphaAnimation = new AlphaAnimation(0, 1);
        alphaAnimation.setDuration(SHOW_TIME_MIN);
        alphaAnimation.setInterpolator(new OverShootInterpolator());

        animationSet.addAnimation(translateAnimation);
        animationSet.addAnimation(alphaAnimation);
        // Fill-after keeps the logo at its final position and full opacity once the set ends,
        // rather than snapping back.
        animationSet.setFillEnabled(true);
        animationSet.setFillAfter(true);

        // 动画结束后进入首页
        animationSet.setAnimationListener(new Animation.AnimationListener(){
            @Override
            public void onAnimationStart(Animation animation) {
            }
            @Override
            public void onAnimationEnd(Animation animation) {
                if (!isAnimNotCancleFlag) {
                    return;
                }
                startActivity(new Intent(SplashActivity.this, HomeActivity.class));
                finish();
            }
            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Cleared before cancel so the end callback that cancel triggers returns early instead of
        // starting HomeActivity.
        isAnimNotCancleFlag = false;

        animationSet.cancel();
        animationSet.reset();
        splashLogoIV.clearAnimation();
        splashLogoIV = null;
        animationSet = null;
        // Swapping in an empty layout detaches the splash views so their image memory can be
        // released.
        setContentView(R.layout.view_null); // 释放图片内存资源
    }
}
