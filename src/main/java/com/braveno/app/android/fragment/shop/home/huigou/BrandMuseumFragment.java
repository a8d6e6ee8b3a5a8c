/*
 * Shows brands in a five-column grid and filters them locally as the user types. One request
 * fetches the brand list. Its result is kept in brandInfo as the full set, and searchBrandInfo
 * holds what the adapter shows. Each text change rebuilds searchBrandInfo from brandInfo by
 * substring match, and the cancel button clears the text and restores the full set. Tapping a cell
 * opens HMShopListByCategoryFragment with that brand's id, looked up in the list on screen.
 */
package com.braveno.app.android.fragment.shop.home.huigou;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ta.utdid2.android.utils.StringUtils;
import com.braveno.app.android.R;
import com.braveno.app.android.common.util.MyImageLoader;
import com.braveno.app.android.entityM.BrandResponse;
import com.braveno.app.android.fragment.base.BaseMainFragment;
import com.braveno.app.android.http.HttpMethods5;
import com.braveno.app.android.http.HttpResult3;
import com.braveno.app.android.subscribers.ProgressSubscriber;
import com.braveno.app.android.subscribers.SubscriberOnNextListener;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;

/**
 * 品牌馆（汇购）
 */
public class BrandMuseumFragment extends BaseMainFragment {

    /**
     * Takes no parameters; the empty bundle still makes getArguments return non-null.
     */
    public static BrandMuseumFragment newInstance(){
        BrandMuseumFragment brandMuseumFragment = new BrandMuseumFragment();
        Bundle args = new Bundle();

        brandMuseumFragment.setArguments(args);
        return brandMuseumFragment;
    }

    private EditText searchEditText;
    private RecyclerView recyclerView;
    private RecyclerView.LayoutManager layoutManager;
    /**
     * Full list from the server; this class never filters it in place, because ScreenStr copies
     * matches into a new list each time.
     */
    private List<BrandResponse.ListBean> brandInfo;     //品牌
    /**
     * Every assignment to this field is followed by setNewData, so it is the list the adapter
     * shows and item positions index into it.
     */
    private List<BrandResponse.ListBean> searchBrandInfo;   //筛选后品牌
    private TextView  cancel_text;
    private MyAdapter myAdapter;
    @Override
    protected int setLayoutResourceID() {
        return R.layout.fragment_brand_museum;
    }

    @Override
    protected void setUpView() {
        initLoadView(true);
        setTitle("品牌馆",true);

        initClickListener(R.id.cancel_text);
    }

