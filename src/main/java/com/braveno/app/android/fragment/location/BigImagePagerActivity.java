/*
 * Full-screen image viewer. startImagePagerActivity packs the image list and the start index into
 * intent extras. onCreate reads them back, fills a ViewPager whose adapter builds one Glide-loaded
 * ImageView per page, and keeps a page label updated on every page change.
 */
package com.braveno.app.android.fragment.location;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.braveno.app.android.R;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

import me.yokeyword.fragmentation.SupportActivity;

/**
 * 全屏看大图：左右滑动翻页，点图片关闭
 */
public class BigImagePagerActivity extends SupportActivity {

    private static final String INTENT_IMAGES = "images";
    private static final String INTENT_POSITION = "position";

    private List<String> images;
    private TextView pageIndexTV;

    public static void startImagePagerActivity(Activity activity, List<String> images, int position) {
        Intent intent = new Intent(activity, BigImagePagerActivity.class);
        // The extra needs an ArrayList, so the list is copied; a null list becomes an empty one.
        intent.putStringArrayListExtra(INTENT_IMAGES, images == null ? new ArrayList<String>() : new ArrayList<>(images));
        intent.putExtra(INTENT_POSITION, position);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_big_image_pager);
        images = getIntent().getStringArrayListExtra(INTENT_IMAGES);
        if (images == null) {
            images = new ArrayList<>();
        }
        pageIndexTV = (TextView) findViewById(R.id.page_index_tv);
        ViewPager viewPager = (ViewPager) findViewById(R.id.image_pager);
        viewPager.setAdapter(new ImageAdapter());
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showIndex(position);
            }
        });
        int position = getIntent().getIntExtra(INTENT_POSITION, 0);
        // An index out of range falls back to 0: position 5 with 3 images opens the first image,
        // as does any position with no images.
        if (position < 0 || position >= images.size()) {
            position = 0;
        }
        viewPager.setCurrentItem(position);
        showIndex(position);
    }

    /**
     * Shows the 1-based index, for example position 2 of 5 images gives "3/5".
     */
    private void showIndex(int position) {
        // 只有一张图时不显示页码
        pageIndexTV.setText(images.size() > 1 ? (position + 1) + "/" + images.size() : "");
    }

    private class ImageAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return images.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // The page key returned by instantiateItem is the ImageView itself.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ImageView imageView = new ImageView(BigImagePagerActivity.this);
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            // Glide ties the load to this activity's lifecycle and shows the placeholder until the
            // image arrives.
            Glide.with(BigImagePagerActivity.this).load(images.get(position)).placeholder(R.drawable.default300).into(imageView);
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // A page that comes back later gets a new ImageView and a new load.
            container.removeView((View) object);
        }
    }
}
