// Stand-in for the app's copy of the wuhenzhizao sku selector (not served): what
// SkuSelectScrollView reports.
package com.wuhenzhizao.widget;

import com.wuhenzhizao.bean.Sku;
import com.wuhenzhizao.bean.SkuAttribute;

public interface OnSkuListener {
    /** A value was chosen; onSkuSelected follows when every key then has one. */
    void onSelect(SkuAttribute selectAttribute);

    /** A chosen value was tapped again and is no longer chosen. */
    void onUnselect(SkuAttribute unselectAttribute);

    /** setSkuList found a single possible choice and chose it for the user. */
    void onOnlySelect(Sku sku);

    /** The user's choices name one SKU in stock. */
    void onSkuSelected(Sku sku);
}
