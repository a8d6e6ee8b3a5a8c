/*
 * Plays customer service as a second MIMC user and chats with MyCustomerServiceActivity both ways.
 * The service user logs in before the app sends anything. Its handler records each arriving
 * message as sender and text, so the first check sees both what the app sent and under which
 * account. The reply sent back must then add a second row to the chat list.
 */
package com.braveno.app.android.fragment.location;

import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.braveno.app.android.R;
import com.braveno.app.android.utils.SharedPrefsUtil;
import com.xiaomi.mimc.MIMCClient;
import com.xiaomi.mimc.MIMCMessage;
import com.xiaomi.mimc.MIMCMessageHandler;
import com.xiaomi.mimc.MIMCServerAck;
import com.xiaomi.mimc.MIMCUser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;

/** Chat with customer service over MIMC: what the user sends arrives, and the answer is shown. */
@RunWith(RobolectricTestRunner.class)
public class CustomerServiceChatTest {

    @Test
    public void messagesGoBothWays() throws Exception {
        final List<String> received = new ArrayList<>();
        MIMCUser service = MIMCClient.newUser("10000000001");
        // Only incoming messages are recorded; acknowledgements and timeouts are ignored.
        service.registerMessageHandler(new MIMCMessageHandler() {
            @Override
            public void handleMessage(List<MIMCMessage> messages) {
                for (MIMCMessage m : messages) {
                    received.add(m.getFromAccount() + ":" + new String(m.getPayload()));
                }
            }

            @Override
            public void handleServerAck(MIMCServerAck ack) {
            }

            @Override
            public void handleSendMessageTimeout(MIMCMessage message) {
            }
        });
        service.login();
        // The first assert expects this stored username as the sender's account.
        SharedPrefsUtil.putValue(RuntimeEnvironment.getApplication(), "username", "13811112222");

        MyCustomerServiceActivity chat = Robolectric.buildActivity(MyCustomerServiceActivity.class).setup().get();
        ((EditText) chat.findViewById(R.id.mContent_edit)).setText("请问几点发货？");
        chat.findViewById(R.id.send_btn).performClick();
        // Runs the work queued on the main looper, so the send has gone through before the check.
        ShadowLooper.idleMainLooper();
        assertEquals("[13811112222:请问几点发货？]", received.toString());

        service.sendMessage("13811112222", "今天下午".getBytes());
        ShadowLooper.idleMainLooper();
        RecyclerView list = chat.findViewById(R.id.rv_chat);
        // Two rows: the question sent and the reply received.
        assertEquals(2, list.getAdapter().getItemCount());
        service.logout();
    }
}
