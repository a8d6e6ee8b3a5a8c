/*
 * Left category menu adapter keeping one selected index, mSelectedNum. A tap on a row updates the
 * index, redraws all rows and notifies each registered onItemSelectedListener with the position
 * and its catalog entry; setSelectedNum changes the highlight from code without notifying and
 * ignores out-of-range values. Listeners live in a list that refuses null and duplicate entries.
 */
package com.braveno.app.android.fragment.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.braveno.app.android.R;
import com.braveno.app.android.entityM.HungryDetails;

import java.util.ArrayList;
import java.util.List;

/**
 * 商家详情左侧分类菜单：点中的分类高亮，并通知监听者跳到右侧对应的分类
 */
public class LeftMenuAdapter extends RecyclerView.Adapter<LeftMenuAdapter.LeftMenuViewHolder> {

    private Context mContext;
    private List<HungryDetails.CatalogDTOListBean> mMenuList;
    /**
     * Starts at 0, so the first row is highlighted before any tap.
     */
    private int mSelectedNum = 0;
    private List<onItemSelectedListener> mSelectListeners = new ArrayList<>();

    public interface onItemSelectedListener {
        void onLeftItemSelected(int position, HungryDetails.CatalogDTOListBean catalogDTOListBean);
    }

    public LeftMenuAdapter(Context context, List<HungryDetails.CatalogDTOListBean> menuList) {
        this.mContext = context;
        this.mMenuList = menuList;
    }

    @Override
    public LeftMenuViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.left_menu_item, parent, false);
        return new LeftMenuViewHolder(view);
    }

    @Override
    public void onBindViewHolder(LeftMenuViewHolder holder, int position) {
        holder.menuName.setText(mMenuList.get(position).getCategoryName());
        // The selected state is set on both the row and its text so selectors on either view
        // react.
        boolean selected = position == mSelectedNum;
        holder.itemView.setSelected(selected);
        holder.menuName.setSelected(selected);
    }

    @Override
    public int getItemCount() {
        return mMenuList == null ? 0 : mMenuList.size();
    }

    /** 只改变高亮，不通知监听者（右侧滚动时同步左侧用） */
    public void setSelectedNum(int selectedNum) {
        // With 5 items, -1 and 5 are ignored while 4 is accepted; an empty menu rejects every
        // value.
        if (selectedNum < 0 || selectedNum >= getItemCount()) {
            return;
        }
        mSelectedNum = selectedNum;
        // A full refresh is used because both the old and new highlighted rows must rebind.
        notifyDataSetChanged();
    }

    public int getSelectedNum() {
        return mSelectedNum;
    }

    public void addItemSelectedListener(onItemSelectedListener listener) {
        // contains uses equals, so adding the same listener twice keeps one entry.
        if (listener != null && !mSelectListeners.contains(listener)) {
            mSelectListeners.add(listener);
        }
    }

    public void removeItemSelectedListener(onItemSelectedListener listener) {
        // Removing a listener that was never added does nothing.
        mSelectListeners.remove(listener);
    }

    /**
     * Non-static inner class so its click handler can change mSelectedNum and reach the listener
     * list.
     */
    class LeftMenuViewHolder extends RecyclerView.ViewHolder {
        TextView menuName;

        LeftMenuViewHolder(View itemView) {
            super(itemView);
            menuName = (TextView) itemView.findViewById(R.id.left_menu_textview);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = getAdapterPosition();
                    // The position is NO_POSITION while the row is being removed or laid out; such
                    // a tap is dropped.
                    if (position == RecyclerView.NO_POSITION) {
                        return;
                    }
                    mSelectedNum = position;
                    notifyDataSetChanged();
                    // Iterates over a copy so a listener that adds or removes listeners in its
                    // callback does not raise ConcurrentModificationException.
                    for (onItemSelectedListener listener : new ArrayList<>(mSelectListeners)) {
                        listener.onLeftItemSelected(position, mMenuList.get(position));
                    }
                }
            });
        }
    }
}
