/*
 * Reads the default house from the cache, requests its "CAROUSEL" entries through HttpMethods5,
 * and fills the BannerLayout with their pictures when they arrive. The loaded list is kept in
 * bannerList so that clicks can look up the tapped entry. Without a cached house nothing is
 * requested, and a failed request leaves the banner empty.
 */
package com.braveno.app.android.fragment.property;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.braveno.app.android.R;
import com.braveno.app.android.common.util.MyImageLoader;
import com.braveno.app.android.entityM.NoticeListBeanResponse;
import com.braveno.app.android.fragment.base.BaseMainFragment;
import com.braveno.app.android.http.HttpMethods5;
import com.braveno.app.android.http.HttpResult3;
import com.braveno.app.android.leRuanBean.HouseBeanl;
import com.braveno.app.android.subscribers.ProgressSubscriber;
import com.braveno.app.android.subscribers.SubscriberOnNextListener;
import com.braveno.app.android.utils.ACacheUtils;
import com.braveno.app.android.view.RecycleBanner.BannerLayout;

import java.util.List;

import rx.Subscriber;

//测试：用 BannerLayout 轮播默认房产小区的轮播图，点开非纯图片的条目看详情
public class RecycleBannerFragment extends BaseMainFragment {
    private BannerLayout recyclerBanner;
    /**
     * The same list object the adapter was built from, so a click position indexes it directly.
     */
    private List<NoticeListBeanResponse.ListBean> bannerList;
    private SubscriberOnNextListener getBannerOnNext;
    /**
     * The latest request, unsubscribed in onDestroy if it is still active.
     */
    private Subscriber<HttpResult3> subscriber;

    public static RecycleBannerFragment newInstance() {
        return new RecycleBannerFragment();
    }

    @Override
    protected int setLayoutResourceID() {
        return R.layout.fragment_recycle_banner;
    }

    @Override
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);
        setTitle("轮播图", true);
        recyclerBanner = $(R.id.recycler_banner);
        HouseBeanl houseBean = ACacheUtils.getInstances().getDefaultPropertyl(_mActivity);
        // The zone ID, zone type and house ID of the cached house select which carousel to fetch.
        if (houseBean != null) {
            getBannerList(houseBean.getRzoneId(), houseBean.getRzoneType(), houseBean.getHouseID());
        }
    }

    private void getBannerList(String rzoneId, String rzoneType, String houseId) {
        getBannerOnNext = new SubscriberOnNextListener<NoticeListBeanResponse>() {
            @Override
            public void onNext(NoticeListBeanResponse response) {
                bannerList = response.getList();
                // An empty or null list sets no adapter, so the banner stays empty with no
                // message.
                if (bannerList != null && bannerList.size() > 0) {
                    MyAdapter myAdapter = new MyAdapter(bannerList);
                    recyclerBanner.setAdapter(myAdapter);
                    myAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                        @Override
                        public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                            // Entries whose content type is exactly "PICTURE" do nothing when
                            // tapped; any other type, null included, opens NewsDetailsFragment for
                            // that entry.
                            if (!"PICTURE".equals(bannerList.get(position).getContentType())) {
                                start(NewsDetailsFragment.newInstance(bannerList.get(position)));
                            }
                        }
                    });
                }
            }

            @Override
            public void onCompleted() {
            }

            @Override
            public void onError() {
            }

            @Override
            public void onSocketTimeout() {
            }

            @Override
            public void onConnectException() {
            }
        };
        subscriber = new ProgressSubscriber<>(getBannerOnNext, _mActivity, false);
        // Requests page 1 with a page size of 10; no further page is ever requested.
        HttpMethods5.getInstance().getNewPagesListInfo(subscriber, 1, 10, rzoneId, "CAROUSEL", rzoneType, houseId);
    }

    /**
     * An inner, non-static class, because convert uses the fragment's _mActivity to load images.
     */
    class MyAdapter extends BaseQuickAdapter<NoticeListBeanResponse.ListBean, BaseViewHolder> {

        public MyAdapter(List<NoticeListBeanResponse.ListBean> data) {
            super(R.layout.item_recycle_banner, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, NoticeListBeanResponse.ListBean item) {
            // Loads each entry's picture URL into item_image through MyImageLoader, passing a
            // drawable resource along with it.
            MyImageLoader.getInstance().displayImage(_mActivity, item.getPictureUrl(), (ImageView) helper.getView(R.id.item_image), R.drawable.bga_pp_rotate_progress_bar);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels the request if it is still running, so no onNext is delivered after the fragment
        // is destroyed.
        if (subscriber != null && !subscriber.isUnsubscribed()) {
            subscriber.unsubscribe();
        }
    }
}
