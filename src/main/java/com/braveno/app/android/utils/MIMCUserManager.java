/*
 * One app-wide instance holds at most one MIMCUser at a time. newUser logs out any previous user,
 * clears the stored messages and registers listeners on the new user. These listeners forward
 * status changes, server acks and send timeouts to the current OnHandleMIMCMsgListener, and route
 * incoming messages through addMsg. A listener set later still receives callbacks, since each
 * callback reads the field when it fires.
 */
package com.braveno.app.android.utils;

import com.xiaomi.mimc.MIMCClient;
import com.xiaomi.mimc.MIMCGroupMessage;
import com.xiaomi.mimc.MIMCMessage;
import com.xiaomi.mimc.MIMCMessageHandler;
import com.xiaomi.mimc.MIMCOnlineStatusListener;
import com.xiaomi.mimc.MIMCServerAck;
import com.xiaomi.mimc.MIMCUser;

import java.util.ArrayList;
import java.util.List;

/**
 * 小米 MIMC 即时消息：持有当前账号的 MIMCUser，把它收到的消息、回执和在线状态转给聊天界面
 */
public class MIMCUserManager {

    /** 在线状态：1 在线，2 登录失败，3 下线 */
    public static final int STATUS_ONLINE = 1;
    public static final int STATUS_LOGIN_FAILED = 2;
    public static final int STATUS_OFFLINE = 3;

    /**
     * 聊天界面实现，接收 MIMC 回调
     */
    public interface OnHandleMIMCMsgListener {
        void onHandleMessage(MIMCMessage message);

        void onHandleGroupMessage(MIMCGroupMessage message);

        void onHandleStatusChanged(int status);

        void onHandleServerAck(MIMCServerAck serverAck);

        void onHandleSendMessageTimeout(MIMCMessage message);

        void onHandleSendGroupMessageTimeout(MIMCGroupMessage message);

        void onHandlePullP2PHistory(String data, boolean success);
    }

    private static final MIMCUserManager instance = new MIMCUserManager();

    private MIMCUser mimcUser;
    private String appAccount;
    /**
     * Read at callback time and checked for null each time, so events that arrive with no listener
     * set are dropped.
     */
    private OnHandleMIMCMsgListener onHandleMIMCMsgListener;
    /** 本次登录中收发的单聊消息 */
    private final List<MIMCMessage> messages = new ArrayList<>();

    private MIMCUserManager() {
    }

    public static MIMCUserManager getInstance() {
        return instance;
    }

    public void setHandleMIMCMsgListener(OnHandleMIMCMsgListener listener) {
        this.onHandleMIMCMsgListener = listener;
    }

    /**
     * 为账号建一个新的 MIMCUser（之前的用户先下线）。账号为空时返回 null，不建用户。
     */
    public MIMCUser newUser(String appAccount) {
        // The previous user is logged out before being replaced, so two users are never both held
        // here.
        if (mimcUser != null) {
            mimcUser.logout();
            mimcUser = null;
        }
        messages.clear();
        this.appAccount = appAccount;
        // The account is stored before this check, so getAccount returns even an empty or null
        // account while getUser returns null.
        if (appAccount == null || appAccount.length() == 0) {
            return null;
        }
        mimcUser = MIMCClient.newUser(appAccount);
        mimcUser.registerOnlineStatusListener(new MIMCOnlineStatusListener() {
            @Override
            public void statusChange(boolean online) {
                if (onHandleMIMCMsgListener != null) {
                    // The boolean status maps onto STATUS_ONLINE or STATUS_OFFLINE.
                    onHandleMIMCMsgListener.onHandleStatusChanged(online ? STATUS_ONLINE : STATUS_OFFLINE);
                }
            }
        });
        mimcUser.registerMessageHandler(new MIMCMessageHandler() {
            @Override
            public void handleMessage(List<MIMCMessage> packets) {
                for (MIMCMessage message : packets) {
                    // Incoming messages go through addMsg, so they are stored and forwarded like
                    // sent ones. Each message in the batch triggers its own listener call.
                    addMsg(message);
                }
            }

            @Override
            public void handleServerAck(MIMCServerAck serverAck) {
                if (onHandleMIMCMsgListener != null) {
                    onHandleMIMCMsgListener.onHandleServerAck(serverAck);
                }
            }

            @Override
            public void handleSendMessageTimeout(MIMCMessage message) {
                if (onHandleMIMCMsgListener != null) {
                    onHandleMIMCMsgListener.onHandleSendMessageTimeout(message);
                }
            }
        });
        return mimcUser;
    }

    public MIMCUser getUser() {
        return mimcUser;
    }

    /** 当前账号（未建用户时为最后一次传入的账号） */
    public String getAccount() {
        return appAccount;
    }

    /**
     * 记下一条单聊消息（收到的，或自己发出的），并交给聊天界面显示
     */
    public void addMsg(MIMCMessage message) {
        // Stored even when no listener is set. The list is cleared only by the next newUser.
        messages.add(message);
        if (onHandleMIMCMsgListener != null) {
            onHandleMIMCMsgListener.onHandleMessage(message);
        }
    }
}
