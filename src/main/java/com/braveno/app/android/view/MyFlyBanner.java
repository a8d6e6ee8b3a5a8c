/*
 * A looping image carousel: a ViewPager fills a RelativeLayout, and a bottom strip holds one
 * indicator dot per image, fed either drawable ids or URLs. The adapter pads the list with one
 * extra page at each end, so pager index 1 shows the first image and toRealPosition maps any pager
 * index back to a list index. When scrolling settles on a padding page, the listener jumps to the
 * matching real page without animation. Auto-play loops through a HandlerHolder: handlerMessage
 * advances a page and re-posts itself. Touches pause the loop, and releasing the touch resumes it.
 * setImages or setImagesUrl must be called before anything shows.
 */
package com.braveno.app.android.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.braveno.app.android.R;
import com.braveno.app.android.common.util.HandlerUtils;
import com.braveno.app.android.common.util.MyImageLoader;

import java.util.ArrayList;
import java.util.List;

public class MyFlyBanner extends RelativeLayout implements HandlerUtils.OnReceiveMessageListener {


    private ViewPager mViewPager;//实现轮播必须使用ViewPager
    /**
     * These values match the integers read from the fb_pointPosition attribute.
     */
    public static final int LEFT = 1;
    public static final int CENTER = 0;
    public static final int RIGHT = 2;
    private static final int LWC = ViewGroup.LayoutParams.WRAP_CONTENT;//LayoutParams.WRAP_CONTENT
    private static final int RMP = ViewGroup.LayoutParams.MATCH_PARENT;//LayoutParams.MATCH_PARENT
    private static final int RWP = ViewGroup.LayoutParams.WRAP_CONTENT;

    private List<Integer> mImages;//轮播图集合
    /**
     * Used instead of mImages whenever mIsImageUrl is true.
     */
    private List<String> mImageUrls;
    private List<String> mTipsDatas;

    private boolean mIsImageUrl = false;//网络图片轮播标志
    private boolean mIsOneImg = false;//单页轮播标志
    /**
     * Gates startAutoPlay, stopAutoPlay and the touch pause; nothing shown here sets it to false.
     */
    private boolean mAutoPlayAble = true;
    /**
     * Guard so that repeated startAutoPlay calls queue only one self-repeating message chain.
     */
    private boolean mIsAutoPlaying = false;
    private static final int WHAT_AUTO_PLAY = 1000;
    /**
     * Milliseconds between automatic page advances, 5000 unless fb_autoPlayTime overrides it.
     */
    private int mAutoPalyTime = 5000;
    private int mAutodelayTime = 0;
    /**
     * When false, the pager's touch listener consumes every touch, so the user cannot swipe;
     * auto-play still runs.
     */
    private Boolean mAutoISlide = true;
    /**
     * Holds a pager index, not a list index. It is set by onPageSelected and incremented by
     * handlerMessage.
     */
    private int mCurrentPositon;
    private int mPointPosition = CENTER;//指示点的位置
    private int mPointDrawableResId = R.drawable.selector_bgabanner_point;//点选中状态资源文件
    private boolean mPointsIsVisible = true;//指示点是否可见
    private HandlerUtils.HandlerHolder mAutoPlayHandler;

    private FlyPageAdapter adapter;

    private LinearLayout mPointRealContainerLl;//指示点容器
    private TextView mTips;
    private Drawable mPointContainerBackgroundDrawable;//包裹指示点的容器drawable
    /**
     * Kept as a field so setPoinstPosition can add alignment rules after construction.
     */
    private RelativeLayout.LayoutParams mPointRealContainerLp;

    private OnItemClickListener mOnItemClickListener;


    public MyFlyBanner(Context context) {
        this(context, null);
    }

