// Stand-in for the app's copy of the wuhenzhizao sku selector (not served): one row of values per
// attribute key. A value is enabled only while some SKU in stock has it together with the values
// chosen for the other keys. Keys with a single value are chosen by setSkuList (onOnlySelect when
// that completes a SKU); a full choice reports its SKU through onSkuSelected.
package com.wuhenzhizao.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.wuhenzhizao.bean.Sku;
import com.wuhenzhizao.bean.SkuAttribute;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class SkuSelectScrollView extends ScrollView {
    private final LinearLayout rows;
    private OnSkuListener listener;
    private List<Sku> skuList = new ArrayList<>();
    /** Key -> its values, in the order they first appear. */
    private final Map<String, Set<String>> keys = new LinkedHashMap<>();
    private final Map<String, String> selected = new LinkedHashMap<>();
    private final Map<String, List<TextView>> valueViews = new LinkedHashMap<>();

    public SkuSelectScrollView(Context context) {
        this(context, null);
    }

    public SkuSelectScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        rows = new LinearLayout(context);
        rows.setOrientation(LinearLayout.VERTICAL);
        addView(rows, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setListener(OnSkuListener listener) {
        this.listener = listener;
    }

    public void setSkuList(List<Sku> list) {
        skuList = list != null ? list : new ArrayList<Sku>();
        keys.clear();
        selected.clear();
        valueViews.clear();
        rows.removeAllViews();
        for (Sku sku : skuList) {
            if (sku.getAttributes() == null) {
                continue;
            }
            for (SkuAttribute a : sku.getAttributes()) {
                if (a.getKey() == null || a.getValue() == null) {
                    continue;
                }
                Set<String> values = keys.get(a.getKey());
                if (values == null) {
                    values = new LinkedHashSet<>();
                    keys.put(a.getKey(), values);
                }
                values.add(a.getValue());
            }
        }
        for (Map.Entry<String, Set<String>> e : keys.entrySet()) {
            addRow(e.getKey(), e.getValue());
        }
        for (Map.Entry<String, Set<String>> e : keys.entrySet()) {
            String value = e.getValue().iterator().next();
            if (e.getValue().size() == 1 && isAvailable(e.getKey(), value)) {
                selected.put(e.getKey(), value);
            }
        }
        refresh();
        Sku sku = selectedSku();
        if (sku != null && listener != null) {
            listener.onOnlySelect(sku);
        }
    }

    private void addRow(final String key, Set<String> values) {
        Context c = getContext();
        TextView title = new TextView(c);
        title.setText(key);
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        title.setPadding(dp(12), dp(10), dp(12), dp(4));
        rows.addView(title);
        FlowLayout flow = new FlowLayout(c, dp(10));
        flow.setPadding(dp(12), 0, dp(12), dp(6));
        List<TextView> views = new ArrayList<>();
        for (final String value : values) {
            TextView v = new TextView(c);
            v.setText(value);
            v.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            v.setPadding(dp(12), dp(5), dp(12), dp(5));
            v.setTag(value);
            v.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    onValueClick(key, value);
                }
            });
            flow.addView(v);
            views.add(v);
        }
        rows.addView(flow);
        valueViews.put(key, views);
    }

    private void onValueClick(String key, String value) {
        SkuAttribute attribute = new SkuAttribute();
        attribute.setKey(key);
        attribute.setValue(value);
        if (value.equals(selected.get(key))) {
            selected.remove(key);
            refresh();
            if (listener != null) {
                listener.onUnselect(attribute);
            }
            return;
        }
        if (!isAvailable(key, value)) {
            return;
        }
        selected.put(key, value);
        refresh();
        if (listener != null) {
            listener.onSelect(attribute);
            Sku sku = selectedSku();
            if (sku != null) {
                listener.onSkuSelected(sku);
            }
        }
    }

    /** Whether a SKU in stock has key=value and the values chosen for every other key. */
    private boolean isAvailable(String key, String value) {
        for (Sku sku : skuList) {
            if (sku.getStock() > 0 && value.equals(valueOf(sku, key)) && matches(sku, key)) {
                return true;
            }
        }
        return false;
    }

    private boolean matches(Sku sku, String exceptKey) {
        for (Map.Entry<String, String> e : selected.entrySet()) {
            if (!e.getKey().equals(exceptKey) && !e.getValue().equals(valueOf(sku, e.getKey()))) {
                return false;
            }
        }
        return true;
    }

    /** The SKU in stock named by the choices, once every key has one; else null. */
    private Sku selectedSku() {
        if (selected.size() < keys.size()) {
            return null;
        }
        for (Sku sku : skuList) {
            if (sku.getStock() > 0 && matches(sku, null)) {
                return sku;
            }
        }
        return null;
    }

    private static String valueOf(Sku sku, String key) {
        if (sku.getAttributes() != null) {
            for (SkuAttribute a : sku.getAttributes()) {
                if (key.equals(a.getKey())) {
                    return a.getValue();
                }
            }
        }
        return null;
    }

    private void refresh() {
        for (Map.Entry<String, List<TextView>> e : valueViews.entrySet()) {
            for (TextView v : e.getValue()) {
                String value = (String) v.getTag();
                boolean on = value.equals(selected.get(e.getKey()));
                boolean enabled = on || isAvailable(e.getKey(), value);
                v.setSelected(on);
                v.setEnabled(enabled);
                GradientDrawable bg = new GradientDrawable();
                bg.setCornerRadius(dp(4));
                bg.setColor(on ? Color.parseColor("#E53935") : Color.parseColor("#F2F2F2"));
                v.setBackground(bg);
                v.setTextColor(on ? Color.WHITE : enabled ? Color.parseColor("#333333") : Color.parseColor("#BBBBBB"));
            }
        }
    }

    private int dp(int v) {
        return (int) (v * getResources().getDisplayMetrics().density + 0.5f);
    }

    /** Lays its children out left to right, wrapping to a new line when one does not fit. */
    private static class FlowLayout extends ViewGroup {
        private final int gap;

        FlowLayout(Context context, int gap) {
            super(context);
            this.gap = gap;
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            boolean bounded = MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.UNSPECIFIED;
            int maxRight = width - getPaddingRight();
            int x = getPaddingLeft(), y = getPaddingTop(), lineHeight = 0, widest = 0;
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                child.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                        MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
                if (bounded && x > getPaddingLeft() && x + child.getMeasuredWidth() > maxRight) {
                    x = getPaddingLeft();
                    y += lineHeight + gap;
                    lineHeight = 0;
                }
                x += child.getMeasuredWidth() + gap;
                widest = Math.max(widest, x);
                lineHeight = Math.max(lineHeight, child.getMeasuredHeight());
            }
            setMeasuredDimension(bounded ? width : widest + getPaddingRight(),
                    y + lineHeight + getPaddingBottom());
        }

        @Override
        protected void onLayout(boolean changed, int l, int t, int r, int b) {
            int maxRight = r - l - getPaddingRight();
            int x = getPaddingLeft(), y = getPaddingTop(), lineHeight = 0;
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                int w = child.getMeasuredWidth(), h = child.getMeasuredHeight();
                if (x > getPaddingLeft() && x + w > maxRight) {
                    x = getPaddingLeft();
                    y += lineHeight + gap;
                    lineHeight = 0;
                }
                child.layout(x, y, x + w, y + h);
                x += w + gap;
                lineHeight = Math.max(lineHeight, h);
            }
        }
    }
}
