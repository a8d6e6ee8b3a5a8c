/*
 * Shows MIMC group messages in a RecyclerView, picking a send or a receive layout per row.
 * getItemViewType marks a message as sent when its sender account equals the account from
 * MIMCUserManager, and onCreateViewHolder inflates the matching layout. onBindViewHolder reads the
 * payload, prefixes it with a group label for group ids of zero or above, and decides whether to
 * show a time header by comparing each message's timestamp with that of the row before it. Both
 * holder kinds find the same view ids, each in its own layout.
 */
package com.braveno.app.android.fragment.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.xiaomi.mimc.MIMCGroupMessage;
import com.braveno.app.android.R;
import com.braveno.app.android.utils.MIMCUserManager;
import com.braveno.app.android.utils.TimeUtils;

import java.util.List;

public class ChatAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context mContext;
    private LayoutInflater mLayoutInflater;

    /**
     * Kept as the caller's list; adding messages to it needs a notify call on this adapter before
     * they appear.
     */
    private List<MIMCGroupMessage> mDatas;

    public static final int TYPE_RECEIVED = 0;
    public static final int TYPE_SEND = 1;


    public ChatAdapter(Context context, List<MIMCGroupMessage> list) {
        this.mContext = context;
        this.mLayoutInflater = LayoutInflater.from(mContext);
        this.mDatas = list;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Any view type other than TYPE_SEND gets the receive layout.
        if (viewType == TYPE_SEND) {
            View view = mLayoutInflater.inflate(R.layout.item_chat_send, parent, false);
            return new ChatSendViewHolder(view);
        } else {
            View view = mLayoutInflater.inflate(R.layout.item_chat_receive, parent, false);
            return new ChatReceiveViewHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        MIMCGroupMessage mimcGroupMessage = mDatas.get(position);
        // The first row compares against itself, because there is no earlier message.
        MIMCGroupMessage mimcGroupMessage2 = mDatas.get(position > 0 ? position - 1 : position);
        // The payload bytes are decoded with the platform's default charset.
        String payload = new String(mimcGroupMessage.getPayload());
        String fromAccount = mimcGroupMessage.getFromAccount();

        long group_id = mimcGroupMessage.getGroupId();

        if (group_id >= 0) {
            payload = mContext.getString(R.string.group_info) + payload;
        }

        String timestamp = "";

        // A timestamp of zero or below leaves the formatted text empty.
        if (mimcGroupMessage.getTimestamp() > 0) {
            timestamp = TimeUtils.utc2Local(mimcGroupMessage.getTimestamp());
        }

        String account = MIMCUserManager.getInstance().getAccount();


        if (holder instanceof ChatSendViewHolder) {
            ChatSendViewHolder chatSendViewHolder = (ChatSendViewHolder) holder;

            chatSendViewHolder.tv_send.setText(payload);

            if (mimcGroupMessage.getTimestamp() > 0 && mimcGroupMessage2.getTimestamp() >= 0) {

                // The header shows when the timestamp equals the previous one, which is always
                // true for the first row, or when the gap exceeds 1000 × 60 × 30 = 1,800,000; e.g.
                // a gap of 1,860,000 shows it and a gap of 1,200,000 hides it.
                if (mimcGroupMessage.getTimestamp() == mimcGroupMessage2.getTimestamp() || (mimcGroupMessage.getTimestamp() - mimcGroupMessage2.getTimestamp() > 1000 * 60 * 30)) {
                    chatSendViewHolder.time_tv.setVisibility(View.VISIBLE);
                    chatSendViewHolder.time_tv.setText(timestamp);
                } else {
                    chatSendViewHolder.time_tv.setVisibility(View.GONE);
                }
            } else {
                chatSendViewHolder.time_tv.setVisibility(View.GONE);
            }


        }

        if (holder instanceof ChatReceiveViewHolder) {
            ChatReceiveViewHolder chatReceiveViewHolder = (ChatReceiveViewHolder) holder;
            chatReceiveViewHolder.tv_receive.setText(payload);

            // Same header rule as for sent rows, using the receive holder's views.
            if (mimcGroupMessage.getTimestamp() > 0 && mimcGroupMessage2.getTimestamp() >= 0) {

                if (mimcGroupMessage.getTimestamp() == mimcGroupMessage2.getTimestamp() || (mimcGroupMessage.getTimestamp() - mimcGroupMessage2.getTimestamp() > 1000 * 60 * 30)) {
                    chatReceiveViewHolder.time_tv.setVisibility(View.VISIBLE);
                    chatReceiveViewHolder.time_tv.setText(timestamp);
                } else {
                    chatReceiveViewHolder.time_tv.setVisibility(View.GONE);
                }
            } else {
                chatReceiveViewHolder.time_tv.setVisibility(View.GONE);
            }


        }
    }

    @Override
    public int getItemViewType(int position) {

        // Compared on each call, so a change of the current account changes which side existing
        // messages are drawn on once they are rebound.
        if (mDatas.get(position).getFromAccount().equals(MIMCUserManager.getInstance().getAccount())) {
            return TYPE_SEND;
        } else {
            return TYPE_RECEIVED;
        }
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    static class ChatReceiveViewHolder extends RecyclerView.ViewHolder {
        TextView tv_receive;
        TextView time_tv;

        public ChatReceiveViewHolder(View itemView) {
            super(itemView);
            tv_receive = itemView.findViewById(R.id.tv_chat);
            time_tv = itemView.findViewById(R.id.time_tv);
        }
    }

    static class ChatSendViewHolder extends RecyclerView.ViewHolder {
        TextView tv_send;

        TextView time_tv;

        public ChatSendViewHolder(View itemView) {
            super(itemView);
            tv_send = itemView.findViewById(R.id.tv_chat);

            time_tv = itemView.findViewById(R.id.time_tv);
        }
    }


}
