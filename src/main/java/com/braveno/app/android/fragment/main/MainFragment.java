/*
 * Runs the main screen: a bottom bar with three tabs over two child fragments, plus back-press
 * handling. The first and third tabs swap the home and personal-center fragments kept in
 * mFragments. The middle tab opens a separate shop activity and puts the bar back on the previous
 * tab. While its view exists the fragment listens on the EventBus, so child fragments can post
 * start events that it carries out with start or startForResult.
 */
package com.braveno.app.android.fragment.main;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.ashokvarma.bottomnavigation.BottomNavigationBar;
import com.ashokvarma.bottomnavigation.BottomNavigationItem;
import com.braveno.app.android.R;
import com.braveno.app.android.activity.home.HomeShopActivity;
import com.braveno.app.android.common.anim.StretchAnimation;
import com.braveno.app.android.common.util.LLog;
import com.braveno.app.android.common.util.ToastUtils;
import com.braveno.app.android.event.SetAvatarEvent;
import com.braveno.app.android.event.StartBrotherEvent;
import com.braveno.app.android.event.StartBrotherEventForresult;
import com.braveno.app.android.fragment.base.BaseMainFragment;
import com.braveno.app.android.fragment.main.home.HomePageFragment;
import com.braveno.app.android.fragment.main.setting.PersonCenterPageFragment;

