/*
 * Callback for a complaint button click on a list item.
 */
package com.braveno.app.android.fragment.listener;

/**
 * 列表项里“投诉”按钮的点击
 */
public interface OnItemBtnComplaintClickListener {
    void onItemBtnComplaintClick();
}
