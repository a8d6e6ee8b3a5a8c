// Stand-in for the app's backend: one request as the endpoints see it.
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public final class Request {

    private final HttpExchange exchange;
    private final Map<String, String> pathParams;
    private final byte[] bytes;
    private final String body;

    Request(HttpExchange exchange, Map<String, String> pathParams) throws IOException {
        this.exchange = exchange;
        this.pathParams = pathParams;
        this.bytes = read(exchange.getRequestBody());
        this.body = new String(bytes, StandardCharsets.UTF_8);
    }

    private static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    /** A "{name}" segment of the route's path. */
    public String path(String name) {
        return pathParams.get(name);
    }

    public String header(String name) {
        return exchange.getRequestHeaders().getFirst(name);
    }

    /** The token of an "Authorization: Bearer ..." header, or null. */
    public String bearer() {
        String value = header("Authorization");
        if (value == null || !value.startsWith("Bearer ")) {
            return null;
        }
        return value.substring("Bearer ".length()).trim();
    }

    public String body() {
        return body;
    }

    /** The body as sent (e.g. a multipart body with files). */
    public byte[] bytes() {
        return bytes;
    }

    /** The body as a JSON object (an empty one when there is no body). */
    public JsonObject json() {
        if (body.trim().isEmpty()) {
            return new JsonObject();
        }
        JsonElement element = new JsonParser().parse(body);
        return element.isJsonObject() ? element.getAsJsonObject() : new JsonObject();
    }

    /** A string member of the JSON body, or null. */
    public String jsonString(String name) {
        return string(json(), name);
    }

    /** A string member of a JSON object, or null. */
    static String string(JsonObject o, String name) {
        JsonElement value = o.get(name);
        return value == null || value.isJsonNull() ? null : value.getAsString();
    }

    /** s as an int, or otherwise when it is absent or not a whole number. */
    static int intOf(String s, int otherwise) {
        try {
            return s == null ? otherwise : Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return otherwise;
        }
    }

    /** The fields of a form body (application/x-www-form-urlencoded). */
    public Map<String, String> form() {
        return decode(body);
    }

    public String query(String name) {
        return decode(exchange.getRequestURI().getRawQuery()).get(name);
    }

    private static Map<String, String> decode(String encoded) {
        Map<String, String> values = new HashMap<>();
        if (encoded == null || encoded.isEmpty()) {
            return values;
        }
        try {
            for (String pair : encoded.split("&")) {
                int eq = pair.indexOf('=');
                String key = eq < 0 ? pair : pair.substring(0, eq);
                String value = eq < 0 ? "" : pair.substring(eq + 1);
                values.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
            }
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
        return values;
    }
}
