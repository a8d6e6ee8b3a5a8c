/*
 * Lets the user pick a repair category from a one-column list and returns it to the caller as a
 * fragment result. When the arguments carry a non-empty child list, it is shown directly with
 * childBean marked. Otherwise the list is fetched for categoryType, with parentBean marked. A tap
 * marks the row and returns it under "childBean" if parentBean has a non-zero id, or else under
 * "parentBean", then closes the screen.
 */
package com.braveno.app.android.fragment.property;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.braveno.app.android.R;
import com.braveno.app.android.entityM.CategoryBean;
import com.braveno.app.android.fragment.base.BaseMainFragment;
import com.braveno.app.android.http.HttpMethods5;
import com.braveno.app.android.http.HttpResult5;
import com.braveno.app.android.subscribers.ProgressSubscriber;
import com.braveno.app.android.subscribers.SubscriberOnNextListener;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;

/**
 * <pre>
 *     desc  : 选择维修分类
 * </pre>
 */

public class ChoiceCategoryFragment extends BaseMainFragment {

    private String categoryType;
    private RecyclerView recyclerView;
    private MyAdapter myAdapter;

    private Subscriber<HttpResult5> subscriber;
    private SubscriberOnNextListener getCategoryNext;

    private List<CategoryBean> categoryList, childList;

    /**
     * Index of the row that shows the check icon; -1 marks no row.
     */
    private int choicePosition = 0;

    private CategoryBean parentBean,childBean;

    public static ChoiceCategoryFragment newInstance(String categoryType,CategoryBean parentBean, CategoryBean childBean,List<CategoryBean> childList) {
        ChoiceCategoryFragment fragment = new ChoiceCategoryFragment();
        Bundle args = new Bundle();
        args.putString("categoryType", categoryType);
        args.putSerializable("parentBean", parentBean);
        args.putSerializable("childBean", childBean);
        args.putSerializable("childList", (Serializable) childList);
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    protected void setUpView() {
        // Reads back the arguments written by newInstance; the list is cast back from Serializable
        // without a check.
        childList = (List<CategoryBean>) getArguments().getSerializable("childList");
        categoryType = getArguments().getString("categoryType");
        parentBean = (CategoryBean) getArguments().getSerializable("parentBean");
        childBean = (CategoryBean) getArguments().getSerializable("childBean");
        setTitle("选择报修分类", true);
    }

    @Override
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);
        initView();
        // A supplied child list skips the network request entirely; a null or empty one falls
        // through to fetching by categoryType.
        if (null != childList && childList.size() != 0) {
            categoryList = childList;
            choicePosition = hasChoicePosition(categoryList, 2);
            myAdapter.setNewData(categoryList);
        } else {
            choiceCategory();
        }
    }


    private void initView() {
        recyclerView = $(R.id.recyclerView);
        // The adapter starts on an empty list, and setNewData later swaps in the real one; until
        // then the list shows no rows.
        categoryList = new ArrayList<>();
        recyclerView.setLayoutManager(new LinearLayoutManager(_mActivity));
        myAdapter = new MyAdapter(categoryList);
        recyclerView.setAdapter(myAdapter);
        myAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The check icon is moved before the result is set, although the screen closes
                // right after.
                choicePosition = position;
                myAdapter.notifyDataSetChanged();
                Bundle bundle = new Bundle();
                // A parent with a non-zero id means the list holds its children, so the tapped
                // item is returned as the child. Otherwise it is returned as the parent.
                if (null != parentBean &&0 != parentBean.getId()) {
                    bundle.putSerializable("childBean", (Serializable) categoryList.get(position));
                } else {
                    bundle.putSerializable("parentBean", (Serializable) categoryList.get(position));
                }
                setFragmentResult(RESULT_OK, bundle);
                pop();
            }
        });

    }


    private void choiceCategory() {
        getCategoryNext = new SubscriberOnNextListener<List<CategoryBean>>() {
            @Override
            public void onNext(List<CategoryBean> beanList) {
                // A null or empty reply leaves the empty list in place, with no error shown.
                if (null != beanList && beanList.size() > 0) {
                    categoryList = beanList;
                    choicePosition = hasChoicePosition(categoryList, 1);
                    myAdapter.setNewData(categoryList);
                }
            }

            @Override
            public void onCompleted() {
            }

            @Override
            public void onError() {
                // Only onError reports a failure on screen; timeouts and connection errors do
                // nothing here.
                LoadError();
            }

            @Override
            public void onSocketTimeout() {
            }


            @Override
            public void onConnectException() {
            }
        };

        subscriber = new ProgressSubscriber<>(getCategoryNext, _mActivity, false);
        HttpMethods5.getInstance().getRepairCategory(subscriber, categoryType);
    }

    /**
     * Returns the index of the first item whose id equals the selected bean's id: parentBean for
     * type 1, childBean for type 2. It returns -1 when that bean is null, the list is empty or
     * nothing matches. For example, a parent id of 5 against list ids 3, 5, 8 gives 1.
     */
    private int hasChoicePosition(List<CategoryBean> list, int type) {
        for (int i = 0; i < list.size(); i++) {
            if (type == 1 && null == parentBean) {
                return -1;
            }
            if (type == 2 && null == childBean) {
                return -1;
            }
            if ((type == 1 ? parentBean : childBean).getId() == list.get(i).getId()) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unsubscribing stops a late reply from calling onNext after the fragment is gone.
        if (null != subscriber && !subscriber.isUnsubscribed()) {
            subscriber.unsubscribe();
        }
    }

    @Override
    protected int setLayoutResourceID() {
        return R.layout.fragment_choice_category;
    }

    class MyAdapter extends BaseQuickAdapter<CategoryBean, BaseViewHolder> {

        public MyAdapter(List<CategoryBean> data) {
            super(R.layout.item_malls_list, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, CategoryBean item) {
            helper.setText(R.id.malls_name, item.getCategoryName());
            // With choicePosition at -1, no row matches, so every row hides its check icon.
            if (helper.getPosition() == choicePosition) {
                helper.setVisible(R.id.check_icon, true);
            } else {
                helper.setVisible(R.id.check_icon, false);
            }
        }
    }
}
