// Stand-in for the app's backend: an answer, and the envelopes that the app's clients unwrap.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class Reply {

    /** Thrown by an endpoint (or a check it calls) to answer at once with this reply. */
    public static final class Failure extends RuntimeException {
        final Reply reply;

        public Failure(Reply reply) {
            super(reply.body, null, false, false);
            this.reply = reply;
        }
    }

    // nulls are written: the app's raw-typed endpoints need "data": null
    static final Gson GSON = new GsonBuilder().serializeNulls().create();

    final int status;
    final String contentType;
    final String body;
    /** The body's bytes when it is not text (a file), else null. */
    final byte[] data;

    private Reply(int status, String contentType, String body) {
        this(status, contentType, body, null);
    }

    private Reply(int status, String contentType, String body, byte[] data) {
        this.status = status;
        this.contentType = contentType;
        this.body = body;
        this.data = data;
    }

    /** A file's bytes as they are. */
    public static Reply bytes(String contentType, byte[] data) {
        return new Reply(200, contentType, "", data);
    }

    public static Reply json(int status, Object value) {
        return new Reply(status, "application/json;charset=UTF-8", GSON.toJson(value));
    }

    public static Reply text(int status, String text) {
        return new Reply(status, "text/plain;charset=UTF-8", text);
    }

    /** A web page (the pages that the app opens in its web views). */
    public static Reply html(String page) {
        return new Reply(200, "text/html;charset=UTF-8", page);
    }

    /** A reply without a body (e.g. 201 Created for the legacy screens). */
    public static Reply empty(int status) {
        return new Reply(status, "text/plain;charset=UTF-8", "");
    }

    /** Main host success: HttpResult3 {result, errCode, message, data}. */
    public static Reply ok3(Object data) {
        return json(200, envelope3(true, null, null, data));
    }

    /** Main host success with a list: HttpResult5. */
    public static Reply ok5(List<?> data) {
        return ok3(data);
    }

    /** Main host failure: result false; the app shows the message (or acts on it). */
    public static Reply fail3(String errCode, String message) {
        return json(200, envelope3(false, errCode, message, null));
    }

    /** B2B host success: ResultResponse {code: 0, msg, data}. */
    public static Reply okRR(Object data) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("code", 0);
        m.put("msg", "");
        m.put("data", data);
        return json(200, m);
    }

    /** B2B host failure: a non-zero code with the message. */
    public static Reply failRR(int code, String msg) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("code", code);
        m.put("msg", msg);
        m.put("data", null);
        return json(200, m);
    }

    /** Legacy community host: UniversalData {status (1 = ok), message, data, total}. */
    public static Reply universal(int status, String message, Object data, int total) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("status", status);
        m.put("message", message);
        m.put("data", data);
        m.put("total", total);
        return json(200, m);
    }

    static Map<String, Object> envelope3(boolean result, String errCode, String message, Object data) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("result", result);
        m.put("errCode", errCode);
        m.put("message", message);
        m.put("data", data);
        return m;
    }
}
