/*
 * Runs the home tab: a one-page pager holding the shop web page, a current-village label that
 * opens a picker popup, and a city label. The village list is fetched once, asynchronously, and
 * handed to ResidencePop. The popup reports picks back through onSelected, which saves the pick,
 * makes it the application's current village and shows it. While its view exists the fragment
 * listens on the EventBus to update both labels. It asks MainFragment to open other pages by
 * posting StartBrotherEvent.
 */
package com.braveno.app.android.fragment.main.home;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.braveno.app.android.R;
import com.braveno.app.android.application.SampleApplicationLike;
import com.braveno.app.android.common.popup.BasePopupWindow;
import com.braveno.app.android.common.retrofit2.RetrofitUtils;
import com.braveno.app.android.common.util.LLog;
import com.braveno.app.android.dialog.ResidencePop;
import com.braveno.app.android.entity.OneVillage;
import com.braveno.app.android.entity.VillagesEntity;
import com.braveno.app.android.event.SelectVillageEvent;
import com.braveno.app.android.event.SetVillageNameEvent;
import com.braveno.app.android.event.StartBrotherEvent;
import com.braveno.app.android.event.StartEventLocation;
import com.braveno.app.android.fragment.base.BaseMainFragment;
import com.braveno.app.android.fragment.location.LocationActivity;
import com.braveno.app.android.fragment.login.SelectVillagePageFragment;
import com.braveno.app.android.fragment.main.home.bulletinboard.BulletinboardFragment;
import com.braveno.app.android.utils.SharedPrefsUtil;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.List;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import retrofit2.Call;
import retrofit2.Response;

public class HomePageFragment extends BaseMainFragment implements TagFlowLayout.OnSelectListener {

    private final String[] mTabTitle = {"小区"};

    private TabLayout mTab;
    private ViewPager mViewPager;

    private TextView mCurrentVillageTV;

    //地图搜索的城市

    private TextView choiceCity;

    private ResidencePop residencePop;

    private List<OneVillage> villagesList;

    private LinearLayout background_gray;
    private Animation myAnimation;

    public static HomePageFragment newInstance() {
        return new HomePageFragment();
    }

    @Override
    protected void setUpView() {

        // Both ids go to onClick below.
        initClickListener(R.id.laba_iv,R.id.choice_city);

        mTab = $(R.id.tab);

        background_gray = $(R.id.background_gray);

        choiceCity = $(R.id.choice_city);

        mTab.setVisibility(View.GONE);

        mViewPager = $(R.id.viewPager);

        mCurrentVillageTV = $(R.id.the_village_tv);

        //获取选择的城市
        String selectedCity = SharedPrefsUtil.getValue(_mActivity,
                "select_hm_city22", "");

        //设置当前选择的城市
        choiceCity.setText(selectedCity);

    }

