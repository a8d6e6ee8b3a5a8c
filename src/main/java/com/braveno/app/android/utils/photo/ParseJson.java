package com.braveno.app.android.utils.photo;

import android.content.Context;
import android.util.Base64;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.Charset;

/**
 * 拉取单聊历史消息的结果转成可读文本：每条一行 "发送方: 内容"，内容为 base64 解码后的 UTF-8 文本。
 * 结果不是预期的 JSON 时原样返回。
 */
public class ParseJson {

    private ParseJson() {
    }

    public static String parseP2PHistoryJson(Context context, String json) {
        try {
            JSONObject root = new JSONObject(json);
            JSONObject data = root.optJSONObject("data");
            JSONArray messages = data == null ? null : data.optJSONArray("messages");
            if (messages == null) {
                return json;
            }
            StringBuilder builder = new StringBuilder();
            for (int i = 0; i < messages.length(); i++) {
                JSONObject message = messages.getJSONObject(i);
                byte[] payload = Base64.decode(message.optString("payload"), Base64.DEFAULT);
                builder.append(message.optString("fromAccount"))
                        .append(": ")
                        .append(new String(payload, Charset.forName("UTF-8")))
                        .append('\n');
            }
            return builder.toString();
        } catch (JSONException | IllegalArgumentException e) {
            return json;
        }
    }
}
