// Stand-in for mylhyl's zxing scanner (not served): the scan frame's look, the tip text and the
// barcode formats to look for (none set: every format zxing reads).
package com.mylhyl.zxing.scanner;

import android.graphics.Color;
import android.support.annotation.ColorRes;

import com.google.zxing.BarcodeFormat;

public class ScannerOptions {
    @ColorRes
    int frameStrokeColor;
    float frameStrokeWidth = 1;
    BarcodeFormat[] scanMode = {};
    String tipText;
    int tipTextSize = 14;
    int tipTextColor = Color.WHITE;

    private ScannerOptions() {
    }

    public static class Builder {
        private final ScannerOptions options = new ScannerOptions();

        /** A colour resource id. */
        public Builder setFrameStrokeColor(@ColorRes int colorRes) {
            options.frameStrokeColor = colorRes;
            return this;
        }

        /** In dp. */
        public Builder setFrameStrokeWidth(float width) {
            options.frameStrokeWidth = width;
            return this;
        }

        public Builder setScanMode(BarcodeFormat... formats) {
            options.scanMode = formats;
            return this;
        }

        public Builder setTipText(String text) {
            options.tipText = text;
            return this;
        }

        /** In sp. */
        public Builder setTipTextSize(int size) {
            options.tipTextSize = size;
            return this;
        }

        /** A colour value. */
        public Builder setTipTextColor(int color) {
            options.tipTextColor = color;
            return this;
        }

        public ScannerOptions build() {
            return options;
        }
    }
}