import me.yokeyword.fragmentation.SupportFragment;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class MainFragment extends BaseMainFragment implements BottomNavigationBar.OnTabSelectedListener {

    public final int THIRD = 2;

    private final int FIRST = 0;
    private final int SECOND = 1;
    private final int REQ_MSG = 10;
    private final int TAB_COUNT = 2;

    /**
     * Only the two fragment tabs have slots: bar position 0 maps to index 0 and position 2 to
     * index 1.
     */
    private final SupportFragment[] mFragments = new SupportFragment[TAB_COUNT];

    private BottomNavigationBar bottomNavigationBar;

    private StretchAnimation stretchanimation;

    /**
     * Bar position of the visible fragment tab; it only ever holds 0 or 2, because selecting
     * position 1 never stores it.
     */
    private int mCurrentPosition = 0;

    public static MainFragment newInstance() {
        Bundle args = new Bundle();

        MainFragment fragment = new MainFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A null bundle means a fresh creation, so both tabs are built and loaded with FIRST
        // shown. On restore the children already exist, so they are looked up by class rather than
        // created a second time.
        if (savedInstanceState == null) {
            mFragments[FIRST] = HomePageFragment.newInstance();
            mFragments[SECOND] = PersonCenterPageFragment.newInstance();

            loadMultipleRootFragment(R.id.fl_tab_container, FIRST,
                    mFragments[FIRST],
                    mFragments[SECOND]);
        } else {
            // 这里库已经做了Fragment恢复,所有不需要额外的处理了, 不会出现重叠问题

            // 这里我们需要拿到mFragments的引用
            mFragments[FIRST] = findChildFragment(HomePageFragment.class);
            mFragments[SECOND] = findChildFragment(PersonCenterPageFragment.class);
        }

        // Pairs with unregister in onDestroyView, so the @Subscribe handlers below only get events
        // while the view exists.
        EventBus.getDefault().register(this);

        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    protected void setUpView() {
        bottomNavigationBar = $(R.id.bottom_navigation_bar);
        bottomNavigationBar.addItem(new BottomNavigationItem(R.mipmap.ic_village, "首页"))
                .addItem(new BottomNavigationItem(R.mipmap.icon_person, "商城"))
                .addItem(new BottomNavigationItem(R.mipmap.icon_person, "个人"))
                .setBackgroundStyle(BottomNavigationBar.BACKGROUND_STYLE_STATIC)
                .setMode(BottomNavigationBar.MODE_DEFAULT)
                .initialise();
        bottomNavigationBar.setTabSelectedListener(this);
    }

    @Override
    protected int setLayoutResourceID() {
        return R.layout.fragment_main;
    }

    @Override
    protected void onFragmentResult(int requestCode, int resultCode, Bundle data) {
        super.onFragmentResult(requestCode, resultCode, data);

        // Only RESULT_OK for code 117 does more than the base handling: it broadcasts
        // SetAvatarEvent.
        if (requestCode == REQ_MSG && resultCode == RESULT_OK) {

        }else if(requestCode == 117 && resultCode == RESULT_OK){
            //头像被修改了
            EventBus.getDefault().post(new SetAvatarEvent());

        }

    }

    @Override
    public void onTabSelected(int position) {
        // Tapping the tab already shown does nothing; this check also makes the selectTab call
        // below harmless if it re-enters here with the current position.
        if (mCurrentPosition != position) {
            if (position == 1){

                // The middle tab launches HomeShopActivity, then selectTab moves the highlight
                // back to the tab that was showing, leaving mCurrentPosition as it was.
                startActivity(new Intent(getActivity(),HomeShopActivity.class));

                bottomNavigationBar.selectTab(mCurrentPosition);


            }else {
                // Positions above 1 drop by one to skip the activity tab. Example: at 0, tapping 2
                // shows mFragments[1], hides mFragments[0] and stores 2.
                showHideFragment(mFragments[position > 1 ? position - 1 : position], mFragments[mCurrentPosition > 1 ? mCurrentPosition - 1 : mCurrentPosition]);

                mCurrentPosition = position;
            }

        }
    }

    @Override
    public void onTabUnselected(int position) {

    }

    @Override
    public void onTabReselected(int position) {

    }

    /**
     * Child tabs post this so the target fragment is started from MainFragment rather than from
     * inside the tab container.
     */
    @Subscribe
    public void startBrother(StartBrotherEvent event) {
        start(event.targetFragment);
    }

    @Subscribe
    public void startBrotherForResult(StartBrotherEventForresult event) {
        // The result comes back through onFragmentResult on this fragment.
        startForResult(event.targetFragment, event.reqCode);
    }

    @Override
    public void onDestroyView() {
        EventBus.getDefault().unregister(this);
        super.onDestroyView();

        LLog.__func__();
    }

    private static final long WAIT_TIME = 2000L;
    /**
     * Time of the last back press that showed the exit hint; starting at 0 puts the first press
     * outside the window.
     */
    private long TOUCH_TIME = 0;

    @Override
    public boolean onBackPressedSupport() {

        // With more than one back stack entry, back pops a fragment; only at the bottom does
        // double-press exit apply. Example: a hint at 10000 ms and a press at 11500 gives 1500 <
        // 2000 and finishes; a press at 12500 restarts the window. Returning true always consumes
        // the press.
        if (getActivity().getSupportFragmentManager().getBackStackEntryCount() > 1) {
            pop();
        } else {
            if ((System.currentTimeMillis() - TOUCH_TIME) < WAIT_TIME) {
                stopAnimation();
                getActivity().finish();
            } else {
                TOUCH_TIME = System.currentTimeMillis();
                stopAnimation();
                ToastUtils.showShortToast("再按一次退出程序！");
            }
        }
        return true;
    }

    private int timeout = 1000;

    private void startAnimation() {
        //初始化动画
        getDismissView().startAnimation(getFadeInAnimation());
        getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                getDismissView().startAnimation(getFadeOutAnimation());
            }
        }, timeout);
    }

    private void stopAnimation() {
        // Null removes every pending callback and message on that handler before the dismiss
        // view's running animation is cancelled.
        getHandler().removeCallbacksAndMessages(null);
        if(getDismissView().getAnimation() != null)  getDismissView().getAnimation().cancel();
    }

    private Animation fadeInAnimation;
    /**
     * Created once and cached: alpha 0 to 1 over 1000 ms, with fill-after keeping the end state.
     */
    private Animation getFadeInAnimation(){
        if(fadeInAnimation == null) {
            fadeInAnimation = new AlphaAnimation(0f, 1f);
            fadeInAnimation.setDuration(1000);
            fadeInAnimation.setStartOffset(0);
            fadeInAnimation.setFillEnabled(true);
            fadeInAnimation.setFillAfter(true);

            fadeInAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    getDismissView().setVisibility(View.INVISIBLE);
                }
                @Override
                public void onAnimationEnd(Animation animation) {

                }
                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
        }
        return fadeInAnimation;
    }

    private Animation fadeOutAnimation;

    /**
     * Loaded once from a resource and cached; when it ends the dismiss view becomes GONE.
     */
    public Animation getFadeOutAnimation() {
        if(fadeOutAnimation == null) {
            fadeOutAnimation = AnimationUtils.loadAnimation(getMContext(), R.anim.fadeout_long);
            fadeOutAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationEnd(Animation animation) {
                    getDismissView().setVisibility(View.GONE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }

                @Override
                public void onAnimationStart(Animation animation) {

                }
            });
        }
        return fadeOutAnimation;
    }

    protected View getDismissView(){
        return $(R.id.dismiss_view);
    }

}
