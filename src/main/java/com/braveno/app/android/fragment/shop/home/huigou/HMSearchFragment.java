/*
 * Search screen whose launch flags come from its arguments. With the "type" flag set, it shows
 * recent keywords from the local database (newest first) and hot words from the server, and it
 * uses the first hot word as the search box hint. A keyboard search, a history tag or a hot tag
 * all end the same way: either this fragment is replaced by a shop list for the keyword, or, when
 * "back" is set, the keyword is returned as a fragment result and the fragment pops. Keywords sent
 * from the box or a hot tag in type mode are saved to history.
 */
package com.braveno.app.android.fragment.shop.home.huigou;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ta.utdid2.android.utils.StringUtils;
import com.braveno.app.android.R;
import com.braveno.app.android.application.SampleApplicationLike;
import com.braveno.app.android.entity.HistorySearchDao;
import com.braveno.app.android.entity.HistorySearchDaoDao;
import com.braveno.app.android.entityM.HotSearchResponse;
import com.braveno.app.android.fragment.adapter.SearchHistoryAdapter;
import com.braveno.app.android.fragment.base.BaseMainFragment;
import com.braveno.app.android.http.HttpMethods5;
import com.braveno.app.android.subscribers.ProgressSubscriber;
import com.braveno.app.android.subscribers.SubscriberOnNextListener;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 类描述:　　搜索
 */
public class HMSearchFragment extends BaseMainFragment {