    @Override
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);

        // Views are looked up here rather than in setUpView, so everything after this point,
        // including brandScreen, must run after these lookups.
        searchEditText = $(R.id.search_editText);
        recyclerView = $(R.id.recyclerView);
        cancel_text = $(R.id.cancel_text);

        layoutManager = new GridLayoutManager(getMContext(), 5, GridLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);

        brandInfo = new ArrayList<>();
        searchBrandInfo = new ArrayList<>();
        // The adapter starts on the empty searchBrandInfo; typing before the response arrives
        // filters the empty brandInfo and shows nothing.
        myAdapter = new MyAdapter(R.layout.item_brand_museum,searchBrandInfo);
        recyclerView.setAdapter(myAdapter);
        myAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // position comes from the adapter, whose data is searchBrandInfo, so with a filter
                // active position 0 is the first match, not the first brand.
                start(HMShopListByCategoryFragment.newInstance(String.valueOf(searchBrandInfo.get(position).getBrandId())));
            }
        });

        // The request starts before the text watcher is attached; brandScreen only reads brandInfo
        // when the text changes.
        BrandListRequest();
        brandScreen();
    }

    private SubscriberOnNextListener getBrandNext;
    private Subscriber<HttpResult3> subscriber;                 //网络请求

    private void BrandListRequest() {
        // Each call, including a retry from the reconnect callbacks, replaces the listener and the
        // subscriber field, so onDestroy only cancels the latest request.
        getBrandNext = new SubscriberOnNextListener<BrandResponse>() {
            @Override
            public void onNext(BrandResponse BrandResponse) {

                // A null or empty list shows the empty state instead of the grid. Otherwise the
                // same list object becomes both the full list and the shown list, and filtering
                // leaves it intact because ScreenStr copies matches into a new list.
                if (BrandResponse.getList() != null && BrandResponse.getList().size() != 0){

                    hasDate();
                    brandInfo = BrandResponse.getList();
                    searchBrandInfo = BrandResponse.getList();
                    myAdapter.setNewData(searchBrandInfo);
                }else {
                    LoadEmpty("暂无品牌分类", "去别处看看吧");
                }

            }

            @Override
            public void onCompleted() {
            }

            @Override
            public void onError() {
                LoadError();
            }

            @Override
            public void onSocketTimeout() {
                // Timeouts and connection failures show the failure view with a retry that calls
                // BrandListRequest again.
                connectionFailed(new onReconnectInface() {
                    @Override
                    public void onReconnect() {
                        BrandListRequest();
                    }
                }, false);
            }

            @Override
            public void onConnectException() {
                connectionFailed(new onReconnectInface() {
                    @Override
                    public void onReconnect() {
                        BrandListRequest();
                    }
                }, false);
            }
        };
        subscriber = new ProgressSubscriber<>(getBrandNext, _mActivity,false);
        HttpMethods5.getInstance().getBrandListInfo(subscriber, "", String.valueOf(1),
                String.valueOf(200));
    }

    /**
     * 品牌搜索功能（监听）
     */
    private void brandScreen() {

        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            // 这个是监听，最后调用的
            @Override
            public void afterTextChanged(Editable s) {
                // The cancel button is shown only while there is search text.
                if (StringUtils.isEmpty(s.toString())){
                    cancel_text.setVisibility(View.GONE);
                }else {
                    cancel_text.setVisibility(View.VISIBLE);
                }
                // Runs for every edit, including the setText call in onClick.
                ScreenStr(s.toString());
            }
        });
    }

    /**
     * 搜索方法
     */
    private void ScreenStr(String key) {
        //重新建一个筛选列表
        searchBrandInfo = new ArrayList<>();
        // Matching is a case-sensitive substring test. With key "ik", a brand named "Nike" gives
        // indexOf 1 and is kept, while "NIKE" gives -1 and is dropped. An empty key gives 0 for
        // every name, so all brands come back.
        for (int i = 0; i < brandInfo.size(); i++) {
            if (brandInfo.get(i).getBrandName().indexOf(key) >= 0) {
                searchBrandInfo.add(brandInfo.get(i));
            }
        }

        myAdapter.setNewData(searchBrandInfo);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cancel_text:  //取消关键词搜索
                // Clearing the text already triggers afterTextChanged, which hides this button and
                // refilters with an empty key to the whole list; the next two lines then make
                // brandInfo itself the shown list.
                searchEditText.setText("");
                hideSoftInput();
                searchBrandInfo = brandInfo;
                myAdapter.setNewData(searchBrandInfo);
                break;
        }

    }


    class MyAdapter extends BaseQuickAdapter<BrandResponse.ListBean, BaseViewHolder> {

        public MyAdapter(Integer layoutResId,
                         List<BrandResponse.ListBean> listBeen) {
            super(layoutResId, listBeen);
        }

        @Override
        protected void convert(BaseViewHolder helper, BrandResponse.ListBean item) {
            /**
             * 加载品牌馆图片
             */
            MyImageLoader.getInstance().displayImage(_mActivity,
                    item.getBrandLogoURL(), (ImageView) helper.getView(R.id
                            .brand_img),
                    R.drawable.default300);
            // Each cell shows the logo, with default300 as the placeholder, above the brand name.
            helper.setText(R.id._brand_name,item.getBrandName());
        }
    }

    @Override
    public void onDestroy() {
        // Cancelling the pending request stops its callbacks from touching the adapter and the
        // load views after the fragment is destroyed.
        super.onDestroy();
        if (subscriber != null) {
            if (!subscriber.isUnsubscribed())
                subscriber.unsubscribe();
        }
    }

}
