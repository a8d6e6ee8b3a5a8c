package com.braveno.app.android;

import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Random;
import java.util.concurrent.Callable;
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

    /** The verification code last "sent" to this phone (the server's SMS inbox). */
    public static String smsCode(String phone) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(start() + "stub/sms/" + phone).openConnection();
        if (c.getResponseCode() != 200) {
            throw new AssertionError("no SMS was sent to " + phone);
        }
        try (InputStream in = c.getInputStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] b = new byte[1024];
            int n;
            while ((n = in.read(b)) > 0) {
                out.write(b, 0, n);
            }
            Matcher m = Pattern.compile("\"code\"\\s*:\\s*\"(\\d+)\"").matcher(new String(out.toByteArray(), StandardCharsets.UTF_8));
            if (!m.find()) {
                throw new AssertionError("no code in the SMS to " + phone);
            }
            return m.group(1);
        }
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
            ShadowLooper.idleMainLooper();
            if (condition.call()) {
                return;
            }
            Thread.sleep(10);
        }
        throw new AssertionError("timed out waiting for: " + what);
    }
}
