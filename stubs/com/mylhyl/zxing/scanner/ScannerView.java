// Stand-in for mylhyl's zxing scanner (not served). There is no camera here: the view draws the
// scan frame and tip, and decode(Bitmap) takes a frame (from a camera preview or a test), reads it
// with zxing's MultiFormatReader limited to the scan mode's formats and reports a hit on the main
// thread. Frames are taken between onResume and onPause; after a hit none until
// restartPreviewAfterDelay has passed.
package com.mylhyl.zxing.scanner;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.client.result.ResultParser;
import com.google.zxing.common.HybridBinarizer;

import java.util.Arrays;
import java.util.EnumMap;
import java.util.Map;

public class ScannerView extends View {
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Runnable restart = new Runnable() {
        @Override
        public void run() {
            waiting = false;
        }
    };
    private ScannerOptions options = new ScannerOptions.Builder().build();
    private OnScannerCompletionListener listener;
    private volatile boolean resumed;
    /** Set by a hit; frames are ignored until restartPreviewAfterDelay clears it. */
    private volatile boolean waiting;

    public ScannerView(Context context) {
        this(context, null);
    }

    public ScannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnScannerCompletionListener(OnScannerCompletionListener listener) {
        this.listener = listener;
    }

    public void setScannerOptions(ScannerOptions options) {
        this.options = options;
        invalidate();
    }

    public void onResume() {
        resumed = true;
    }

    public void onPause() {
        resumed = false;
        mainHandler.removeCallbacks(restart);
    }

    public void restartPreviewAfterDelay(long delayMs) {
        mainHandler.removeCallbacks(restart);
        mainHandler.postDelayed(restart, delayMs);
    }

    /**
     * Reads one camera frame. Returns true when it held a code of the scan mode's formats; the
     * listener then gets it on the main thread.
     */
    public boolean decode(final Bitmap frame) {
        if (!resumed || waiting) {
            return false;
        }
        int w = frame.getWidth(), h = frame.getHeight();
        int[] pixels = new int[w * h];
        frame.getPixels(pixels, 0, w, 0, 0, w, h);
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        if (options.scanMode.length > 0) {
            hints.put(DecodeHintType.POSSIBLE_FORMATS, Arrays.asList(options.scanMode));
        }
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        final Result result;
        try {
            result = new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(w, h, pixels))), hints);
        } catch (NotFoundException e) {
            return false;
        }
        waiting = true;
        Runnable report = new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onScannerCompletion(result, ResultParser.parseResult(result), frame);
                }
            }
        };
        if (Looper.myLooper() == Looper.getMainLooper()) {
            report.run();
        } else {
            mainHandler.post(report);
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float density = getResources().getDisplayMetrics().density;
        float side = Math.min(getWidth(), getHeight()) * 0.65f;
        float left = (getWidth() - side) / 2, top = (getHeight() - side) / 2;
        canvas.drawColor(Color.BLACK);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(options.frameStrokeWidth * density);
        paint.setColor(options.frameStrokeColor != 0 ? ContextCompat.getColor(getContext(), options.frameStrokeColor) : Color.WHITE);
        canvas.drawRect(left, top, left + side, top + side, paint);
        if (options.tipText != null) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(options.tipTextColor);
            paint.setTextAlign(Paint.Align.CENTER);
            paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, options.tipTextSize, getResources().getDisplayMetrics()));
            canvas.drawText(options.tipText, getWidth() / 2f, top + side + 24 * density, paint);
        }
    }
}
