/*
 * A RecyclerView adapter that shows a list of strings, one per row. Each row's text view gets its
 * string, and tapping the row reports the row's current adapter position to an optional listener.
 * Tapping the row's image opens a full-screen popup that shows one bundled drawable and has a
 * close button. setDatas replaces the whole list, refreshMsg redraws one row found by its string,
 * and getMsg lets a click listener turn a position back into its string.
 */
package com.braveno.app.android.fragment.adapter;

import android.app.Activity;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.braveno.app.android.R;
import com.braveno.app.android.common.popup.FullScreenPopup;
import com.braveno.app.android.fragment.listener.OnItemClickListener;

import java.util.ArrayList;
import java.util.List;

public class ExpressSendandReceiveAdapter extends RecyclerView.Adapter<ExpressSendandReceiveAdapter.VH> {
    /**
     * The adapter owns this list. setDatas copies the caller's elements into it, so later changes
     * to the caller's list do not reach the adapter.
     */
    private final List<String> mItems = new ArrayList<>();

    private final Activity mContext;
    private final LayoutInflater mInflater;
    private OnItemClickListener mClickListener;
    /**
     * A new popup replaces this field on each showIV call. The close button's listener reads the
     * field when tapped, so it dismisses whichever popup was created last.
     */
    private FullScreenPopup fullScreenPopup;

    public ExpressSendandReceiveAdapter(Activity context) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
    }

    public void setDatas(List<String> datas) {
        mItems.clear();
        // datas must not be null, because ArrayList.addAll throws NullPointerException on a null
        // collection.
        mItems.addAll(datas);
        notifyDataSetChanged();
    }

    public void refreshMsg(String msg) {
        // indexOf compares with equals and returns only the first match. If the list holds the
        // same string twice, only the first of those rows is redrawn, and a string that is not in
        // the list changes nothing.
        int index = mItems.indexOf(msg);
        if (index < 0) {
            return;
        }
        notifyItemChanged(index);
    }

    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.item_fragment_express_send_receive, parent, false);
        final VH holder = new VH(view);

        // The listener is attached once per holder. The position is read when the click happens,
        // so it follows moves, but it can be RecyclerView.NO_POSITION if the row is being removed.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mClickListener != null) {
                    mClickListener.onItemClick(holder.getAdapterPosition());
                }
            }
        });
        return holder;
    }

    class VH extends RecyclerView.ViewHolder {
        private final TextView tvMsg;
        private final ImageView imageView;

        public VH(View view) {
            super(view);
            tvMsg = (TextView) view.findViewById(R.id.tv_test);
            imageView = (ImageView) view.findViewById(R.id.iv_erweima);
            // This handler does not depend on the row. Every row's image opens the same popup.
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showIV();
                }
            });
        }
    }

    @Override
    public void onBindViewHolder(VH holder, int position) {
        holder.tvMsg.setText(mItems.get(position));
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.mClickListener = onItemClickListener;
    }

    /**
     * Throws IndexOutOfBoundsException for a position outside the list, including NO_POSITION.
     */
    public String getMsg(int position) {
        return mItems.get(position);
    }

    private void showIV() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_fullscreen_popwindow_erweima, null);
        fullScreenPopup = new FullScreenPopup(view);
        SimpleDraweeView sdv = (SimpleDraweeView) view.findViewById(R.id.image_show_presco);
        Uri uri = Uri.parse("res:///" + R.drawable.ic_qrcode_lmain);
        sdv.setImageURI(uri);
        ImageView imageView = (ImageView) view.findViewById(R.id.iv_close);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                fullScreenPopup.dismissWithOutAnima();
            }
        });
        // The popup is sized to fill the screen before showPopupWindow displays it.
        fullScreenPopup.initView(mContext, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        fullScreenPopup.showPopupWindow();
    }
}
