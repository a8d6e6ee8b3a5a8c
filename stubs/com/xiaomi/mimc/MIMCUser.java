// Stand-in for Xiaomi's MIMC SDK (an IM service, not served and not rebuilt): login puts the user
// in an in-process registry by account; sendMessage hands the message to the logged-in user with
// the recipient's account (its handler's handleMessage) and a server ack to the sender, both on the
// main thread. With no such recipient the sender gets handleSendMessageTimeout instead. Nothing is
// kept for later: there is no server.
package com.xiaomi.mimc;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.Collections;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

public class MIMCUser {
    private static final Map<String, MIMCUser> ONLINE = new ConcurrentHashMap<>();
    private static final AtomicLong PACKET_IDS = new AtomicLong();

    private final String appAccount;
    private volatile MIMCMessageHandler messageHandler;
    private volatile MIMCOnlineStatusListener statusListener;

    MIMCUser(String appAccount) {
        this.appAccount = appAccount;
    }

    public String getAppAccount() {
        return appAccount;
    }

    public void registerMessageHandler(MIMCMessageHandler handler) {
        messageHandler = handler;
    }

    public void registerOnlineStatusListener(MIMCOnlineStatusListener listener) {
        statusListener = listener;
    }

    public boolean isOnline() {
        return ONLINE.get(appAccount) == this;
    }

    /** Fails for an empty account. */
    public void login() throws MIMCException {
        if (TextUtils.isEmpty(appAccount)) {
            throw new MIMCException("no account to log in");
        }
        ONLINE.put(appAccount, this);
        notifyStatus(true);
    }

    public void logout() {
        if (appAccount != null && ONLINE.remove(appAccount, this)) {
            notifyStatus(false);
        }
    }

    /** Returns the packet id; fails when this user is not logged in. */
    public String sendMessage(String toAppAccount, byte[] payload) throws MIMCException {
        if (!isOnline()) {
            throw new MIMCException(appAccount + " is not logged in");
        }
        final MIMCMessage message = new MIMCMessage();
        message.setPacketId(String.valueOf(PACKET_IDS.incrementAndGet()));
        message.setFromAccount(appAccount);
        message.setToAccount(toAppAccount);
        message.setPayload(payload);
        message.setTimestamp(System.currentTimeMillis());
        final MIMCUser to = toAppAccount == null ? null : ONLINE.get(toAppAccount);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                MIMCMessageHandler mine = messageHandler;
                if (to == null) {
                    if (mine != null) {
                        mine.handleSendMessageTimeout(message);
                    }
                    return;
                }
                if (mine != null) {
                    mine.handleServerAck(new MIMCServerAck(message.getPacketId(), message.getTimestamp()));
                }
                MIMCMessageHandler theirs = to.messageHandler;
                if (theirs != null) {
                    theirs.handleMessage(Collections.singletonList(message));
                }
            }
        });
        return message.getPacketId();
    }

    private void notifyStatus(final boolean online) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                MIMCOnlineStatusListener listener = statusListener;
                if (listener != null) {
                    listener.statusChange(online);
                }
            }
        });
    }
}