    public MyFlyBanner(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MyFlyBanner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    /**
     * Smooth-scrolls one pager index forward. If this lands on the trailing padding page,
     * onPageScrollStateChanged later jumps back to index 1, and onPageSelected resets this
     * counter.
     */
    @Override
    public void handlerMessage(Message msg) {
        mCurrentPositon++;
        mViewPager.setCurrentItem(mCurrentPositon);
        //继续发空消息，相当于不停的循环，类似定时任务
        mAutoPlayHandler.sendEmptyMessageDelayed(WHAT_AUTO_PLAY, mAutoPalyTime);

    }

    /**
     * Reads the FlyBanner attributes first, because setLayout depends on the dot visibility,
     * position and background values gathered here.
     */
    private void init(Context context, AttributeSet attrs) {
        this.mAutoPlayHandler = new HandlerUtils.HandlerHolder(this);
        // 按 R.styleable.FlyBanner 中的属性索引读取
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.FlyBanner);
        mPointsIsVisible = ta.getBoolean(R.styleable.FlyBanner_fb_pointsVisibility, true);
        mPointPosition = ta.getInt(R.styleable.FlyBanner_fb_pointPosition, CENTER);
        mPointContainerBackgroundDrawable = ta.getDrawable(R.styleable.FlyBanner_fb_pointContainerBackground);
        mAutoPalyTime = ta.getInt(R.styleable.FlyBanner_fb_autoPlayTime, 5000);
        mAutodelayTime = ta.getInt(R.styleable.FlyBanner_fb_autoDelayTime, 0);
        mAutoISlide = ta.getBoolean(R.styleable.FlyBanner_fb_autoISlide, true);
        ta.recycle();
        setLayout(context);
    }

    private void setLayout(Context context) {
        setOverScrollMode(OVER_SCROLL_NEVER);
        if (mPointContainerBackgroundDrawable == null) {
            //透明背景
            mPointContainerBackgroundDrawable = new ColorDrawable(Color.parseColor("#00aaaaaa"));
        }
        //添加viewpager到自定义轮播容器中
        mViewPager = new ViewPager(context);
        // The pager is added before the dot container, so the dots draw on top of the images.
        LayoutParams ovLp = new LayoutParams(RMP,RMP);

        addView(mViewPager,ovLp);

        RelativeLayout pointContainerRl = new RelativeLayout(context);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            pointContainerRl.setBackground(mPointContainerBackgroundDrawable);
        } else {
            pointContainerRl.setBackgroundDrawable(mPointContainerBackgroundDrawable);
        }
        // Gives 10 px of space above and below the dot row.
        pointContainerRl.setPadding(0, 10, 0, 10);
        LayoutParams pointcontainerlp = new LayoutParams(RMP, LWC);
        // Anchors the dot strip to the bottom edge of the banner.
        pointcontainerlp.addRule(ALIGN_PARENT_BOTTOM);
        addView(pointContainerRl, pointcontainerlp);
        mPointRealContainerLl = new LinearLayout(context);
        mPointRealContainerLl.setOrientation(LinearLayout.HORIZONTAL);
        mPointRealContainerLp = new RelativeLayout.LayoutParams(LWC, LWC);
        //指示点容器添加到轮播图container中
        pointContainerRl.addView(mPointRealContainerLl, mPointRealContainerLp);

        if (this.mPointRealContainerLl != null) {
            if (mPointsIsVisible) {
                mPointRealContainerLl.setVisibility(VISIBLE);
            } else {
                mPointRealContainerLl.setVisibility(GONE);
            }
        }

