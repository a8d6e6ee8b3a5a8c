package com.braveno.app.android.fragment.main.home;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.braveno.app.android.R;
import com.braveno.app.android.application.SampleApplicationLike;
import com.braveno.app.android.entity.OneVillage;
import com.braveno.app.android.entityM.HomelayIntem;
import com.braveno.app.android.event.SetVillageNameEvent;
import com.braveno.app.android.event.StartBrotherEvent;
import com.braveno.app.android.fragment.base.BaseMainFragment;
import com.braveno.app.android.fragment.main.home.bulletinboard.BulletinboardFragment;
import com.braveno.app.android.fragment.main.home.complaint.ComplaintFragment;
import com.braveno.app.android.fragment.main.home.propertypayment.DailyPaymentFragment;
import com.braveno.app.android.fragment.main.home.reportrepair.RepairHistoryHomeFragment;
import com.braveno.app.android.utils.SharedPrefsUtil;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.util.ArrayList;
import java.util.List;

/**
 * 小区首页：当前小区名称和小区的物业服务入口（缴费、报修、投诉、公告）
 */
public class HomePageVillageFragment extends BaseMainFragment {

    private final int icon[] = {
            R.mipmap.credit_card,
            R.mipmap.wrench,
            R.mipmap.cube_send,
            R.mipmap.border_color
    };
    private final String iconName[] = {
            "日常缴费",
            "报修记录",
            "投诉建议",
            "物业公告"
    };

    private TextView mCurrentVillageTV;

    public static HomePageVillageFragment newInstance() {
        return new HomePageVillageFragment();
    }

    @Override
    protected int setLayoutResourceID() {
        return R.layout.fragment_home_page_village;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        EventBus.getDefault().register(this);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    protected void setUpView() {
        mCurrentVillageTV = $(R.id.the_village_tv);
        showVillageName();

        List<HomelayIntem> items = new ArrayList<>();
        for (int i = 0; i < icon.length; i++) {
            HomelayIntem item = new HomelayIntem();
            item.setIconName(iconName[i]);
            item.setIcon(icon[i]);
            items.add(item);
        }
        RecyclerView recyclerView = $(R.id.recycleView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getMContext()));
        MyAdapter myAdapter = new MyAdapter(items);
        recyclerView.setAdapter(myAdapter);
        myAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                switch (position) {
                    case 0:
                        EventBus.getDefault().post(new StartBrotherEvent(DailyPaymentFragment.newInstance()));
                        break;
                    case 1:
                        EventBus.getDefault().post(new StartBrotherEvent(RepairHistoryHomeFragment.newInstance()));
                        break;
                    case 2:
                        EventBus.getDefault().post(new StartBrotherEvent(ComplaintFragment.newInstance()));
                        break;
                    case 3:
                        EventBus.getDefault().post(new StartBrotherEvent(BulletinboardFragment.newInstance()));
                        break;
                    default:
                        break;
                }
            }
        });
    }

    /** 选过小区后（SelectVillagePageFragment）刷新名称 */
    @Subscribe
    public void setSelectVillage(SetVillageNameEvent event) {
        showVillageName();
    }

    /** 当前小区优先，否则用上次在首页选中的小区名 */
    private void showVillageName() {
        OneVillage village = SampleApplicationLike.getInstances().getCurrentVillage();
        if (village != null) {
            mCurrentVillageTV.setText(village.getVillageName());
        } else {
            mCurrentVillageTV.setText(SharedPrefsUtil.getValue(getMContext(), "select_village", "选择小区"));
        }
    }

    class MyAdapter extends BaseQuickAdapter<HomelayIntem, BaseViewHolder> {
        MyAdapter(List<HomelayIntem> list) {
            super(R.layout.item_daily_payment, list);
        }

        @Override
        protected void convert(BaseViewHolder helper, HomelayIntem item) {
            helper.setText(R.id.item_title, item.getIconName());
            helper.setImageResource(R.id.item_icon, item.getIcon());
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }
}
