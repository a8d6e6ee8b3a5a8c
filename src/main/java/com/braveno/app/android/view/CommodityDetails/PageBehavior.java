package com.braveno.app.android.view.CommodityDetails;

/**
 * 两页切换的规则：拖动超过页面高度的 1/6 就翻到另一页，否则弹回；翻页后通知 OnPageChanged。
 */
public class PageBehavior {

    public interface OnPageChanged {
        /** 回到第一页 */
        void toTop();

        /** 到了第二页 */
        void toBottom();
    }

    static final int PAGE_TOP = 0;
    static final int PAGE_BOTTOM = 1;
    private static final int SWITCH_DIVISOR = 6;

    private int page = PAGE_TOP;
    private OnPageChanged onPageChanged;

    void setOnPageChanged(OnPageChanged onPageChanged) {
        this.onPageChanged = onPageChanged;
    }

    int getPage() {
        return page;
    }

    /**
     * 松手时决定停在哪一页。dragged 为手指向上拖动的距离（向下为负），pageHeight 为一页的高度。
     */
    int pageAfterDrag(int dragged, int pageHeight) {
        int threshold = pageHeight / SWITCH_DIVISOR;
        if (page == PAGE_TOP && dragged > threshold) {
            return PAGE_BOTTOM;
        }
        if (page == PAGE_BOTTOM && -dragged > threshold) {
            return PAGE_TOP;
        }
        return page;
    }

    /** 记录新的页；notify 为 true 且页有变化时回调 */
    void setPage(int newPage, boolean notify) {
        if (newPage == page) {
            return;
        }
        page = newPage;
        if (notify && onPageChanged != null) {
            if (page == PAGE_TOP) {
                onPageChanged.toTop();
            } else {
                onPageChanged.toBottom();
            }
        }
    }
}
