package com.braveno.app.android;

import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Random;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import stubserver.StubServer;

/**
 * The backend stand-in for tests and for Launch: starts stubserver.StubServer once per JVM on a
 * free port and points the app at it through the system property braveno.server, which
 * HttpConstant reads when it is loaded. BackendListener calls start() before any test runs, so the
 * property is set before any sandbox loads HttpConstant. Also: the SMS inbox, fresh phone numbers,
 * and waiting for a real HTTP round trip while the main looper runs.
 */
public final class Backend {

    public static final String PROPERTY = "braveno.server";
    public static final String DEMO_PHONE = "13800000000";
    public static final String DEMO_PASSWORD = "123456";

    private static final Random RANDOM = new Random();

    private Backend() {
    }

    /** The server's base URL; starts the server the first time (keyed on the system property, so
     * it holds across Robolectric's class loaders). */
    public static String start() {
        // System.getProperties() is one object for every class loader of the JVM
        synchronized (System.getProperties()) {
            String url = System.getProperty(PROPERTY);
            if (url == null) {
                try {
                    StubServer server = StubServer.start(0);
                    url = server.url();
                    System.setProperty(PROPERTY, url);
                    System.out.println(server.banner());
                } catch (Exception e) {
                    throw new IllegalStateException("backend stand-in did not start", e);
                }
            }
            return url;
        }
    }

    /**
     * The verification code last "sent" to this phone (the server's SMS inbox) when that SMS was
     * for this purpose (login, register, reset, wechat), else null.
     */
    public static String smsCode(String phone, String purpose) throws Exception {
        String sms = call("GET", "stub/sms/" + phone, null, null);
        return purpose.equals(field(sms, "purpose")) ? field(sms, "code") : null;
    }

    /** Registers an account through the server (SMS code, then register), as a screen would. */
    public static void register(String phone, String password) throws Exception {
        call("GET", "api/permission/sms/sendVerifyCodeForRegister/" + phone, null, null);
        String body = "{\"login\":\"" + phone + "\",\"identifyingCode\":\"" + smsCode(phone, "register")
                + "\",\"password\":\"" + password + "\"}";
        if (field(call("POST", "api/permission/fuser/v1/register", "application/json", body), "access_token") == null) {
            throw new AssertionError("could not register " + phone);
        }
    }

    /** The access token of a password login, or null when the server refuses the password. */
    public static String login(String phone, String password) throws Exception {
        String form = "username=" + phone + "&password=" + password + "&grant_type=password&scope=read";
        return field(call("POST", "oauth/token", "application/x-www-form-urlencoded", form), "access_token");
    }

    /** True when the server takes the token (GET /api/auth/account answers result true). */
    public static boolean tokenAccepted(String token) throws Exception {
        return callAs(token, "GET", "api/auth/account", null).contains("\"result\":true");
    }

    private static String call(String method, String path, String type, String body) throws Exception {
        return send(method, path, "Basic client", type, body);
    }

    /**
     * A call as the user with this token (none: no token), with a JSON body or none; the answer's
     * body, errors included (for state the app shows nowhere, or steps another device would take).
     */
    public static String callAs(String token, String method, String path, String json) throws Exception {
        return send(method, path, token == null ? null : "Bearer " + token, "application/json", json);
    }

    private static String send(String method, String path, String authorization, String type, String body) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(start() + path).openConnection();
        c.setRequestMethod(method);
        if (authorization != null) {
            c.setRequestProperty("Authorization", authorization);
        }
        if (body != null) {
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", type);
            c.getOutputStream().write(body.getBytes(StandardCharsets.UTF_8));
        }
        return read(c);
    }

    private static String read(HttpURLConnection c) throws Exception {
        InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        if (in != null) {
            try {
                byte[] b = new byte[1024];
                int n;
                while ((n = in.read(b)) > 0) {
                    out.write(b, 0, n);
                }
            } finally {
                in.close();
            }
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    /** A string member of a flat JSON answer, or null. */
    private static String field(String json, String name) {
        Matcher m = Pattern.compile("\"" + name + "\"\\s*:\\s*\"([^\"]*)\"").matcher(json);
        return m.find() ? m.group(1) : null;
    }

    /** A phone number that no account has yet, so tests don't share server state. */
    public static String freshPhone() {
        synchronized (RANDOM) {
            return "139" + String.format("%08d", RANDOM.nextInt(100000000));
        }
    }

    /**
     * Runs the main looper until the condition holds: requests go out on RxJava's io threads or
     * OkHttp's, and their answers come back through the main looper. Fails after 10 s.
     */
    public static void waitUntil(String what, Callable<Boolean> condition) throws Exception {
        // counted, not timed: inside the sandbox System.nanoTime is Robolectric's paused clock
        for (int i = 0; i < 1000; i++) {
            // 10 ms of the looper's clock go by with each real 10 ms, so frames and timers run too
            ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
            if (condition.call()) {
                return;
            }
            Thread.sleep(10);
        }
        throw new AssertionError("timed out waiting for: " + what);
    }
}