        //设置指示点位置
        if (this.mPointPosition == CENTER) {
            // A position value other than 0, 1 or 2 adds no rule, which leaves the dots at the
            // container's default top-left.
            mPointRealContainerLp.addRule(CENTER_HORIZONTAL);
        } else if (this.mPointPosition == LEFT) {
            mPointRealContainerLp.addRule(ALIGN_PARENT_LEFT);
        } else if (this.mPointPosition == RIGHT) {
            mPointRealContainerLp.addRule(ALIGN_PARENT_RIGHT);
        }
    }

    /**
     * 设置轮播图片
     *
     * @param imgs
     */
    public void setImages(List<Integer> imgs) {
        // Copies the elements into a list this view owns and reuses, then marks single-page mode
        // when there are zero or one images. Rebuilding the pager afterwards is what makes the new
        // images show.
        this.mIsImageUrl = false;
        if (mImages == null) {
            mImages = new ArrayList<>();
        }
        mImages.clear();
        mImages.addAll(imgs);
        this.mIsOneImg = mImages.size() <= 1;
        initViewPager();
    }

    public void setImagesUrl(List<String> imgs) {
        this.mIsImageUrl = true;
        if (mImageUrls == null) {
            mImageUrls = new ArrayList<>();
        }
        mImageUrls.clear();
        mImageUrls.addAll(imgs);

        // Same single-page rule as setImages: one or zero URLs disables looping and dots.
        this.mIsOneImg = imgs.size() > 1 ? false : true;


        initViewPager();
    }


    /**
     * Checks only the list that matches the current mode, so drawable ids set earlier do not count
     * once URLs are in use.
     */
    public boolean hasAnyImage(){
        if(mIsImageUrl){
            if(mImageUrls == null || mImageUrls.size() == 0){
                return false;
            }
        } else {
            if (mImages == null || mImages.size() == 0) {
                return false;
            }
        }
        return true;
    }

    /**
     * 设置轮播点是否可见
     *
     * @param visible
     */
    public void setPointsIsVisible(boolean visible) {
        // Changes only the container's visibility; the mPointsIsVisible field read at construction
        // is left as it was.
        if (this.mPointRealContainerLl != null) {
            if (visible) {
                mPointRealContainerLl.setVisibility(VISIBLE);
            } else {
                mPointRealContainerLl.setVisibility(GONE);
            }
        }
    }

    /**
     * 设置点的位置
     *
     * @param position
     */
    public void setPoinstPosition(int position) {
        // Adds a rule to the stored params without removing any rule already there, including the
        // one from fb_pointPosition.
        if (position == CENTER) {
            mPointRealContainerLp.addRule(CENTER_HORIZONTAL);
        } else if (position == LEFT) {
            mPointRealContainerLp.addRule(ALIGN_PARENT_LEFT);
        } else if (position == RIGHT) {
            mPointRealContainerLp.addRule(ALIGN_PARENT_RIGHT);
        }
    }



    /**
     * 初始化viewpager
     */
    private void initViewPager() {
        // Runs on every setImages or setImagesUrl call and replaces the adapter each time.
        adapter = new FlyPageAdapter();
        //设置了setOnTouchListener就不要在FlyPageAdapter的instantiateItem中再设置了
        mViewPager.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning true consumes the touch, which blocks swiping when mAutoISlide is
                // false.
                return !mAutoISlide;
            }
        });
        mViewPager.setAdapter(adapter);
        mViewPager.addOnPageChangeListener(mOnPageChangeListener);
        adapter.notifyDataSetChanged();
        // addPoints must run before setCurrentItem, because the resulting onPageSelected calls
        // switchToPoint, which needs the dot views to exist.
        if (!mIsOneImg) {
            addPoints();
            //从位置1开始显示第一张，保证可以向前循环
            mViewPager.setCurrentItem(1, false);
            new Handler().postDelayed(new Runnable() { // 延时操作
                @Override
                public void run() {

                }
            }, mAutodelayTime);
            // If a loop is already running, the guard in startAutoPlay keeps that loop as it is
            // rather than starting a second one.
            startAutoPlay();//开启轮播
        } else {
            // In single-page mode the adapter reports 1 or 0 pages, so auto-play stops and no dots
            // are shown.
            stopAutoPlay();//停止轮播
            mPointRealContainerLl.removeAllViews();
        }

    }
    /**
     * 转换真实位置
     *
     * @param position
     * @return
     */
    private int toRealPosition(int position) {
        // Subtracts the leading padding page and wraps the result into the list. Java's % keeps
        // the dividend's sign, so the negative case needs adjusting: with 3 images, index 0 gives
        // -1, which becomes 2 (the last image); index 4 gives 3 % 3 = 0 (the first image).
        if (mIsImageUrl) {
            int realPosition = (position - 1) % mImageUrls.size();
            if (realPosition < 0) {
                realPosition += mImageUrls.size();
            }
            return realPosition;
        } else {
            int realPosition = (position - 1) % mImages.size();
            if (realPosition < 0) {
                realPosition += mImages.size();
            }
            return realPosition;
        }
    }
   /**
     * 添加下面的轮播点
     */
    private void addPoints() {
        // Creates one dot per image, all sharing one LayoutParams and the same selector drawable.
        // The dot's enabled state decides how it looks.
        mPointRealContainerLl.removeAllViews();
        LinearLayout.LayoutParams pointlp = new LinearLayout.LayoutParams(LWC, LWC);
        pointlp.setMargins(10, 10, 10, 10);
        int count = mIsImageUrl ? mImageUrls.size() : mImages.size();
        for (int i = 0; i < count; i++) {
            ImageView pointImg = new ImageView(getContext());
            pointImg.setLayoutParams(pointlp);
            pointImg.setImageResource(mPointDrawableResId);
            mPointRealContainerLl.addView(pointImg);
        }
        //默认选中第一个
        switchToPoint(0);
    }
      /**
     * 切换到相应的点
     *
     * @param realPosition
     */
    private void switchToPoint(int realPosition) {
        // Disables every dot and then enables one. realPosition must be below the child count;
        // otherwise getChildAt returns null and the call fails.
        for (int i = 0; i < mPointRealContainerLl.getChildCount(); i++) {
            mPointRealContainerLl.getChildAt(i).setEnabled(false);
        }
        mPointRealContainerLl.getChildAt(realPosition).setEnabled(true);
    }
    private ViewPager.OnPageChangeListener mOnPageChangeListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageScrolled(int postion, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            // Taking the index modulo count + 2 (the adapter's page count) keeps mCurrentPositon
            // within the pager's indices before it is mapped to a dot.
            if (mIsImageUrl) {
                mCurrentPositon = position % (mImageUrls.size() + 2);
            } else {
                mCurrentPositon = position % (mImages.size() + 2);
            }
            int realPosition = toRealPosition(mCurrentPositon);
            switchToPoint(realPosition);
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            // With 3 images the adapter has 5 pages and lastItem is 3. Settling on index 0 jumps
            // to 3, the last real image, and settling on index 4 jumps to 1, the first. Both
            // padding pages show the same image as their target, so the jump is not visible.
            if (state == ViewPager.SCROLL_STATE_IDLE) {
                //停在首尾的占位页时，无动画跳到对应的真实页
                int currentItem = mViewPager.getCurrentItem();
                int lastItem = mViewPager.getAdapter().getCount() - 2;
                if (currentItem == 0) {
                    mViewPager.setCurrentItem(lastItem, false);
                } else if (currentItem == lastItem + 1) {
                    mViewPager.setCurrentItem(1, false);
                }
            }
        }
    };
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Handles the touch before calling super, so the pager still gets every event. A press
        // pauses auto-play and any release resumes it, whether or not swiping is allowed.
        if (mAutoPlayAble &&!mIsOneImg) {
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    stopAutoPlay();
                    break;
                case MotionEvent.ACTION_MOVE:
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_OUTSIDE:
                    new Handler().postDelayed(new Runnable() { // 延时操作
                        @Override
                        public void run() {

                        }
                    }, mAutodelayTime);
                    startAutoPlay();
                    break;
            }
        }
        return super.dispatchTouchEvent(ev);
    }
   /**
     * 开始轮播
     */
    public void startAutoPlay() {
        // Sends only the first delayed message; handlerMessage keeps the chain going from then on.
        if (!mAutoPlayAble || mIsAutoPlaying) {
            return;
        }
        mIsAutoPlaying = true;
        mAutoPlayHandler.sendEmptyMessageDelayed(WHAT_AUTO_PLAY, mAutoPalyTime);
    }
    /**
     * 停止轮播
     */
    public void stopAutoPlay() {
        // Removing the pending message ends the chain, because handlerMessage is the only code
        // that re-posts it.
        if (!mAutoPlayAble || !mIsAutoPlaying) {
            return;
        }
        mIsAutoPlaying = false;
        mAutoPlayHandler.removeMessages(WHAT_AUTO_PLAY);
    }
    /**
     * The listener receives a list index from toRealPosition, so a tap on a padding page reports
     * the image that page shows.
     */
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }
    private class FlyPageAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            // Returns 0 when single-page mode has no images, so an empty banner shows no pages.
            if (mIsOneImg) {
                return hasAnyImage() ? 1 : 0;
            } else {
                int count = mIsImageUrl ? mImageUrls.size() : mImages.size();
                //item总数为图片数+2，位置1显示第一张以实现循环
                return count + 2;
            }
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself as its key, so an identity check is
            // enough here.
            return view == object;//判断是否是同一个对象
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            ImageView imageView = new ImageView(getContext());
            imageView.setOnClickListener(new OnClickListener() {//添加点击事件
                @Override
                public void onClick(View v) {
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onItemClick(toRealPosition(position));
                    }
                }
            });
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);//图片拉伸铺满

            if (mIsImageUrl) {//如果设置网络图片
                Log.e("mettre:",mImageUrls.get(toRealPosition(position))+"");

                // Remote mode: the image at the wrapped index is loaded through MyImageLoader into
                // the new view.
                MyImageLoader.getInstance().displayImage(getContext(),mImageUrls.get(toRealPosition(position)),imageView,R.drawable.default300);


            } else {//如果设置本地图片


                // Local mode: the drawable resource id at the wrapped index is set directly.
                imageView.setImageResource(mImages.get(toRealPosition(position)));

            }
            // Adds the view to the container and returns that same view, which is what makes
            // isViewFromObject match it.
            container.addView(imageView);
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {

            // The key is the page view, so removing it from the container discards the page.
            container.removeView((View) object);
        }
    }


    /**
     * Callback for page taps; the position is an index into the image list, not a pager index.
     */
    public interface OnItemClickListener {
        void onItemClick(int position);
    }

}
