// Stand-in for FlycoTabLayout 2.x (not served): one tab per page of a ViewPager, titled with the
// adapter's page titles. A tapped tab turns the pager to its page; a swiped page selects its tab.
package com.flyco.tablayout;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

public class SlidingTabLayout extends TabStrip {
    private ViewPager mViewPager;

    public SlidingTabLayout(Context context) {
        this(context, null);
    }

    public SlidingTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setViewPager(final ViewPager viewPager) {
        mViewPager = viewPager;
        PagerAdapter adapter = viewPager.getAdapter();
        CharSequence[] titles = new CharSequence[adapter == null ? 0 : adapter.getCount()];
        for (int i = 0; i < titles.length; i++) {
            CharSequence title = adapter.getPageTitle(i);
            titles[i] = title != null ? title : "";
        }
        setTabs(titles, null);
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                if (mViewPager == viewPager && position != getCurrentTab()) {
                    setCurrentTab(position);
                }
            }
        });
        setCurrentTab(viewPager.getCurrentItem());
    }

    @Override
    void onTabClick(int position) {
        super.onTabClick(position);
        if (mViewPager != null) {
            mViewPager.setCurrentItem(position);
        }
    }
}
