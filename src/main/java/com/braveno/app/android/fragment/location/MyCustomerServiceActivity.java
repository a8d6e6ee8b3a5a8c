/*
 * Customer service chat screen over MIMC. onCreate binds the views and a ChatAdapter over mDatas,
 * then initView registers this activity as the MIMCUserManager listener, logs in and loads cached
 * history, so the adapter must exist before initView runs. Text is sent from the send button or
 * the keyboard send action through sendMessageMIMC. Incoming messages arrive in onHandleMessage,
 * which posts to the UI thread, appends to both mDatas and localStorage and writes them to ACache.
 * onDestroy clears the listener and logs the user out.
 */
package com.braveno.app.android.fragment.location;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ta.utdid2.android.utils.StringUtils;
import com.umeng.analytics.MobclickAgent;
import com.xiaomi.mimc.MIMCException;
import com.xiaomi.mimc.MIMCGroupMessage;
import com.xiaomi.mimc.MIMCMessage;
import com.xiaomi.mimc.MIMCServerAck;
import com.xiaomi.mimc.MIMCUser;
import com.braveno.app.android.R;
import com.braveno.app.android.application.SampleApplicationLike;
import com.braveno.app.android.entityM.ChatListBean;
import com.braveno.app.android.entityM.MIMCGroupMessage2;
import com.braveno.app.android.fragment.adapter.ChatAdapter;
import com.braveno.app.android.utils.ACache;
import com.braveno.app.android.utils.MIMCUserManager;
import com.braveno.app.android.utils.SharedPrefsUtil;
import com.braveno.app.android.utils.photo.ParseJson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import me.yokeyword.fragmentation.SupportActivity;

/**
 * 客服聊天界面
 */

public class MyCustomerServiceActivity extends SupportActivity implements MIMCUserManager.OnHandleMIMCMsgListener, View.OnClickListener {

    private RecyclerView mRecyclerView;
    public Toolbar toolbar;
    private EditText mContent_edit;

    // toAppAccount 接收端
    private String appAccount; /*发送端*/

    private String shopName;
    private String shopUrl;
    private TextView toolbarTitle;
    public ImageView backIcon;

    /**
     * Built once when the activity object is created, so the key holds the token current at that
     * moment; getChatContent reads this key and onHandleMessage writes it.
     */
    private final String CHATLIST = "chatList"+SampleApplicationLike.getInstances().getToken(); /*本地缓存的key*/
    /**
     * Fixed receiver: every send goes to this account, and cached history is looked up under it.
     */
    private String toAppAccount = "10000000001"; /*接收端，此处无->联系客服*/


