/*
 * Builds the shop home screen as one goods RecyclerView. Its header holds a banner, three image
 * slots, a promotion image, a recommended-category grid, a sideways flash-sale strip and a
 * category tab strip, with a footer below. onLazyInitView wires the refresh layout and adapters,
 * then requests the categories and fires every home request through refreshListener. Each response
 * listener writes its result into a field list and into the adapter or view that shows it. The
 * shared page counter and classify_id are driven by pull-to-refresh, load-more, the tab strip and
 * the category popup, all of which end in getSeckillOnList. Banner, image-slot and goods-list
 * clicks pass loginCheck before opening details, and the call button leads through a confirm
 * dialog and a CALL_PHONE permission flow before dialing.
 */
package com.braveno.app.android.fragment.shop.home;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.flyco.tablayout.SlidingTabLayout;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.braveno.app.android.R;
import com.braveno.app.android.activity.login.LoginActivity;
import com.braveno.app.android.application.SampleApplicationLike;
import com.braveno.app.android.common.popup.BasePopupWindow;
import com.braveno.app.android.common.util.MyImageLoader;
import com.braveno.app.android.dialog.ChoiceTapPop;
import com.braveno.app.android.dialog.ShareWeChatDialog;
import com.braveno.app.android.entity.HomePageBroadcastResponse;
import com.braveno.app.android.entityM.CategoryClassifyBean2;
import com.braveno.app.android.entityM.HomeImageResponse;
import com.braveno.app.android.entityM.HomeRecommendationResponse;
import com.braveno.app.android.entityM.MicroGoodsListResponse;
import com.braveno.app.android.entityM.PromotionBean;
import com.braveno.app.android.entityM.SeckillResponse;
import com.braveno.app.android.event.StartBrotherEvent13;
import com.braveno.app.android.fragment.b2b.MicroSearchGoodsListFragment;
import com.braveno.app.android.fragment.base.BaseMainFragment;
import com.braveno.app.android.fragment.shop.home.huigou.PromotionFragment;
import com.braveno.app.android.http.HttpMethods3;
import com.braveno.app.android.http.ResultResponse;
import com.braveno.app.android.subscribers.ProgressSubscriber;
import com.braveno.app.android.subscribers.SubscriberOnNextListener;
import com.braveno.app.android.utils.DecimalUtils;
import com.braveno.app.android.utils.ListUtils;
import com.braveno.app.android.utils.PageUtils;
import com.braveno.app.android.utils.Util;
import com.braveno.app.android.view.MyFlyBanner;
import com.braveno.app.android.view.SquareImageView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

import rx.Subscriber;

/**
 * 商城首页
 */
public class MicroShoppingMallFragment extends BaseMainFragment implements View.OnClickListener, EasyPermissions.PermissionCallbacks {
    /**
     * recyclerView is the header's category grid, recyclerView2 is the main goods list that hosts
     * the header and footer, and recyclerView3 is the header's horizontal flash-sale strip.
     */
    private RecyclerView recyclerView,recyclerView2,recyclerView3;
    /**
     * Each listener is rebuilt on every request of its kind and handed to a new
     * ProgressSubscriber, so these fields only hold the most recent one.
     */
    private SubscriberOnNextListener getSeckillOnNext,getSeckillIndexOnNext,getHomeClassifyOnNext,
            getHomeImageOnNext,getHomeSpecialOnNext,getHomeRecommendOnNex,findCategoryOnNex,getBackGroudOnNext;

    /**
     * Only the goods-list, flash-sale and banner subscribers are kept in fields, which is what
     * lets onDestroy unsubscribe them.
     */
    private Subscriber<ResultResponse> subscriber2,subscriber3,subscriber4;
    /**
     * Recommended categories for the header grid; the recommend callback keeps at most nine of
     * them.
     */
    private List<HomeRecommendationResponse.ClassifyBean> info;
    /**
     * Holds the latest goods page from the server, while clicks read myAdapter2.getData(), which
     * collects every page appended since the last first-page load.
     */
    private List<MicroGoodsListResponse.GoodsBean> listInfo2;
    /**
     * Flash-sale items; replaced only by a response with at least one item, and indexed by
     * position in the strip's click listener.
     */
    private List<SeckillResponse.SeckillBean> listInfo3;
    private MyFlyBanner flyBanner;
    private SquareImageView left_image;
    private ImageView top_right_image,bottom_right_image,go_top;
    /**
     * Home images whose indexes 0, 1 and 2 back the left, top-right and bottom-right slots, for
     * both display and clicks.
     */
    private List<HomeImageResponse.DataBean> homeImageList;
    private List<HomeImageResponse.DataBean> homeImageResponseList;
    /**
     * Banner entries in the same order their pictures were handed to flyBanner, so a banner
     * position indexes straight into this list.
     */
    private List<HomePageBroadcastResponse.BannerBean> backGroudList;
    private MyAdapter myAdapter;
    private MyAdapter2 myAdapter2;
    /**
     * Promotions passed whole to PromotionFragment; starts empty in setMyAdapter2 and is replaced
     * only by a non-empty response.
     */
    private List<PromotionBean.DataBean> data;
    /**
     * Request code of the app-settings screen opened after a permanent denial; onActivityResult
     * matches on it.
     */
    private final int RC_SETTINGS_SCREEN = 133;
    private final int RC_CALL_PHONE_PERM = 134;
    private String[] perms = {Manifest.permission.CALL_PHONE};
    private RefreshLayout refreshLayout;
    private TextView search_btn;
    /**
     * Tab titles, one per category in classify order; the pager adapter reads a title by page
     * position.
     */
    private String[] mTitles;
    private MyPagerAdapter mAdapter;
    private SlidingTabLayout tableLayout;
    private ViewPager vp;
    /**
     * Categories from the first-level category request; tab positions and the popup both map onto
     * this list, and its ids feed classify_id.
     */
    private List<CategoryClassifyBean2.CategoryBean3> classify=new ArrayList<>();
    private ImageView more_tap,promotion_id;
    /**
     * NullFragment placeholders, one per category, giving the tab strip a page for each title.
     */
    private ArrayList<Fragment> mFragments=new ArrayList<>();
    private int  CurrentItem=0;
    private ChoiceTapPop choiceTapPop;
    private MyAdapter3 myAdapter3;
    private ShareWeChatDialog showChoicePop;