    @Override
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);

        // Deferred to first display, so pager setup and the network request wait until the tab is
        // shown.
        mTab.addTab(mTab.newTab().setText(mTabTitle[0]));
        // Using the child fragment manager ties the pager's pages to this fragment's lifecycle.
        mViewPager.setAdapter(new HomePagerFragmentAdapter(getChildFragmentManager()));

        mTab.setupWithViewPager(mViewPager);

        getVillages();

        mCurrentVillageTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getResidenceList(v);
            }
        });

        SampleApplicationLike.getInstances().getString("select_village");

    }

    @Subscribe
    public void StartEventLocation(StartEventLocation event){

        choiceCity.setText(event.locationCity);

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Pairs with unregister in onDestroyView.
        EventBus.getDefault().register(this);

        return super.onCreateView(inflater, container, savedInstanceState);
    }

    /**
     * 小区请求
     */
    private void getVillages() {

        // The callback runs later; villagesList stays null until a 200 response with a body
        // arrives, and a failure leaves it unchanged.
        RetrofitUtils.createService().
                findVillagesbyLocation("").
                enqueue(new retrofit2.Callback<VillagesEntity>() {
                    @Override
                    public void onResponse(Call<VillagesEntity> call, Response<VillagesEntity> response) {


                        if(response.code() == 200 && response.body() !=null){
                            villagesList = response.body().getData();
                        }

                    }

                    @Override
                    public void onFailure(Call<VillagesEntity> call, Throwable t) {

                    }
                })
        ;

    }

    /**
     * 获得小区名称的方法
     * @param view
     */
    private void getResidenceList(View view) {

        // Anchors the popup just below the clicked view in screen coordinates: x is its left edge,
        // y its top plus its height. Example: a view at (40, 300), 60 px tall, puts the popup at
        // (40, 360).
        int[] location = new int[2];

        view.getLocationOnScreen(location);

        int[] viewLocation = new int[2];

        viewLocation[0] = location[0];

        viewLocation[1] = location[1];

        int height = view.getHeight();

        int y = viewLocation[1] + height;

        int x = viewLocation[0];

        // A new popup is built on each click with villagesList as it stands then, and this
        // fragment as its select listener.
        residencePop = new ResidencePop(mCurrentVillageTV,_mActivity,villagesList,this);

        myAnimation = AnimationUtils.loadAnimation(_mActivity, R.anim.select_in_alp);

        // Fill-after keeps the gray overlay faded in while the popup is open; the dismiss listener
        // plays the reverse fade.
        myAnimation.setFillAfter(true);

        background_gray.startAnimation(myAnimation);

        residencePop.showAtLocation(view,
                Gravity.NO_GRAVITY,
                x, y);

        residencePop.setOnDismissListener(new BasePopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {

                myAnimation = AnimationUtils.loadAnimation(_mActivity,R.anim.select_out_alp);

                myAnimation.setFillAfter(true);

                background_gray.startAnimation(myAnimation);

            }
        });

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        LLog.__func__();

        EventBus.getDefault().unregister(this);

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        switch (v.getId()) {
            case R.id.laba_iv:
                // Posted rather than started here, so MainFragment's startBrother subscriber
                // starts it.
                EventBus.getDefault().post(new StartBrotherEvent(BulletinboardFragment.newInstance()));
                break;
            //城市的定位
            case R.id.choice_city:

                startActivity(new Intent(getActivity(),LocationActivity.class));

            break;

        }

    }

    @Subscribe
    public void goSelectVillage(SelectVillageEvent event) {
        selectVillage();
    }

    @Subscribe
    public void setSelectVillage(SetVillageNameEvent event) {

        // Reads the application's current village, which must be set before this event is posted.
        mCurrentVillageTV.setText(SampleApplicationLike.getInstances().getCurrentVillage().getVillageName());

    }

    private void selectVillage() {

        EventBus.getDefault().post(new StartBrotherEvent(SelectVillagePageFragment.newInstance(true)));

    }

    @Override
    public void onSelected(Set<Integer> selectPosSet) {

        // The popup closes on any selection change, a deselection included.
        residencePop.dismiss();

        // 再点已选中的小区会清空选择：当前小区不变
        if (selectPosSet.isEmpty()) {
            return;
        }

        // Only the first index in the set is used; each fresh iterator gives that same element on
        // all three lookups. Its name goes to shared preferences and the whole entry is passed to
        // setCurrentVillage.
        SharedPrefsUtil.putValue(_mActivity, "select_village", villagesList.get(selectPosSet.iterator().next()).getVillageName());

        // 选中的小区成为当前小区（公告等按它取）
        SampleApplicationLike.getInstances().setCurrentVillage(villagesList.get(selectPosSet.iterator().next()));

        mCurrentVillageTV.setText(villagesList.get(selectPosSet.iterator().next()).getVillageName());

    }

    @Override
    protected int setLayoutResourceID() {
        return R.layout.fragment_home_page;
    }

    class HomePagerFragmentAdapter extends FragmentPagerAdapter {

        HomePagerFragmentAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {

            // Position is ignored: getCount is 1, so only position 0 is asked for.
            return HomePageShopFragment.newInstance();

        }

        @Override
        public int getCount() {
            return mTabTitle.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mTabTitle[position];
        }
    }

}
