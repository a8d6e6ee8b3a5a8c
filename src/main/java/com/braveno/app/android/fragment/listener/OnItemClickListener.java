/*
 * Callbacks for a click and a long click on a list item.
 */
package com.braveno.app.android.fragment.listener;

/**
 * 列表项点击/长按，参数为 adapter 中的位置
 */
public interface OnItemClickListener {
    void onItemClick(int position);

    void onItemLongClick(int position);
}