    public static MicroShoppingMallFragment newInstance() {
        return new MicroShoppingMallFragment();
    }
    /**
     * Category whose goods the list shows; set from the first category on load, then by a tab pick
     * or a popup pick, and passed to every goods request.
     */
    private String classify_id;

    @Override
    protected int setLayoutResourceID() {
        return R.layout.activity_micro_shop_mall;
    }

    @Override
    protected void setUpView() {
        // 失败回调里的 LoadLoading/connectionFailed 要用到加载视图
        initLoadView(false);
        // The fragment's own onClick handles the cart, share, call and go-top buttons.
        initClickListener(R.id.cart_btn, R.id.share_btn, R.id.bottom_btn, R.id.go_top);
        // recyclerView2 has to be found here because setMyAdapter2, run later from onLazyInitView,
        // gives it a layout manager and adapter.
        recyclerView2 = $(R.id.recycleView);
        go_top = $(R.id.go_top);
        search_btn = $(R.id.search_btn);
        search_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Navigation works by posting StartBrotherEvent13 on EventBus with the fragment to
                // show; every other screen opened here uses the same pattern.
                EventBus.getDefault().post(new StartBrotherEvent13(MicroSearchGoodsListFragment.newInstance()));
            }
        });
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Dialing waits for the user to confirm in this dialog; callPhone then checks the
            // permission before placing the call.
            case R.id.bottom_btn://拨打电话
                new SweetAlertDialog(_mActivity, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText("您是否要拨打电话")
                        .setContentText("13000000000")
                        .setCancelText("取消")
                        .setConfirmText("确定")
                        .showCancelButton(true)
                        .setCancelClickListener(null)
                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sDialog) {
                                sDialog.dismiss();
                                callPhone();
                            }
                        })
                        .show();
                break;
            case R.id.cart_btn://到购物车
                EventBus.getDefault().post(new StartBrotherEvent13(null,true));
                break;
            case R.id.go_top:
                // Position 0 is the header, so this returns the page to its very top.
                recyclerView2.scrollToPosition(0);
                break;
            case R.id.share_btn:
                showWeChatDialog();
                break;
        }
    }
    /**
     * Shows the share dialog at the bottom of the activity's fl_container and dims the window
     * until it is dismissed; the dialog's click listener builds and sends a WeChat mini-program
     * message.
     */
    private void showWeChatDialog(){
        showChoicePop = new ShareWeChatDialog(_mActivity, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WXMiniProgramObject miniProgramObj = new WXMiniProgramObject();
                miniProgramObj.webpageUrl = "http://www.qq.com";
                miniProgramObj.userName="YOUR_MINI_PROGRAM_ID";     //微信小程序ID
                miniProgramObj.path ="pages/index/index";            //拉起小程序页面的可带参路径，不填默认拉起小程序首页
                WXMediaMessage msg = new WXMediaMessage(miniProgramObj);
                msg.title = "示例生活-优选我";                    //小程序消息title
                msg.description = "示例商家自营商城，以社区业主为基础，提供全方位的O2O社区服务。";               //小程序消息desc
                // The thumbnail is scaled to 200 by 200 before conversion to bytes, and the
                // full-size bitmap is recycled right after scaling because only the scaled copy is
                // used.
                Bitmap bmp = BitmapFactory.decodeResource(getResources(), R.drawable.share_jinxuan);
                Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, 200, 200, true);
                bmp.recycle();
                msg.thumbData = Util.bmpToByteArray(thumbBmp, true);
                SendMessageToWX.Req req = new SendMessageToWX.Req();
                req.transaction = "";
                // WXSceneSession sends the message into a chat rather than to the moments feed or
                // favorites.
                req.scene = SendMessageToWX.Req.WXSceneSession;
                req.message = msg;
                // The request goes out through the message API object held by the application
                // class.
                SampleApplicationLike.getInstances().getMsgApi().sendReq(req);
            }
        });
        showChoicePop.showAtLocation((View) _mActivity.findViewById(R.id.fl_container), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        // 0.4 darkens the screen behind the share dialog more than the 0.7 used for the category
        // popup.
        backgroundAlpha(0.4f);
        showChoicePop.setOnDismissListener(new BasePopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                backgroundAlpha(1f);
            }
        });
    }

    /**
     * Sets the activity window's alpha and toggles FLAG_DIM_BEHIND: exactly 1 clears the flag to
     * restore the screen, and any other value adds it. Both dismiss listeners pass 1f, so the
     * equality test matches when undoing.
     */
    private void backgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = _mActivity.getWindow().getAttributes();
        lp.alpha = bgAlpha; //0.0-1.0
        if (bgAlpha == 1) {
            _mActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        } else {
            _mActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
        _mActivity.getWindow().setAttributes(lp);
    }


    @Override
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);
        setTitle("示例优选",false);
        // Order matters here: refreshLayout, the adapters, the header views and the lists must all
        // exist before any request goes out, because every response callback writes into them.
        setTopRefresh();
        setMyAdapter2();
        // The categories request runs only here and not on pull-to-refresh; its success also loads
        // the first category's goods and builds the tabs.
        findCategoryFirstOnNext();
        // Its goods request uses classify_id as it stands at this moment, which is unset unless
        // the category response has already come in.
        refreshListener();
    }

    /**
     * 商品列表刷新
     */
    private void setTopRefresh() {
        refreshLayout = $(R.id.refreshLayout);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // A pull resets to the first page so the goods request in refreshListener replaces
                // the list instead of appending to it.
                page=1;
                refreshListener();
            }
        });
        refreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                // The page is bumped before the request; a failed load-more steps it back inside
                // getSeckillOnList.
                page++;
                getSeckillOnList(classify_id);
            }
        });
    }


    /**
     * 商品列表适配器加载
     */
    private void setMyAdapter2() {
        // These lists must exist before setHeader and the requests run; data starts empty so the
        // promotion click has a list to pass even before its response arrives.
        listInfo2 = new ArrayList<>();
        data=new ArrayList<>();
        homeImageResponseList=new ArrayList<>();
        myAdapter2 = new MyAdapter2(listInfo2);
        // Two goods per row; the header and footer are attached through the adapter in setHeader.
        recyclerView2.setLayoutManager(new GridLayoutManager(getMContext(), 2));
        recyclerView2.setAdapter(myAdapter2);
        myAdapter2.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                goToGoodsDetailsFragment(myAdapter2.getData().get(position).getId());
            }
        });
        // setHeader needs myAdapter2 to already exist, since it ends by attaching the header and
        // footer to it.
        setHeader(recyclerView2);
        recyclerView2.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                RecyclerView.LayoutManager lm = recyclerView.getLayoutManager();
                // GridLayoutManager extends LinearLayoutManager, so this check passes for the
                // two-column grid used here.
                if (null != lm&&lm instanceof LinearLayoutManager) {
                    LinearLayoutManager llm = (LinearLayoutManager) lm;
                    int firstVisibleItemPosition = llm.findFirstVisibleItemPosition();
                    // For example, a first visible position of 2 shows the go-top button, while 0
                    // (the header) or 1 hides it.
                    go_top.setVisibility(firstVisibleItemPosition>1 ?View.VISIBLE:View.GONE);
                }
            }
        });
    }



    /**
     * 头部文件
     * @param parent
     */
    private void setHeader(RecyclerView parent) {
        // Both views are inflated against the list without being attached; the adapter takes them
        // as header and footer at the end of this method.
        View headView = LayoutInflater.from(_mActivity).inflate(R.layout.head_micro_shopping_mall, parent, false);
        View footView = LayoutInflater.from(_mActivity).inflate(R.layout.foot_micro_shopping_mall, parent, false);
        promotion_id=headView.findViewById(R.id.promotion_id);
        flyBanner = headView.findViewById(R.id.banner);
        recyclerView = headView.findViewById(R.id.recy1);
        recyclerView3 = headView.findViewById(R.id.recycle2);
        left_image = headView.findViewById(R.id.left_image);
        top_right_image = headView.findViewById(R.id.top_right_image);
        bottom_right_image = headView.findViewById(R.id.bottom_right_image);
        tableLayout=headView.findViewById(R.id.tabLayout);
        vp=headView.findViewById(R.id.viewPager);
        more_tap=headView.findViewById(R.id.more_tap);
        promotion_id.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the current promotion list, which stays empty until getHomeSpecialOnNext
                // has stored a non-empty one.
                EventBus.getDefault().post(new StartBrotherEvent13(PromotionFragment.newInstance(data)));
            }
        });
        more_tap.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                choiceTapPop();
            }
        });
        left_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each slot opens the goods at its own index only when the list is long enough;
                // with two images, for example, the bottom-right slot does nothing.
                if (!ListUtils.isEmpty(homeImageList) && homeImageList.size() >= 1) {
                    goToGoodsDetailsFragment(homeImageList.get(0).getId());
                }
            }
        });
        top_right_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!ListUtils.isEmpty(homeImageList) && homeImageList.size() >= 2) {
                    goToGoodsDetailsFragment(homeImageList.get(1).getId());
                }
            }
        });
        bottom_right_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!ListUtils.isEmpty(homeImageList) && homeImageList.size() >= 3) {
                    goToGoodsDetailsFragment(homeImageList.get(2).getId());
                }
            }
        });
        flyBanner.setOnItemClickListener(new MyFlyBanner.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // The position indexes backGroudList directly because the banner's picture URLs
                // were built from it in order.
                goToGoodsDetailsFragment(backGroudList.get(position).getGoods_id());
            }
        });
        //推荐分类
        info = new ArrayList<>();
        // The recommend callback points the adapter back at info on every update, so the click
        // handler reading info matches what the grid shows.
        myAdapter = new MyAdapter(info);
        myAdapter.openLoadAnimation(); //动画
        myAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Category clicks open that category's goods list without a login check.
                EventBus.getDefault().post(new StartBrotherEvent13(MicroGoodsListFragment.newInstance(info.get(position).getC_id(),info.get(position).getTitle())));
            }
        });
        // Four columns, so nine categories fill two full rows and one cell of a third.
        recyclerView.setLayoutManager(new GridLayoutManager(getMContext(), 4, LinearLayoutManager.VERTICAL, false));
        recyclerView.setAdapter(myAdapter);

        //商品二推荐
        LinearLayoutManager manager=new LinearLayoutManager(_mActivity);
        // The flash-sale strip scrolls sideways inside the vertically scrolling page.
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView3.setLayoutManager(manager);
        myAdapter3=new MyAdapter3(listInfo3);
        recyclerView3.setAdapter(myAdapter3);
        myAdapter3.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Unlike banner, slot and goods-list clicks, flash-sale items open details without
                // going through loginCheck.
                EventBus.getDefault().post(new StartBrotherEvent13(MicroShoppingMallGoodsDetailsFragment.newInstance(listInfo3.get(position).getId())));
            }
        });
        // With the header and footer inside the goods adapter, the whole page scrolls as one
        // RecyclerView, and go_top's position test counts the header as position 0.
        myAdapter2.setHeaderView(headView);
        myAdapter2.setFooterView(footView);
    }






    /**
     *  跳转到商品详情
     * @param id
     */
    private void goToGoodsDetailsFragment(String id){
        // When loginCheck fails it has already opened the login screen, so nothing else happens
        // here.
        if (loginCheck()) {
            EventBus.getDefault().post(new StartBrotherEvent13(MicroShoppingMallGoodsDetailsFragment.newInstance(id)));
        }
    }
    /**
     * Returns true when the application reports a logged-in user; otherwise it starts
     * LoginActivity and returns false, so callers act only on true.
     */
    public Boolean loginCheck(){
        Boolean mbLogin=false;
        if (!SampleApplicationLike.getInstances().getLogin()) {
            startActivity(new Intent(_mActivity, LoginActivity.class));
        }else {
            mbLogin=true;
        }
        return mbLogin;
    }



    /**
     * 获取商品列表
     */
    private void getSeckillOnList(String c_id) {
        // Requests one page of goods for c_id using the inherited page and pageSize. On success
        // page 1 replaces the list and later pages append; an empty page 1 clears the list, while
        // an empty later page leaves it as it was.
        getSeckillOnNext = new SubscriberOnNextListener<MicroGoodsListResponse>() {
            @Override
            public void onNext(MicroGoodsListResponse response) {
                listInfo2 = response.getGoods();
                if (listInfo2 != null && listInfo2.size() > 0) {
                    if (page == 1) {
                        myAdapter2.setNewData(listInfo2);
                    } else {
                        myAdapter2.addData(listInfo2);
                    }
                }else {
                    if (page == 1) {
                        myAdapter2.setNewData(listInfo2);
                    }

                }
                // Load-more stays enabled only while the server's filter reports another page
                // after the current one.
                if (PageUtils.hasNextPage(response.getFilter().getPageAll(),response.getFilter().getPageCurrent(),response.getFilter().getPageNumber())) {
                    refreshLayout.setEnableLoadmore(true);
                } else {
                    refreshLayout.setEnableLoadmore(false);
                }
            }

            @Override
            public void onCompleted() {
                // Calls finishRefresh for the first page and finishLoadmore otherwise, matching
                // the gesture that started the request; 10 is the delay in milliseconds before the
                // animation ends.
                if (page == 1) {
                    refreshLayout.finishRefresh(10);
                } else {
                    refreshLayout.finishLoadmore(10);
                }
            }

            @Override
            public void onError() {
                if (page == 1) {
                    refreshLayout.finishRefresh(10);
                } else {
                    refreshLayout.finishLoadmore(10);
                    // Stepping page back makes the next load-more ask again for the page that
                    // failed: a failed page 3 leaves page at 2, and the next pull requests 3
                    // again.
                    page--;
                }
            }

            @Override
            public void onSocketTimeout() {
                if (page == 1) {
                    refreshLayout.finishRefresh(10);
                } else {
                    refreshLayout.finishLoadmore(10);
                    page--;
                }
            }

            @Override
            public void onConnectException() {
                if (page == 1) {
                    refreshLayout.finishRefresh(10);
                } else {
                    refreshLayout.finishLoadmore(10);
                    page--;
                }
            }
        };
        subscriber2=new ProgressSubscriber<>(getSeckillOnNext, _mActivity,false);
        // subscriber2 is overwritten on each call, so onDestroy can only cancel the most recent
        // goods request.
        HttpMethods3.getInstance().getGoodsByFristClassify(subscriber2,c_id,page,pageSize);
    }

    //获取限时抢购
    private void getSeckillIndexResponse() {
        // The flash-sale strip is replaced only on a non-empty response; an empty response keeps
        // the previous items, and failures are ignored.
        getSeckillIndexOnNext = new SubscriberOnNextListener<SeckillResponse>() {
            @Override
            public void onNext(SeckillResponse response) {
                List<SeckillResponse.SeckillBean> seckill = response.getSeckill();
                if (seckill != null && seckill.size() > 0) {
                    listInfo3 = seckill;
                    myAdapter3.setNewData(listInfo3);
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
        subscriber3=new ProgressSubscriber<>(getSeckillIndexOnNext, _mActivity,false);
        HttpMethods3.getInstance().getSeckillIndexResponse(subscriber3);
    }

    /**
     * 获取分类接口
     */
    private void findCategoryFirstOnNext() {
        // On success the first category becomes current, its goods are loaded, the titles are
        // built in category order and the tab strip is set up; an empty list leaves both tabs and
        // goods untouched.
        findCategoryOnNex=new SubscriberOnNextListener<CategoryClassifyBean2>() {
            @Override
            public void onNext(CategoryClassifyBean2 categoryClassifyBean2) {
                classify=categoryClassifyBean2.getClassify();
                if (categoryClassifyBean2!=null&&!ListUtils.isEmpty(classify)){
                    classify_id=classify.get(0).getId();
                    getSeckillOnList(classify_id);
                    List<String> mTitlesList=new ArrayList<>();
                    for (CategoryClassifyBean2.CategoryBean3 categoryBean:classify) {
                        mTitlesList.add(categoryBean.getName());
                    }
                    // mTitles must be filled before getTableLayout, because the pager reads it for
                    // page titles and for the offscreen page limit.
                    mTitles=  mTitlesList.toArray(new String[ mTitlesList.size()]);
                    getTableLayout();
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
        HttpMethods3.getInstance().findCategoryFirst(new ProgressSubscriber<>(findCategoryOnNex,_mActivity,false));
    }




    /**
     * 获取后台轮播
     */
    private void getBackGroudOnList(){
        // When there are no banners, flyBanner is set INVISIBLE rather than GONE, so the header
        // keeps its space.
        getBackGroudOnNext=new SubscriberOnNextListener<HomePageBroadcastResponse>() {
            @Override
            public void onNext(HomePageBroadcastResponse response) {
                backGroudList=response.getBanner();
                if (backGroudList!=null&&backGroudList.size()>0){
                    flyBanner.setVisibility(View.VISIBLE);
                    List<String> imageUrls = new ArrayList<>();
                    for (HomePageBroadcastResponse.BannerBean bannerBean : backGroudList) {
                        imageUrls.add(bannerBean.getPic());
                    }
                    flyBanner.setImagesUrl(imageUrls);
                }else {
                    flyBanner.setVisibility(View.INVISIBLE);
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
        subscriber4=new ProgressSubscriber<>(getBackGroudOnNext, _mActivity,false);
        HttpMethods3.getInstance().homePageBroadcast(subscriber4);

    }


    /**
     * 下拉刷新
     */
    private void refreshListener() {
        // Sends every home request in turn; no call here waits for another's result.
        getBackGroudOnList();
        RecommendCategory();
        setGetHomeImageOnNext();
        getHomeSpecialOnNext();
        getSeckillIndexResponse();
        // Uses classify_id as currently set: the category last picked, or unset before the
        // categories have arrived.
        getSeckillOnList(classify_id);
        // This request's success turns load-more off regardless of what the goods response
        // decided, so paging ends up as set by whichever of the two callbacks runs last.
        setGetHomeRecommendOnNext();
    }



    /**
     * 更多底部
     */
    private void  choiceTapPop(){
        // The popup lists the same categories as the tabs; a pick resets to page 1 and reloads
        // goods for that category, but does not move the tab strip.
        choiceTapPop=new ChoiceTapPop(_mActivity, classify, new ChoiceTapPop.ChoiceHouseListener() {
            @Override
            public void choiceH(CategoryClassifyBean2.CategoryBean3 categoryBean3,int position) {
                // Choosing a category reloads the goods list for it from the first page.
                page=1;
                classify_id=categoryBean3.getId();
                getSeckillOnList(classify_id);
            }
        });
        choiceTapPop.setOnDismissListener(new BasePopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                backgroundAlpha(1f);
            }
        });
        // The popup is anchored below more_tap with an offset of 18 on each axis, and the window
        // dims to 0.7 until it is dismissed.
        choiceTapPop.showAsDropDown($(R.id.more_tap), 18, 18);
        backgroundAlpha(0.7f);
    }


    /**
     * 接口云推荐分类
     */
    private void RecommendCategory() {
        // Keeps at most nine categories: with 12, the first nine are copied into info; with 5,
        // info is replaced by the response's own list. A null or empty response leaves the grid as
        // it was.
        getHomeClassifyOnNext = new SubscriberOnNextListener<HomeRecommendationResponse>() {
            @Override
            public void onNext(HomeRecommendationResponse response) {
                if (response.getClassify() != null && response.getClassify().size() > 0) {
                    info.clear();
                    if (response.getClassify() != null && response.getClassify().size() >= 9) {
                        for (int i = 0; i < 9; i++) {
                            info.add(response.getClassify().get(i));
                        }
                    } else {
                        info = response.getClassify();
                    }
                    myAdapter.setNewData(info);
                }
            }
            @Override
            public void onCompleted() {
                // Several home requests end the pull-to-refresh animation, so whichever finishes
                // first stops it.
                refreshLayout.finishRefresh(10);
            }

            @Override
            public void onError() {
                refreshLayout.finishRefresh(10);
            }
            @Override
            public void onSocketTimeout() {
                refreshLayout.finishRefresh(10);
                // On a timeout or no connection the base class shows its failed view; its retry
                // shows loading and asks again for the categories only.
                connectionFailed(new onReconnectInface() {
                    @Override
                    public void onReconnect() {
                        LoadLoading();
                        RecommendCategory();
                    }
                },false);
            }

            @Override
            public void onConnectException() {
                refreshLayout.finishRefresh(10);
                connectionFailed(new onReconnectInface() {
                    @Override
                    public void onReconnect() {
                        LoadLoading();
                        RecommendCategory();
                    }
                },false);
            }
        };
        HttpMethods3.getInstance().homeClassify(new ProgressSubscriber<>(getHomeClassifyOnNext, _mActivity,false));
    }

    /**
     * 首页图片
     */
    private void setGetHomeImageOnNext() {
        // homeImageList is stored before the size check, so the slot clicks see the new list even
        // when it is empty. Only sizes 1 to 3 load pictures, each into the slot of its index; any
        // other size leaves the slots unchanged.
        getHomeImageOnNext = new SubscriberOnNextListener<HomeImageResponse>() {
            @Override
            public void onNext(HomeImageResponse response) {
                homeImageList = response.getData();
                if (response.getData() != null && response.getData().size() > 0) {
                    switch (response.getData().size()) {
                        case 1:
                            MyImageLoader.getInstance().displayImage(_mActivity, response.getData().get(0).getPic(), left_image, R.drawable.default300);
                            break;
                        case 2:
                            MyImageLoader.getInstance().displayImage(_mActivity, response.getData().get(0).getPic(), left_image, R.drawable.default300);
                            MyImageLoader.getInstance().displayImage(_mActivity, response.getData().get(1).getPic(), top_right_image, R.drawable.default300);
                            break;
                        case 3:
                            MyImageLoader.getInstance().displayImage(_mActivity, response.getData().get(0).getPic(), left_image, R.drawable.default300);
                            MyImageLoader.getInstance().displayImage(_mActivity, response.getData().get(1).getPic(), top_right_image, R.drawable.default300);
                            MyImageLoader.getInstance().displayImage(_mActivity, response.getData().get(2).getPic(), bottom_right_image, R.drawable.default300);
                            break;
                    }
                }

            }

            @Override
            public void onCompleted() {
                refreshLayout.finishRefresh(10);
            }

            @Override
            public void onError() {
                refreshLayout.finishRefresh(10);
            }

            @Override
            public void onSocketTimeout() {
                refreshLayout.finishRefresh(10);
                connectionFailed(new onReconnectInface() {
                    @Override
                    public void onReconnect() {
                        // The retry reloads both the home images and the promotion.
                        LoadLoading();
                        setGetHomeImageOnNext();
                        getHomeSpecialOnNext();
                    }
                },false);
            }

            @Override
            public void onConnectException() {
                refreshLayout.finishRefresh(10);
                connectionFailed(new onReconnectInface() {
                    @Override
                    public void onReconnect() {
                        LoadLoading();
                        setGetHomeImageOnNext();
                        getHomeSpecialOnNext();
                    }
                },false);
            }


        };
        HttpMethods3.getInstance().getHomeImageList(new ProgressSubscriber<>(getHomeImageOnNext, _mActivity,false));
    }

    /**
     * 专题活动和领券
     */
    private void getHomeSpecialOnNext(){
        // Only the first promotion's picture is shown, but the whole list is kept in data for the
        // promotion screen; an empty response keeps the old list.
        getHomeSpecialOnNext=new SubscriberOnNextListener<PromotionBean>() {
            @Override
            public void onNext(PromotionBean promotionBean) {
                if (!ListUtils.isEmpty(promotionBean.getData())){
                    data=promotionBean.getData();
                    MyImageLoader.getInstance().displayImage(_mActivity, promotionBean.getData().get(0).getIndex_pic(), promotion_id, R.drawable.default300);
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
        HttpMethods3.getInstance().getHomeSpecial(new ProgressSubscriber<>(getHomeSpecialOnNext,_mActivity,false));
    }

    /**
     * 首页云推荐
     */
    private void setGetHomeRecommendOnNext(){
        // On success it stores the list and disables load-more; its retry after a failure only
        // shows the loading view and sends no new request.
        getHomeRecommendOnNex=new SubscriberOnNextListener<HomeImageResponse>() {
            @Override
            public void onNext(HomeImageResponse response) {
                homeImageResponseList=response.getData();
                if (homeImageResponseList!=null){
                    homeImageResponseList.size();
                }
                refreshLayout.setEnableLoadmore(false);
            }

            @Override
            public void onCompleted() {
                refreshLayout.finishRefresh(10);
            }

            @Override
            public void onError() {
                refreshLayout.finishRefresh(10);
            }

            @Override
            public void onSocketTimeout() {
                refreshLayout.finishRefresh(10);
                connectionFailed(new onReconnectInface() {
                    @Override
                    public void onReconnect() {
                        LoadLoading();
                    }
                },false);
            }

            @Override
            public void onConnectException() {
                refreshLayout.finishRefresh(10);
                connectionFailed(new onReconnectInface() {
                    @Override
                    public void onReconnect() {
                        LoadLoading();
                    }
                },false);
            }
        };
        HttpMethods3.getInstance().getHomeRecommend(new ProgressSubscriber<>(getHomeRecommendOnNex,_mActivity,false));
    }

    /**
     * 联动
     */
    private void getTableLayout(){
        // Adds one NullFragment page per category, so the page count matches the title count.
        for (int i = 0; i < classify.size(); i++) {
            mFragments.add(NullFragment.newInstance());
        }
        mAdapter=new MyPagerAdapter(_mActivity.getSupportFragmentManager());
        // Keeps every page alive offscreen; six categories, for example, mean six retained pages.
        vp.setOffscreenPageLimit(mTitles.length);
        vp.setAdapter(mAdapter);
        // Binding the tab strip to the pager takes the tab labels from getPageTitle.
        tableLayout.setViewPager(vp);
        tableLayout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                // The tab position maps straight onto classify, then goods reload for that
                // category from page 1.
                classify_id=classify.get(position).getId();
                page=1;
                getSeckillOnList(classify_id);
            }

            @Override
            public void onTabReselect(int position) {

            }
        });
    }

    /**
     * 联动底部
     */
    private class MyPagerAdapter extends FragmentPagerAdapter {

        /**
         * Pages and titles are read from mFragments and mTitles at the same position, so both need
         * one entry per category.
         */
        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }
        @Override
        public int getCount() {
            return mFragments.size();
        }
        @Override
        public CharSequence getPageTitle(int position) {
            return mTitles[position];
        }
        @Override
        public Fragment getItem(int position) {
            return mFragments.get(position);
        }

    }

    @Override
    public void onSupportVisible() {
        super.onSupportVisible();
        // Whenever the fragment becomes visible again, an open share dialog is closed.
        if (showChoicePop!=null&&showChoicePop.isShowing()){
            showChoicePop.dismiss();
        }
    }

    /**
     * 云推荐底部
     */
   class MyAdapter extends BaseQuickAdapter<HomeRecommendationResponse.ClassifyBean, BaseViewHolder> {
        public MyAdapter(List<HomeRecommendationResponse.ClassifyBean> data) {
            // Each recommended-category cell shows its picture, with default250 as the
            // placeholder, and its title.
            super(R.layout.item_recommend, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, HomeRecommendationResponse.ClassifyBean item) {
            MyImageLoader.getInstance().displayImage(_mActivity,item.getPic(),helper.getView(R.id.icon),R.drawable.default250);
            helper.setText(R.id.title,item.getTitle());
        }
    }

    /**
     * 底部商品列表
     */
    class MyAdapter2 extends BaseQuickAdapter<MicroGoodsListResponse.GoodsBean, BaseViewHolder> {
        public MyAdapter2(List<MicroGoodsListResponse.GoodsBean> data) {
            // Each goods cell shows the name, the price formatted by DecimalUtils.monthMoney after
            // a yuan sign, and the picture with jinxuan_logo as the placeholder.
            super(R.layout.item_index_seckill2, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, MicroGoodsListResponse.GoodsBean item) {
            helper.setText(R.id.product_name,item.getName());
            helper.setText(R.id.product_price,"￥"+DecimalUtils.monthMoney(item.getPrice()));
            MyImageLoader.getInstance().displayImage(mContext,item.getPic(),(SquareImageView)helper.getView(R.id.product_img),R.drawable.jinxuan_logo);
        }

    }

    /**
     * 限时抢购适配器
     */
    class MyAdapter3 extends BaseQuickAdapter<SeckillResponse.SeckillBean, BaseViewHolder> {
        public MyAdapter3(List<SeckillResponse.SeckillBean> data) {
            super(R.layout.item_micro_shop_mall2, data);
        }
        @Override
        protected void convert(BaseViewHolder helper, SeckillResponse.SeckillBean item) {
            // Shows the sold share as sold times 100 over sold plus remaining; for example, 30
            // sold and 70 left gives 3000 divided by 100, a value of 30.
            helper.setText(R.id.baifenbi_text,"已抢"+item.getAct_sales()*100/(item.getAct_sales()+item.getSurplus())+"%");
            helper.setText(R.id.price_hm,"￥"+ DecimalUtils.monthMoney(item.getAct_price()));
            helper.setText(R.id.product_name,item.getName());
            MyImageLoader.getInstance().displayFilletImage(_mActivity,item.getPic(),helper.getView(R.id.icon));
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // The goods, flash-sale and banner requests are cancelled so their callbacks stop touching
        // this fragment's views after it is destroyed.
        if (subscriber2 != null && !subscriber2.isUnsubscribed()) {
            subscriber2.unsubscribe();
        }
        if (subscriber3 != null && !subscriber3.isUnsubscribed()) {
            subscriber3.unsubscribe();
        }
        if (subscriber4 != null && !subscriber4.isUnsubscribed()) {
            subscriber4.unsubscribe();
        }
    }

    /**
     * The CALL_PHONE request is completed by the annotated callPhone, which dials without asking
     * again; other granted requests ask before dialing.
     */
    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        if (requestCode == RC_CALL_PHONE_PERM) {
            return;
        }
        new SweetAlertDialog(_mActivity, SweetAlertDialog.WARNING_TYPE)
                .setTitleText("您是否要拨打电话")
                .setContentText("13000000000")
                .setCancelText("取消")
                .setConfirmText("确定")
                .showCancelButton(true)
                .setCancelClickListener(null)
                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sDialog) {
                        sDialog.dismiss();
                        callPhone();
                    }
                })
                .show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // On return from the settings screen opened by onPermissionsDenied, a toast asks the user
        // to enable the call permission there.
        if (requestCode == RC_SETTINGS_SCREEN) {
            Toast.makeText(_mActivity, "请到设置中开启通话权限" , Toast.LENGTH_SHORT).show();
        }
    }


    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // The settings dialog appears only after a permanent denial; an ordinary denial does
        // nothing, and a later tap on the call button asks again through callPhone.
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            new AppSettingsDialog.Builder(this, getString(R.string.rationale_ask_again))
                    .setTitle(getString(R.string.title_settings_dialog))
                    .setPositiveButton(getString(R.string.setting))
                    .setNegativeButton(getString(R.string.cancel), null)
                    .setRequestCode(RC_SETTINGS_SCREEN)
                    .build()
                    .show();
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forward results to EasyPermissions
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    /**
     * With the permission granted, this dials directly; without it, the request is sent, and
     * EasyPermissions reruns this method once the permission is granted.
     */
    @AfterPermissionGranted(RC_CALL_PHONE_PERM)
    private void callPhone() {
        if (EasyPermissions.hasPermissions(_mActivity,perms)){
            // ACTION_CALL places the call without the dialer's own confirmation step, which is why
            // it needs CALL_PHONE.
            Intent phoneIntent = new Intent(Intent.ACTION_CALL);
            phoneIntent.setData(Uri.parse("tel:" + "13000000000"));
            startActivity(phoneIntent);
        }else {
            // The request code must stay RC_CALL_PHONE_PERM for the annotation above to
            // rerun this method.
            EasyPermissions.requestPermissions(this, "通话需要相关权限", RC_CALL_PHONE_PERM,perms);
        }
    }



}
