/*
 * Loads images from URLs into ImageViews through a Glide singleton, in four styles: center-cropped
 * with cross-fade, fit-center without animation, circle, and small rounded corners. The circle and
 * rounded styles first center-crop, then apply RoundTransform. RoundTransform draws the cropped
 * bitmap through a shader into either a rounded rectangle or a centered circle.
 */
package com.braveno.app.android.common.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;

/**
 * 网络图片加载（Glide）
 */
public class MyImageLoader {

    private static final MyImageLoader INSTANCE = new MyImageLoader();

    public static MyImageLoader getInstance() {
        return INSTANCE;
    }

    private MyImageLoader() {
    }

    /** 居中裁剪铺满，加载中和失败时显示 placeholder */
    public void displayImage(Context context, String url, ImageView imageView, int placeholder) {
        // The placeholder resource also serves as the error image.
        Glide.with(context).load(url).placeholder(placeholder).error(placeholder).centerCrop().crossFade().into(imageView);
    }

    /** 完整显示整张图（不裁剪），无渐变动画 */
    public void displayImage2(Context context, String url, ImageView imageView, int placeholder) {
        Glide.with(context).load(url).placeholder(placeholder).error(placeholder).fitCenter().dontAnimate().into(imageView);
    }

    /** 圆形图片，如头像 */
    public void displayCircularImage(Context context, String url, ImageView imageView) {
        // Passing -1 selects the circle branch of RoundTransform.
        Glide.with(context).load(url).transform(new CenterCrop(context), new RoundTransform(context, -1)).into(imageView);
    }

    /** 圆角图片 */
    public static void displayFilletImage(Context context, String url, ImageView imageView) {
        // 4 dp converted to pixels, e.g. 12 px at density 3.
        float radius = 4 * context.getResources().getDisplayMetrics().density;
        Glide.with(context).load(url).transform(new CenterCrop(context), new RoundTransform(context, radius)).into(imageView);
    }

    /** 把图片裁成圆角矩形；radius 小于 0 时裁成圆形 */
    private static class RoundTransform extends BitmapTransformation {
        private final float radius;

        RoundTransform(Context context, float radius) {
            super(context);
            this.radius = radius;
        }

        @Override
        protected Bitmap transform(BitmapPool pool, Bitmap source, int outWidth, int outHeight) {
            int width = source.getWidth();
            int height = source.getHeight();
            RectF rect;
            float r;
            if (radius < 0) {
                int size = Math.min(width, height);
                // Largest centered square, e.g. a 300x200 bitmap gives size 200, rect
                // (50,0,250,200) and radius 100.
                rect = new RectF((width - size) / 2f, (height - size) / 2f, (width + size) / 2f, (height + size) / 2f);
                r = size / 2f;
            } else {
                rect = new RectF(0, 0, width, height);
                r = radius;
            }
            // Reuses a pooled bitmap of this size and config when one is there, otherwise
            // allocates one; either way the output has the source's size.
            Bitmap result = pool.get(width, height, Bitmap.Config.ARGB_8888);
            if (result == null) {
                result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            }
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            // The CLAMP shader maps source pixels one-to-one onto the canvas, so drawing the
            // rounded rect shows only the part of the source inside it.
            paint.setShader(new BitmapShader(source, BitmapShader.TileMode.CLAMP, BitmapShader.TileMode.CLAMP));
            new Canvas(result).drawRoundRect(rect, r, r, paint);
            return result;
        }

        @Override
        public String getId() {
            // Glide uses this id in cache keys, so putting the radius in it keeps circle and
            // rounded results for the same URL apart.
            return "MyImageLoader.RoundTransform(" + radius + ")";
        }
    }
}
