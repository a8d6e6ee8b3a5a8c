package com.braveno.app.android.utils.photo;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 上传前压缩图片：长边缩到 1280 像素以内，再降低 JPEG 质量直到不超过 200KB，
 * 结果写入缓存目录的 compress 子目录。读不出的图片跳过。
 */
public class CompressImageUtils {
    private static final int MAX_SIDE = 1280;
    private static final int MAX_BYTES = 200 * 1024;

    private CompressImageUtils() {
    }

    public static List<File> CompressImage(List<String> paths, Context context) {
        List<File> files = new ArrayList<>();
        if (paths == null) {
            return files;
        }
        File dir = new File(context.getCacheDir(), "compress");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        for (int i = 0; i < paths.size(); i++) {
            File file = compress(paths.get(i), new File(dir, System.currentTimeMillis() + "_" + i + ".jpg"));
            if (file != null) {
                files.add(file);
            }
        }
        return files;
    }

    private static File compress(String path, File out) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return null;
        }
        int sampleSize = 1;
        while (Math.max(options.outWidth, options.outHeight) / sampleSize > MAX_SIDE) {
            sampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
            return null;
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        int quality = 90;
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, bytes);
        while (bytes.size() > MAX_BYTES && quality > 30) {
            quality -= 10;
            bytes.reset();
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, bytes);
        }
        bitmap.recycle();
        try (FileOutputStream fos = new FileOutputStream(out)) {
            bytes.writeTo(fos);
            return out;
        } catch (IOException e) {
            return null;
        }
    }
}
