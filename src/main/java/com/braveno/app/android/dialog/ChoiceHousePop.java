/*
 * Shows a picker of the user's houses in a popup three fifths of the screen high and three
 * quarters of its width. The list first comes from the local house cache. initRecycle then starts
 * a network fetch through getHouseList, and pull-to-refresh repeats that fetch. A non-empty reply
 * replaces the list and the cache. An empty reply clears the caches and, after a short delay,
 * tells the caller through emptyClik. houseId, the current default house, decides which row gets
 * the check mark and whether a moved-out alert is shown. Only approved rows can be picked; picking
 * one goes to onItemClik and closes the popup.
 */
package com.braveno.app.android.dialog;

import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.ta.utdid2.android.utils.StringUtils;
import com.braveno.app.android.R;
import com.braveno.app.android.application.SampleApplicationLike;
import com.braveno.app.android.common.popup.BasePopupWindow;
import com.braveno.app.android.entityM.HouseBean;
import com.braveno.app.android.event.StartEventDeletedefault;
import com.braveno.app.android.http.HttpMethods5;
import com.braveno.app.android.http.HttpResult5;
import com.braveno.app.android.subscribers.ProgressSubscriber;
import com.braveno.app.android.subscribers.SubscriberOnNextListener;
import com.braveno.app.android.utils.ACacheUtils;

import java.util.ArrayList;
import java.util.List;

import me.yokeyword.fragmentation.SupportActivity;

import org.greenrobot.eventbus.EventBus;

import rx.Subscriber;

public class ChoiceHousePop extends PopupWindow {

    private View view;
    private ImageView close_icon;
    private TextView add_scene;
    private LinearLayout empty_view;
    private TextView tv_empty_title;
    private RefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private MyAdapter myAdapter;
    /**
     * Backing list of the adapter. It is replaced whole on each non-empty reply and reset to a new
     * empty list on an empty one, so item clicks read the same list the adapter shows.
     */
    private ArrayList<HouseBean> sceneList;//房产列表
    /**
     * Id of the current default house; an empty value means none. It is read when choicePosition
     * is computed and when a reply arrives, and set to an empty string when the user confirms a
     * moved-out alert.
     */
    private String houseId;
    /**
     * Adapter position that gets the check mark, or -1 for none. It is recomputed from houseId
     * each time a list is bound.
     */
    private int choicePosition = -1;
    private SubscriberOnNextListener getHouseListNext;
    /**
     * Request started by the most recent getHouseList call. Each call overwrites it, so dismissing
     * cancels only the latest request.
     */
    private Subscriber<HttpResult5> subscriber;

    /**
     * Changes only the stored id. Rows already shown keep their check mark until the next reply
     * recomputes choicePosition.
     */
    public void setHouseId(String houseId) {
        this.houseId = houseId;
    }

