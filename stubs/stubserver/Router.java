// Stand-in for the app's backend (not available): the route table of the stub server.
//
// How to add an area (one class per area, e.g. AccountApi, VillageApi):
//   1. Write `final class FooApi implements Area` in this package. Keep its state in its own fields
//      (in memory; ConcurrentHashMap or synchronized methods: requests come on several threads).
//   2. In register(Router r), add its routes: r.get("/api/foo/{id}", req -> Reply.ok3(...)),
//      r.post(...), r.put(...), r.delete(...). "{name}" matches one path segment: req.path("name").
//      Bodies: req.json() (JSON object), req.form() (form fields), req.query("x").
//   3. Answer with the envelope the app unwraps: Reply.ok3 / ok5 / fail3 (main host, HttpResult3/5),
//      Reply.okRR / failRR (B2B host, ResultResponse), Reply.universal (legacy UniversalData),
//      Reply.json(status, object) or Reply.text(status, text) for the legacy HTTP-status screens.
//   4. An endpoint that needs a login calls AccountApi.user(req): it returns the account, or throws
//      the "login expired" reply (result false with the message that makes the app log out).
//   5. Add `new FooApi()` to the list in StubServer.AREAS.
// All three hosts (main, legacy community, B2B) are served here: their paths don't overlap.
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class Router implements HttpHandler {

    /** One endpoint: answers a request. May throw Reply.Failure to answer with an error. */
    public interface Handler {
        Reply handle(Request request) throws Exception;
    }

    private static final class Route {
        final String method;
        final String[] segments;
        final Handler handler;

        Route(String method, String pattern, Handler handler) {
            this.method = method;
            this.segments = split(pattern);
            this.handler = handler;
        }

        /** The path parameters when the path fits this route, else null. */
        Map<String, String> match(String[] path) {
            if (path.length != segments.length) {
                return null;
            }
            Map<String, String> params = new HashMap<>();
            for (int i = 0; i < path.length; i++) {
                String s = segments[i];
                if (s.startsWith("{") && s.endsWith("}")) {
                    params.put(s.substring(1, s.length() - 1), path[i]);
                } else if (!s.equals(path[i])) {
                    return null;
                }
            }
            return params;
        }
    }

    private final List<Route> routes = new ArrayList<>();

    public void get(String pattern, Handler handler) {
        routes.add(new Route("GET", pattern, handler));
    }

    public void post(String pattern, Handler handler) {
        routes.add(new Route("POST", pattern, handler));
    }

    public void put(String pattern, Handler handler) {
        routes.add(new Route("PUT", pattern, handler));
    }

    public void delete(String pattern, Handler handler) {
        routes.add(new Route("DELETE", pattern, handler));
    }

    /** Path segments without empty ones, so "//api/x" and "/api/x/" match "/api/x". */
    static String[] split(String path) {
        List<String> parts = new ArrayList<>();
        for (String s : path.split("/")) {
            if (!s.isEmpty()) {
                parts.add(s);
            }
        }
        return parts.toArray(new String[0]);
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        Reply reply;
        try {
            reply = dispatch(exchange);
        } catch (Reply.Failure f) {
            reply = f.reply;
        } catch (Exception e) {
            e.printStackTrace();
            Map<String, String> error = new HashMap<>();
            error.put("error", String.valueOf(e));
            reply = Reply.json(500, error);
        }
        byte[] body = reply.data != null ? reply.data : reply.body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", reply.contentType);
        exchange.sendResponseHeaders(reply.status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        }
        exchange.close();
    }

    private Reply dispatch(HttpExchange exchange) throws Exception {
        String[] path = split(exchange.getRequestURI().getRawPath());
        String method = exchange.getRequestMethod();
        boolean pathKnown = false;
        for (Route route : routes) {
            Map<String, String> params = route.match(path);
            if (params == null) {
                continue;
            }
            pathKnown = true;
            if (route.method.equals(method)) {
                return route.handler.handle(new Request(exchange, params));
            }
        }
        Map<String, String> error = new HashMap<>();
        error.put("error", pathKnown ? "Method Not Allowed" : "Not Found");
        System.out.println("[stub-server] no route for " + method + " " + exchange.getRequestURI());
        return Reply.json(pathKnown ? 405 : 404, error);
    }
}