    /**
     * Puts shopName and shopUrl as extras under the same keys onCreate reads; they become the
     * toolbar title and the icon URL stored with cached chats.
     */
    public static void startActivity(Activity activity, String shopName, String shopUrl) {
        Intent intent = new Intent();
        intent.putExtra("shopName", shopName);
        intent.putExtra("shopUrl", shopUrl);
        intent.setClass(activity, MyCustomerServiceActivity.class);
        activity.startActivity(intent);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this); /*Umeng数据统计*/
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this); /*Umeng数据统计*/
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_customer_service);

        shopName = getIntent().getStringExtra("shopName");
        shopUrl = getIntent().getStringExtra("shopUrl");

        mContent_edit = (EditText) findViewById(R.id.mContent_edit);
        mRecyclerView = (RecyclerView) findViewById(R.id.rv_chat);
        // Both the send button and the content area go to this activity's onClick, which
        // dispatches on view id.
        findViewById(R.id.send_btn).setOnClickListener(this);
        findViewById(R.id.content_LinearLayout).setOnClickListener(this);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        // The adapter is created before initView because getChatContent, reached through initView,
        // calls notifyDataSetChanged on it.
        mAdapter = new ChatAdapter(this,mDatas);
        mRecyclerView.setAdapter(mAdapter);

        setTitle();

        initView();
    }

    public void setTitle() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbarTitle = (TextView) findViewById(R.id.toolbar_title);
        backIcon = (ImageView) findViewById(R.id.back_icon);

        if (toolbarTitle != null) {
            toolbarTitle.setText(shopName);
        }
        // Back navigation is wired only when the layout has a toolbar.
        if (toolbar != null) {
            initToolbarNav();
        }
    }

    /**
     * 初始化Tool bar返回键，及其图标
     */
    protected void initToolbarNav() {
        backIcon.setVisibility(View.VISIBLE);  // 设置Toolbar上的ImageView可见
        // Tapping the back icon finishes the activity, which leads to onDestroy logging out of
        // MIMC.
        backIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    //------------------------------ MIMC - 小米 ----------------------------------

    private ChatAdapter mAdapter;
    /**
     * Rows shown by the adapter; cached history and incoming messages are both converted to
     * MIMCGroupMessage before being added here.
     */
    private List<MIMCGroupMessage> mDatas = new ArrayList<>();

    /*
    * ACache缓存 本地存储*/
    private ArrayList<MIMCGroupMessage2> localStorage = new ArrayList<>();
    /**
     * Starts empty for each activity; onHandleMessage puts this conversation under toAppAccount
     * and writes the map to the CHATLIST key.
     */
    private HashMap<String,ChatListBean> chatList = new HashMap<>();

    private void initView() {
        // The listener is set before loginMIMC so any callback the manager raises for this user is
        // routed here.
        MIMCUserManager.getInstance().setHandleMIMCMsgListener(this);
        loginMIMC();
        mContent_edit.setOnEditorActionListener(new TextView.OnEditorActionListener(){
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                // Fires on the keyboard send action or on an Enter key press. Only the ACTION_DOWN
                // event sends, so the ACTION_UP of the same press does not send twice. Returning
                // true consumes the event.
                if (actionId == EditorInfo.IME_ACTION_SEND || (event != null && KeyEvent.KEYCODE_ENTER == event.getKeyCode() && event.getAction() == KeyEvent.ACTION_DOWN)) {
                    sendMessageMIMC(mContent_edit.getText().toString());
                    handled = true;
                }
                return handled;
            }
        });
    }
    private void loginMIMC() {
        // The sender account is the stored username, or an empty string if none was saved.
        appAccount = SharedPrefsUtil.getValue(this, "username", ""); /*获取发送端账号 已注册用户*/
        try {
            // History is read only when newUser does not throw; a null user skips login but still
            // loads history.
            MIMCUser user = MIMCUserManager.getInstance().newUser(appAccount);
            if(user != null){
                user.login();
            }
            // 读取本地缓存的聊天内容
            getChatContent();
        }catch (MIMCException e){
            e.printStackTrace();
        }
    }
    /**
     * 获取本地缓存的聊天内容
     */
    private void getChatContent() {
        HashMap<String,ChatListBean> result = (HashMap<String, ChatListBean>) ACache.get(this).getAsObject(CHATLIST);
        // History is loaded only when the cache holds a non-empty list for toAppAccount; otherwise
        // mDatas and localStorage stay empty.
        if(result!=null && result.get(toAppAccount) != null && result.get(toAppAccount).getChatDate() != null && result.get(toAppAccount).getChatDate().size() > 0){
            // localStorage is replaced by the list getChatDate returns, so later incoming messages
            // are appended after the loaded history.
            localStorage = result.get(toAppAccount).getChatDate();
            for (MIMCGroupMessage2 mimcGroupMessage:localStorage) {
                MIMCGroupMessage temp = new MIMCGroupMessage();
                temp.setGroupId(-1);
                temp.setTimestamp(mimcGroupMessage.getTimestamp());
                temp.setPayload(mimcGroupMessage.getPayload());
                temp.setFromAccount(mimcGroupMessage.getFromAccount());
                mDatas.add(temp);
            }
            mAdapter.notifyDataSetChanged();
            // The check above makes size at least one, so the scroll target is a valid last index.
            mRecyclerView.smoothScrollToPosition(mDatas.size() - 1);
        }
    }
    /**
     * 发送MIMC消息
     */
    private void sendMessageMIMC(String msg) {
        // Empty input does nothing: the field is not cleared and no send is attempted.
        if (!StringUtils.isEmpty(msg)) {
            // 发消息
            MIMCUserManager mimcUserManager = MIMCUserManager.getInstance();
            MIMCUser mimcUser = mimcUserManager.getUser();
            try {
                if (mimcUser != null) {
                    // The payload is the text's bytes in the platform default charset. With no
                    // current user the send is skipped, but the following steps still run.
                    mimcUser.sendMessage(toAppAccount, msg.getBytes());
                }
                CloseSoftKeyboard();// 收起输入键盘
                mContent_edit.setText("");
                Log.e("mmettre:","发消息:"+msg);
            } catch (MIMCException e) {
                e.printStackTrace();
                // On failure the text stays in the field, and the outgoing record below is not
                // created.
                Toast.makeText(this, "发送失败", Toast.LENGTH_SHORT).show();
                return;
            }

            // This runs only when sending did not throw. Outgoing text is never added to mDatas here. The
            // list grows only in getChatContent and onHandleMessage.
            MIMCMessage mimcMessage = new MIMCMessage();
            mimcMessage.setPayload(msg.getBytes());
            // The record goes to the manager with this user's account as sender and toAppAccount
            // as receiver.
            mimcMessage.setFromAccount(mimcUserManager.getAccount());
            mimcMessage.setToAccount(toAppAccount);
            MIMCUserManager.getInstance().addMsg(mimcMessage);
        }
    }

    @Override
    public void onHandleMessage(final MIMCMessage message) {
        // Posted to the UI thread because mDatas, the adapter and the RecyclerView are changed
        // inside.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Converted to MIMCGroupMessage with group id -1, the same shape getChatContent
                // builds for loaded history.
                MIMCGroupMessage temp = new MIMCGroupMessage();
                temp.setGroupId(-1);
                temp.setTimestamp(message.getTimestamp());
                temp.setPayload(message.getPayload());
                temp.setFromAccount(message.getFromAccount());
                mDatas.add(temp);

                // A parallel MIMCGroupMessage2 copy goes into localStorage, which is the list that
                // gets cached.
                MIMCGroupMessage2 tmp = new MIMCGroupMessage2();
                tmp.setGroupId(-1);
                tmp.setTimestamp(message.getTimestamp());
                tmp.setPayload(message.getPayload());
                tmp.setFromAccount(message.getFromAccount());
                // After each incoming message, the whole list is written under the key formed by
                // concatenating appAccount and toAppAccount.
                localStorage.add(tmp);

                // 缓存每次的聊天内容
                ACache.get(MyCustomerServiceActivity.this).
                        put(appAccount+toAppAccount,localStorage);

                // 首页聊天界面显示
                ChatListBean chatListBean = new ChatListBean();
                // The bean carries the shop name and icon passed to startActivity plus the same
                // localStorage list.
                chatListBean.setToAppAccount(toAppAccount);
                chatListBean.setName(shopName);
                chatListBean.setIconUrl(shopUrl);
                chatListBean.setChatDate(localStorage);
                chatList.put(toAppAccount,chatListBean);
                // Replaces whatever map was stored under CHATLIST with this one.
                ACache.get(MyCustomerServiceActivity.this).put(CHATLIST,chatList);

                mAdapter.notifyDataSetChanged();
                // mDatas was just added to, so size minus one is the new message's index.
                mRecyclerView.smoothScrollToPosition(mDatas.size() - 1);
            }
        });
    }

    /**
     * Group messages are ignored by this screen.
     */
    @Override
    public void onHandleGroupMessage(MIMCGroupMessage message) {

    }

    /**
     * Send timeouts give no feedback to the user.
     */
    @Override
    public void onHandleSendMessageTimeout(MIMCMessage message) {

    }

    @Override
    public void onHandleSendGroupMessageTimeout(MIMCGroupMessage message) {

    }

    @Override
    public void onHandleStatusChanged(final int status) {
        // Status is only logged; values other than 1, 2 and 3 are ignored.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // 1: 在线, 3: 下线, 2: 登录失败
                if (status == 1) {
                    Log.e("mmettre:","在线");
                }else if(status == 3){
                    Log.e("mmettre:","下线");
                }else if(status == 2) {
                    Log.e("mmettre:","登录失败");
                }
            }
        });
    }

    /**
     * Server acks are ignored.
     */
    @Override
    public void onHandleServerAck(MIMCServerAck serverAck) {

    }

    @Override
    public void onHandlePullP2PHistory(String data, boolean success) {
        // On failure the raw data is logged unchanged; on success the ParseJson result is logged
        // instead.
        String json = data;
        if (success) {
            json = ParseJson.parseP2PHistoryJson(this, data);
        }
        Log.e("mmettre:","处理拉取单聊消息:"+json);
    }



    /**
     * 关闭软件盘
     */
    private void CloseSoftKeyboard(){
        // Without a focused view there is no window token to hide the keyboard from, so it
        // returns.
        View focus = getCurrentFocus();
        if (focus == null) {
            return;
        }
        ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE))
                .hideSoftInputFromWindow(focus.getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
    }

    @Override
    public void onClick(View v) {
        // Any other id falls through to the empty default.
        switch (v.getId()) {
            case R.id.content_LinearLayout: //软键盘以外部分
                CloseSoftKeyboard();
                break;
            case R.id.send_btn:
                sendMessageMIMC(mContent_edit.getText().toString());
                break;
            default:
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The keyboard closes first, then the listener is cleared so the manager no longer calls
        // this finished activity, and finally the current user, if any, logs out.
        CloseSoftKeyboard();
        MIMCUserManager.getInstance().setHandleMIMCMsgListener(null);
        // 退出登录
        MIMCUser user = MIMCUserManager.getInstance().getUser();
        if(user != null){
            user.logout();
        }
    }
}