    private LayoutInflater mInflater;
    private TagFlowLayout tagFlowLayout;//搜索热词
    private Boolean type;//进入搜索的类型   true 进入搜索的类型, false 选择搜索
    private Boolean back = false;//是否需要返回值
    private EditText searchEditText;//搜索框
    private View footView;
    private List<HotSearchResponse.ListBean> hotSearchList;//获取热词
    private TagFlowLayout historytagFlowLayout;//选择历史
    private List<HistorySearchDao> historyList;//历史数据
    private LinearLayout mianView;
    private RecyclerView recyclerView;//历史列表
    private SearchHistoryAdapter adapter;
    /**
     * Replaced on every getHotSearchInfo call, so it holds the listener of the latest request.
     */
    private SubscriberOnNextListener getHotSearchListener;
    /**
     * Passed unchanged to the shop list screen opened after a search.
     */
    private String serviceModel;
    /**
     * Forwarded to the shop list. Only the four-argument factory stores it, so otherwise
     * onLazyInitView reads the default false.
     */
    private Boolean homeMall = false;
    /**
     * Leaves "homeMall" out of the bundle, so the fragment later reads it as false.
     */
    public static HMSearchFragment newInstance(boolean type, boolean back, String serviceModel) {
        HMSearchFragment fragment = new HMSearchFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("type", type);
        bundle.putBoolean("back", back);
        bundle.putString("serviceModel", serviceModel);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * homeMall is unboxed by putBoolean, so it must not be null.
     */
    public static HMSearchFragment newInstance(boolean type, boolean back, String serviceModel, Boolean homeMall) {
        HMSearchFragment fragment = new HMSearchFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("type", type);
        bundle.putBoolean("back", back);
        bundle.putString("serviceModel", serviceModel);

        bundle.putBoolean("homeMall", homeMall);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int setLayoutResourceID() {
        return R.layout.fragment_search;
    }

    @Override
    protected void setUpView() {
        initClickListener(R.id.back_text);
    }

    @Override
    public void onLazyInitView(@Nullable Bundle bundle) {
        super.onLazyInitView(bundle);
        // Missing keys fall back to false or the empty string, so a fragment built without
        // arguments behaves as a plain selection search.
        type = getArguments().getBoolean("type", false);
        back = getArguments().getBoolean("back", false);
        serviceModel = getArguments().getString("serviceModel", "");

        homeMall = getArguments().getBoolean("homeMall", false);
        recyclerView = (RecyclerView) $(R.id.recycleView);
        //搜索热词
        tagFlowLayout = (TagFlowLayout) $(R.id.id_flowlayout);
        historytagFlowLayout = (TagFlowLayout) $(R.id.history_flowlayout);
        searchEditText = (EditText) $(R.id.search_editText);
        mianView = (LinearLayout) $(R.id.mian_view);

        showSoftInput(searchEditText);
        // Only type mode builds the history and hot-word panels. mInflater and hotSearchList stay
        // unset otherwise, which is harmless because only type-mode code reads them.
        if (type) {
            mianView.setVisibility(View.VISIBLE);
            mInflater = LayoutInflater.from(getActivity());
            hotSearchList = new ArrayList<>();
            // History must be loaded before historySearchList2, because its tag adapter is built
            // over this same list.
            historySearchList();
            historySearchList2();
            // An empty keyword with true fetches the hot list that fills the tags and the hint.
            getHotSearchInfo("", true);// 获取热词

        } else {
            mianView.setVisibility(View.GONE);
        }

        searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    String text = searchEditText.getText().toString();
                    // An empty box falls back to the hint. Once hot words have loaded, that hint
                    // is the first hot word.
                    if (StringUtils.isEmpty(text)) {
                        text = searchEditText.getHint().toString();
                    }
                    if (type) {
                        // Passing false sends the keyword to the hot-word endpoint, and onNext
                        // ignores the reply in that mode.
                        getHotSearchInfo(text, false);
                        insertSearchData(text);
                    }

                    if (!back) {
                        startWithPop(HMShopListByCategoryFragment.newInstance("", text, serviceModel, homeMall));
                    } else {
                        Bundle bundle = new Bundle();
                        bundle.putString("keyword", text);
                        setFragmentResult(RESULT_OK, bundle);
                        pop();

                    }
                }
                // Returning false leaves the editor action unconsumed, so default handling still
                // runs.
                return false;
            }
        });

    }

    /**
     * Stores a keyword in history unless it is empty or already present. The check is an exact,
     * case-sensitive match against the list loaded when the view was set up, not a fresh query.
     */
    private void insertSearchData(String text) {
        if (StringUtils.isEmpty(text)) {
            return;
        }
        // With nothing loaded to compare against, the keyword is inserted directly.
        if (historyList == null || historyList.size() == 0) {
            historyDao().insert(new HistorySearchDao(null, text));
            return;
        }
        Boolean isExit = false;
        for (int i = 0; i < historyList.size(); i++) {
            if (text.equals(historyList.get(i).getKeyWord())) {
                isExit = true;
                break;
            }
        }
        if (!isExit) {
            historyDao().insert(new HistorySearchDao(null, text));
        }

    }

    /**
     * Relies on larger ids meaning later inserts for the newest-first order.
     */
    private void historySearchList() {
        // 最近搜索的在前
        historyList = historyDao().queryBuilder().orderDesc(HistorySearchDaoDao.Properties.Id).list();
    }

    /**
     * Fetched from the application's DAO session on every call rather than cached.
     */
    private HistorySearchDaoDao historyDao() {
        return SampleApplicationLike.getInstances().getDaoSession().getHistorySearchDaoDao();
    }

    //历史搜索数据  无数据
    private void historySearchList2() {

        // Tags are TextViews inflated from tv_select without being attached, so the flow layout
        // adds them itself.
        historytagFlowLayout.setAdapter(new TagAdapter<HistorySearchDao>(historyList) {
            @Override
            public View getView(FlowLayout parent, int position, HistorySearchDao historyDao) {
                TextView tv = (TextView) mInflater.inflate(R.layout.tv_select,
                        historytagFlowLayout, false);
                tv.setText(historyDao.getKeyWord());
                return tv;
            }
        });

        historytagFlowLayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                // A history tag neither saves the keyword again nor calls the hot-word endpoint;
                // it only navigates or returns the word.
                if (!back) {
                    startWithPop(HMShopListByCategoryFragment.newInstance(""
                            , historyList.get(position).getKeyWord(), serviceModel, homeMall));
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putString("keyword", historyList.get(position).getKeyWord());
                    setFragmentResult(RESULT_OK, bundle);
                    pop();
                }
                // Returning true marks the tap as handled.
                return true;
            }
        });
    }

    /**
     * 获取搜索热词
     */
    private void getHotSearchInfo(String keyWord, Boolean type) {

        // The type parameter shadows the field. True loads the hot list and builds its tags, while
        // false only reports the keyword to the server.
        getHotSearchListener = new SubscriberOnNextListener<HotSearchResponse>() {

            @Override
            public void onNext(HotSearchResponse responseData) {
                // Only the initial load updates the hint and the tags.
                if (type) {
                    hotSearchList = responseData.getList();

                    // For example, with hot words [a, b] the hint becomes "a", and submitting an
                    // empty box then searches "a".
                    if (responseData.getList() != null && responseData.getList().size() > 0) {
                        searchEditText.setHint(responseData.getList().get(0).getKeyWord());
                    }


                    tagFlowLayout.setAdapter(new TagAdapter<HotSearchResponse.ListBean>(hotSearchList) {
                        @Override
                        public View getView(FlowLayout parent, int position, HotSearchResponse.ListBean s) {
                            TextView tv = (TextView) mInflater.inflate(R.layout.tv_select,
                                    tagFlowLayout, false);
                            tv.setText(s.getKeyWord());
                            return tv;
                        }
                    });

                    tagFlowLayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
                        @Override
                        public boolean onTagClick(View view, int position, FlowLayout parent) {
                            // This reads the captured parameter, which is always true here because
                            // this listener is only built inside the type branch, so every hot-tag
                            // tap is reported and saved.
                            if (type) {
                                getHotSearchInfo(hotSearchList.get(position).getKeyWord(), false);
                                insertSearchData(hotSearchList.get(position).getKeyWord());
                            }
                            if (!back) {
                                startWithPop(HMShopListByCategoryFragment.newInstance("", hotSearchList.get(position).getKeyWord(), serviceModel, homeMall));
                            } else {
                                Bundle bundle = new Bundle();
                                bundle.putString("keyword", hotSearchList.get(position).getKeyWord());
                                setFragmentResult(RESULT_OK, bundle);
                                pop();
                            }
                            return true;
                        }
                    });
                }

            }

            // These callbacks are empty, so a failed request leaves the hot-word panel empty with
            // no retry.
            @Override
            public void onCompleted() {
            }

            @Override
            public void onConnectException() {
            }

            @Override
            public void onError() {
            }

            @Override
            public void onSocketTimeout() {
            }

        };

        // True sends an empty keyword; false sends the given keyword.
        if (type) {
            HttpMethods5.getInstance().getHotSearchInfo(new ProgressSubscriber(getHotSearchListener, _mActivity, false), "");
        } else {
            HttpMethods5.getInstance().getHotSearchInfo(new ProgressSubscriber(getHotSearchListener, _mActivity, false), keyWord);

        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            // Leaving through the back text pops without setting any fragment result.
            case R.id.back_text:
                pop();
                break;
        }

    }
}
