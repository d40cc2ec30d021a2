/*
 * Base class for the screen tests: the first test class in a JVM launches the backend as a child
 * process, reads its URL from the log and stores it in a system property, and later classes reuse
 * that backend. Helpers act like a user on the main looper (start, type, tap, waitUntil) or talk
 * to the backend directly (call, registerUser, smsCode). HeldNetwork swaps the property to a local
 * server for slow or failing network cases.
 */
package com.braviro.teacher06;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.braviro.teacher06.avtivity.LoginActivity;
import com.braviro.teacher06.util.SharedPreferencesUtil;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpServer;

import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the app's tests: starts the backend replacement of stubs/backend once per test JVM, in its
 * own process on 127.0.0.1, points the app's base-URL setting at it, and gives the helpers that a
 * user's waiting, typing and tapping need.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    /**
     * The system property holding the base URL that call() prefixes to each action; HeldNetwork
     * replaces it while open and expects it to contain "/api/".
     */
    private static final String BASE = "teacher06.base_url";
    private static final File LOG = new File("target/backend.log");
    /**
     * Seeded from the clock so that runs started at different times begin at different mobiles;
     * newPhone increments the counter before using it.
     */
    private static final AtomicLong PHONES = new AtomicLong(System.currentTimeMillis() % 100000000L);

    @BeforeClass
    public static void startBackend() throws Exception {
        // A base URL given on the command line, or set by an earlier class in this JVM, means the
        // backend is already up.
        if (System.getProperty(BASE) != null) return;
        // Runs the backend source file directly, with this JVM's java and the gson jar named by
        // -Dgson.jar. Output and errors go to the log, which is truncated on start, so no old URL
        // or SMS line can match.
        Process p = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp",
                System.getProperty("gson.jar"), "stubs/backend/SchoolBackend.java", "0")
                .redirectErrorStream(true).redirectOutput(LOG).start();
        Runtime.getRuntime().addShutdownHook(new Thread(p::destroy));
        System.setProperty(BASE, waitForLog(Pattern.compile("listening on (http://\\S+)")));
    }

    /** The first group of the backend's last output line that matches. */
    private static String waitForLog(Pattern p) throws Exception {
        // Rereads the whole log every 100 ms for up to 60 seconds, keeping the newest match; a
        // pattern that never appears fails the test with an AssertionError.
        long end = System.currentTimeMillis() + 60000;
        while (System.currentTimeMillis() < end) {
            Matcher m = p.matcher(LOG.exists() ? new String(Files.readAllBytes(LOG.toPath()), StandardCharsets.UTF_8) : "");
            String last = null;
            while (m.find()) last = m.group(1);
            if (last != null) return last;
            Thread.sleep(100);
        }
        throw new AssertionError("backend printed no " + p);
    }

    /** The code the backend's SMS gateway stand-in printed last for this mobile. */
    protected static String smsCode(String mobile) throws Exception {
        return waitForLog(Pattern.compile("SMS to " + mobile + ": (\\d+)"));
    }

    /** A new 11-digit mobile for each user that a test registers. */
    protected static String newPhone() {
        // Keeps the last eight digits of the counter, zero-padded: counter 1234567 gives
        // "13901234567".
        return "139" + String.format("%08d", PHONES.incrementAndGet() % 100000000L);
    }

    /** Posts to the backend directly, for what a test sets up or checks beside the app. */
    protected static JsonObject call(String action, String... keyValues) throws Exception {
        StringBuilder body = new StringBuilder();
        // Arguments are read two at a time as key and value, and only values are URL-encoded:
        // ("mobile", "139 1") posts mobile=139+1. An odd count throws
        // ArrayIndexOutOfBoundsException on the last key.
        for (int i = 0; i < keyValues.length; i += 2) {
            body.append(i == 0 ? "" : "&").append(keyValues[i]).append('=')
                    .append(URLEncoder.encode(keyValues[i + 1], "UTF-8"));
        }
        HttpURLConnection c = (HttpURLConnection) new URL(System.getProperty(BASE) + action).openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        // An HTTP error status makes getInputStream throw an IOException, and a reply that is not
        // a JSON object fails in getAsJsonObject; either way the test fails.
        try (InputStream in = c.getInputStream()) {
            return JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
        }
    }

    /** Registers a user on the backend and returns its token (data of reg). */
    protected static String registerUser(String phone, String password) throws Exception {
        call("sms", "mobile", phone);
        // smsCode waits for the log line that the sms call makes the backend print, so reg is sent
        // only once a code is known.
        return call("reg", "account", phone, "password", password, "code", smsCode(phone)).get("data").getAsString();
    }

    /** Registers a new user on the backend and logs it in through the login screen; returns its mobile. */
    protected static String logIn() throws Exception {
        String phone = newPhone();
        registerUser(phone, "secret1");
        return logIn(phone, "secret1");
    }

    /** Logs an account in through the login screen; returns its mobile. */
    protected static String logIn(String phone, String password) throws Exception {
        final LoginActivity login = start(LoginActivity.class);
        type(login, R.id.edName, phone);
        type(login, R.id.edPassword, password);
        tap(login, R.id.btnLogin);
        // A successful login closes the login screen, so finishing is what marks the login as done
        // here.
        waitUntil(() -> login.isFinishing());
        return phone;
    }

    /** The token that the app stored, "" when logged out. */
    protected static String token() {
        return SharedPreferencesUtil.getString(RuntimeEnvironment.getApplication(), "token", "");
    }

    /** Runs the main looper, as a user who waits does, until the condition holds. */
    protected static void waitUntil(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            // idle runs only the tasks already queued on the main looper, and the 20 ms sleep
            // gives network threads real time to post their results. The condition is checked
            // before the 15-second deadline, so a condition that holds at the last moment still
            // passes.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting");
            Thread.sleep(20);
        }
    }

    protected static <T extends Activity> T start(Class<T> type) {
        return Robolectric.buildActivity(type).setup().get();
    }

    protected static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    protected static void tap(Activity a, int id) {
        ((View) a.findViewById(id)).performClick();
        // Runs what the click posted to the looper before the caller checks anything.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * A slow network while it is open: the app's requests go to a local server that counts them and
     * holds each until release(). Then it fails them with HTTP 500, or with pass set, hands them to
     * the backend and returns its reply. close() points the app back at the backend.
     */
    protected static final class HeldNetwork implements AutoCloseable {
        /**
         * Incremented as soon as a request arrives, before it is held, so a test can count
         * requests that are still waiting.
         */
        final AtomicInteger requests = new AtomicInteger();
        /**
         * A one-shot gate: once release() opens it, held requests and all later ones go through
         * without waiting.
         */
        private final CountDownLatch gate = new CountDownLatch(1);
        private final String backend = System.getProperty(BASE);
        private final HttpServer server;

        HeldNetwork(boolean pass) throws Exception {
            // Port 0 binds any free port, which is read back below to build the URL.
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            server.createContext("/", x -> {
                requests.incrementAndGet();
                byte[] body = x.getRequestBody().readAllBytes();
                try {
                    gate.await();
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
                if (!pass) {
                    x.sendResponseHeaders(500, -1);
                } else {
                    HttpURLConnection c = (HttpURLConnection) new URL(
                            backend.substring(0, backend.indexOf("/api/")) + x.getRequestURI()).openConnection();
                    c.setDoOutput(true);
                    c.setRequestProperty("Content-Type", x.getRequestHeaders().getFirst("Content-Type"));
                    try (OutputStream out = c.getOutputStream()) {
                        out.write(body);
                    }
                    byte[] reply = c.getInputStream().readAllBytes();
                    x.sendResponseHeaders(200, reply.length);
                    x.getResponseBody().write(reply);
                }
                x.close();
            });
            // Without its own executor, the server would run handlers on one thread, so a held
            // request would keep the next one from even being counted.
            server.setExecutor(Executors.newCachedThreadPool());
            server.start();
            System.setProperty(BASE, "http://127.0.0.1:" + server.getAddress().getPort() + "/api/");
        }

        void release() {
            gate.countDown();
        }

        @Override
        public void close() {
            // Restores the backend URL before releasing held requests and stopping the server with
            // no delay, so requests made after close already go to the backend.
            System.setProperty(BASE, backend);
            release();
            server.stop(0);
        }
    }
}