    public ChoiceHousePop(final SupportActivity _mActivity, String houseId, final onItemListener onItemlistener) {
        this.view = LayoutInflater.from(_mActivity).inflate(R.layout.pop_choice_scene, null);
        this.houseId = houseId;
        empty_view = (LinearLayout) view.findViewById(R.id.empty_view);
        tv_empty_title = (TextView) view.findViewById(R.id.tv_empty_title);
        refreshLayout = (RefreshLayout) view.findViewById(R.id.refreshLayout);
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        close_icon = (ImageView) view.findViewById(R.id.close_icon);
        add_scene = (TextView) view.findViewById(R.id.add_scene);
        add_scene.setText("+ 新增房产");
        recyclerView.setLayoutManager(new LinearLayoutManager(_mActivity));
        // Must run after the views are found, because it binds the adapter and starts the first
        // fetch, whose callbacks write to the empty view and the refresh layout.
        initRecycle(_mActivity, onItemlistener);

        setOutsideTouchable(true);
        // 添加OnTouchListener监听判断获取触屏位置如果在选择框外面则销毁弹出框
        this.view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Top of the main block, in the root view's coordinates. An ACTION_UP above it
                // counts as a tap on the dimmed area and closes the popup. Touches below it are
                // consumed without closing, because returning true consumes every touch that
                // reaches the root.
                int height = view.findViewById(R.id.main).getTop();
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < height) {
                        dismiss();
                    }
                }
                return true;
            }
        });

        // 监听退出
        this.setOnDismissListener(new BasePopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Cancels the pending fetch so its callbacks do not update the views of a
                // dismissed popup.
                if (subscriber != null && !subscriber.isUnsubscribed()) {
                    subscriber.unsubscribe();
                }
            }
        });

        close_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        add_scene.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                onItemlistener.webClick();
            }
        });

        this.setContentView(this.view);
        DisplayMetrics dm = new DisplayMetrics();
        _mActivity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Example: a 1080 by 1920 screen gives a popup 1152 px high and 810 px wide. The
        // multiplication happens before the integer division.
        this.setHeight((dm.heightPixels) * 3 / 5);
        this.setWidth((dm.widthPixels) * 3 / 4);
        this.setFocusable(true);
        this.setBackgroundDrawable(new ColorDrawable(0xb0000000));
        this.setAnimationStyle(R.style.PopupAnimation);
    }

    private void initRecycle(final SupportActivity _mActivity, final onItemListener onItemlistener) {
        sceneList = new ArrayList<>();
        // Shows the cached list at once, so the picker is not blank while the network fetch below
        // runs.
        sceneList = ACacheUtils.getInstances().getMyHousrCache(_mActivity);
        recyclerView.setLayoutManager(new LinearLayoutManager(_mActivity));
        // Computed before the adapter is created, so the first bind already marks the default
        // house.
        choicePosition = hasChoicePosition(sceneList);
        myAdapter = new MyAdapter(sceneList);
        recyclerView.setAdapter(myAdapter);

        myAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, final int position) {
                // Rows with an empty status, or with APPLY or REJECT, ignore the tap.
                if (!StringUtils.isEmpty(sceneList.get(position).getCheckStatus())) {
                    // 只有审核通过的房产可以选择
                    if ("APPROVE".equals(sceneList.get(position).getCheckStatus())) {
                        // Rebinds every row before the bean goes to onItemClik and the popup
                        // closes; choicePosition is not changed here.
                        myAdapter.notifyDataSetChanged();
                        onItemlistener.onItemClik(sceneList.get(position));
                        dismiss();
                    }
                }
            }
        });

        // The first fetch runs right away; the refresh listener below repeats it on pull-down.
        getHouseList(_mActivity, onItemlistener);

        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                getHouseList(_mActivity, onItemlistener);
            }
        });
    }

    /**
     * Builds a new callback set and a new request on every call, and stores the request in
     * subscriber so that dismissing can cancel it.
     */
    private void getHouseList(final SupportActivity _mActivity, final onItemListener onItemlistener) {
        getHouseListNext = new SubscriberOnNextListener<ArrayList<HouseBean>>() {
            @Override
            public void onNext(ArrayList<HouseBean> houseBeanList) {

                // A null or zero-length reply takes the else branch and is treated as the user
                // having no houses.
                if (houseBeanList != null && houseBeanList.size() > 0) {
                    sceneList = houseBeanList;
                    // setCache hides the empty view, recomputes choicePosition against the new
                    // list, rebinds the adapter and saves the list.
                    setCache(_mActivity);

                    //判断是否应该移除默认小区
                    if (isShouldChangedeleteDefault()) {
                        // Shown when a default house is set but the reply no longer holds it as
                        // APPROVE. Confirming clears houseId, posts StartEventDeletedefault and
                        // sets the prepayment flag on the application object. The popup stays open
                        // so the user can pick again.
                        new SweetAlertDialog(_mActivity, SweetAlertDialog.ERROR_TYPE)
                                .setTitleText("提示！")
                                .setContentText("默认房产被迁出，请重新选择房产！")
                                .setConfirmText("关闭")
                                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                                        houseId = "";
                                        sweetAlertDialog.dismiss();
                                        EventBus.getDefault().post(new StartEventDeletedefault());
                                        SampleApplicationLike.getInstances().setPrePayment(true);
                                    }
                                }).show();
                    }
                } else {
                    // Empty reply: sets the empty title, clears both caches, shows the empty view
                    // and drops any selection.
                    tv_empty_title.setText("暂无房产");
                    removeCache(_mActivity);
                    sceneList = new ArrayList<>();
                    choicePosition = -1;
                    myAdapter.setNewData(sceneList);

                    // If a default house was set, it has been moved out. The alert comes first,
                    // and emptyClik waits for its confirmation; otherwise the delayed callback is
                    // scheduled at once.
                    if (!StringUtils.isEmpty(houseId)) {
                        new SweetAlertDialog(_mActivity, SweetAlertDialog.ERROR_TYPE)
                                .setTitleText("提示！")
                                .setContentText("默认房产被迁出，请重新选择房产！")
                                .setConfirmText("关闭")
                                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                                        houseId = "";
                                        sweetAlertDialog.dismiss();
                                        EventBus.getDefault().post(new StartEventDeletedefault());
                                        SampleApplicationLike.getInstances().setPrePayment(true);
                                        delayImplement(onItemlistener);
                                    }
                                }).show();
                    } else {
                        delayImplement(onItemlistener);
                    }
                }
            }

            @Override
            public void onCompleted() {
                // finishRefresh(100) ends the pull-down animation after 100 ms. The completion
                // callback and each failure callback call it.
                refreshLayout.finishRefresh(100);
            }

            @Override
            public void onError() {
                // On failure the empty view is shown, while the rows bound earlier stay in the
                // adapter.
                tv_empty_title.setText("暂无数据");
                empty_view.setVisibility(View.VISIBLE);
                refreshLayout.finishRefresh(100);
            }

            @Override
            public void onSocketTimeout() {
                refreshLayout.finishRefresh(100);
            }

            @Override
            public void onConnectException() {
                refreshLayout.finishRefresh(100);
            }
        };
        subscriber = new ProgressSubscriber<>(getHouseListNext, _mActivity, false);
        HttpMethods5.getInstance().getHouseListInfo(subscriber, null, false);
    }

    /**
     * The callback posted for 300 ms runs before the dismissal posted for 500 ms, so emptyClik
     * fires while the popup is still showing. Both Handlers post to the Looper of the thread that
     * calls this method.
     */
    private void delayImplement(final onItemListener onItemlistener) {
        //延迟 500ms 关闭
        new Handler().postDelayed(new Runnable() {
            public void run() {
                dismiss();
            }
        }, 500);

        //延迟 300ms 回调
        new Handler().postDelayed(new Runnable() {
            public void run() {
                onItemlistener.emptyClik();
            }
        }, 300);
    }

    /**
     * Used only for non-empty replies. It must run after sceneList is replaced, because both the
     * check position and the cached copy are taken from that list.
     */
    private void setCache(SupportActivity _mActivity) {
        empty_view.setVisibility(View.GONE);
        choicePosition = hasChoicePosition(sceneList);
        myAdapter.setNewData(sceneList);
        ACacheUtils.getInstances().setMyHousrCache(_mActivity, sceneList);
    }

    /**
     * Shows the empty view and clears the stored house list and the stored default property entry.
     */
    private void removeCache(SupportActivity _mActivity) {
        empty_view.setVisibility(View.VISIBLE);
        ACacheUtils.getInstances().removeMyHousrCache(_mActivity);
        ACacheUtils.getInstances().removeDefaultPropertyCache(_mActivity);
    }

    /**
     * Returns true only when houseId is non-empty and no row with that id has status APPROVE.
     * Example: with houseId h2, a reply holding h2 as REJECT returns true, and a reply holding h2
     * as APPROVE returns false. sceneList must be non-null when houseId is set.
     */
    private boolean isShouldChangedeleteDefault() {
        if (!StringUtils.isEmpty(houseId)) {
            for (HouseBean bean : sceneList) {
                if (houseId.equals(bean.getHouseId())) {
                    if ("APPROVE".equals(bean.getCheckStatus())) {
                        return false;
                    }
                }
            }
            return true;
        }
        return false;
    }

    /**
     * Returns the index of the first row that is both APPROVE and matches houseId. It returns -1
     * otherwise, including for an empty houseId and for a null or empty list. Example: houseId h2
     * with rows h1 APPROVE, h2 APPLY, h2 APPROVE gives 2.
     */
    private int hasChoicePosition(List<HouseBean> houseList) {
        if (!StringUtils.isEmpty(houseId)) {
            if (houseList != null) {
                if (houseList.size() > 0) {
                    for (int i = 0; i < houseList.size(); i++) {
                        if ("APPROVE".equals(houseList.get(i).getCheckStatus()) && houseId.equals(houseList.get(i).getHouseId())) {
                            return i;
                        }
                    }
                }
            }
        }
        return -1;
    }

    /**
     * Binds one house row: check mark, review badge and fade, then the title, community and
     * address texts.
     */
    class MyAdapter extends BaseQuickAdapter<HouseBean, BaseViewHolder> {

        public MyAdapter(List<HouseBean> list) {
            super(R.layout.item_choice_card_view, list);
        }

        /**
         * Compares the holder position with choicePosition, so the check mark follows a position,
         * not a house id; when choicePosition is -1 no row gets it. APPLY and REJECT rows share
         * one badge icon and are drawn at half opacity. APPROVE and any other status are drawn
         * opaque without the badge.
         */
        @Override
        protected void convert(BaseViewHolder helper, HouseBean item) {
            //查看选中
            if (helper.getPosition() == choicePosition) {
                helper.setVisible(R.id.check_icon, true);
            } else {
                helper.setVisible(R.id.check_icon, false);
            }

            //审核状态
            if ("APPLY".equals(item.getCheckStatus())) {
                helper.setImageResource(R.id.audit_icon, R.drawable.icon_audit);
                helper.setVisible(R.id.audit_icon, true);
                helper.setAlpha(R.id.main_LinearLayout, 0.5f);
            } else if ("REJECT".equals(item.getCheckStatus())) {
                helper.setImageResource(R.id.audit_icon, R.drawable.icon_audit);
                helper.setVisible(R.id.audit_icon, true);
                helper.setAlpha(R.id.main_LinearLayout, 0.5f);
            } else if ("APPROVE".equals(item.getCheckStatus())) {
                helper.setVisible(R.id.audit_icon, false);
                helper.setAlpha(R.id.main_LinearLayout, 1f);
            } else {
                helper.setVisible(R.id.audit_icon, false);
                helper.setAlpha(R.id.main_LinearLayout, 1f);
            }

            // The title joins community, building, an optional unit and the house code. Example:
            // community A, building 3, unit 2, house 101 gives "A 3-2-101"; with an empty unit it
            // gives "A 3-101".
            helper.setText(R.id.titleName_text, item.getrzoneName() + " " + item.getBuildingCode() + "-" + (StringUtils.isEmpty(item.getUnit()) ? "" : item.getUnit() + "-") + item.getHouseCode());
            helper.setText(R.id.communityName_text, item.getrzoneName());
            helper.setText(R.id.aliasName_text, item.getDetailAddress());
        }
    }

    /**
     * Caller hooks: webClick for the add-house button, emptyClik after an empty reply, and
     * onItemClik with the chosen approved house.
     */
    public interface onItemListener {
        void webClick();

        void emptyClik();

        void onItemClik(HouseBean houseBean);
    }
}
