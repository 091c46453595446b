/*
 * Runs an HTTP server on a free loopback port and points the app's api_base_url preference at it.
 * Each request is counted and answered from a per-path override or from a file under stubs/server.
 * waitFor waits for background work by alternating real sleeps with idling the main looper.
 */
package com.ixtedex.thailand.news;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.preference.PreferenceManager;

import com.sun.net.httpserver.HttpServer;

import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.BooleanSupplier;

/** A loopback server answering as the stub server does, and waiting for the app's background work. */
class TestSupport {
    /** Path to status and body; other paths are answered from the stub server's files. */
    final Map<String, String> bodies = new ConcurrentHashMap<>();
    final Map<String, Integer> statuses = new ConcurrentHashMap<>();
    int requests;
    final HttpServer server;

    /** Starts the server and points the app at it, before anything reads the database. */
    TestSupport() throws IOException {
        // Port 0 lets the system pick a free port, which getAddress() reports afterwards.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            requests++;
            String path = exchange.getRequestURI().toString();
            // Topic lookups map the query value to a file, so /fcm/topics?projectId=th reads
            // stubs/server/topics/th.json after dropping the 22-character prefix; any other path,
            // such as /feeds/bangkok-top.xml, reads stubs/server/feeds/bangkok-top.xml.
            Path file = Path.of(path.startsWith("/fcm/topics?projectId=")
                    ? "stubs/server/topics/" + path.substring(22) + ".json" : "stubs/server" + path);
            String body = bodies.containsKey(path) ? bodies.get(path)
                    : Files.isRegularFile(file) ? Files.readString(file) : "";
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            // An empty body, from an override or a missing file, gets 404 unless a status is set
            // for the path, and a non-empty body gets 200; a zero length here means chunked
            // encoding, which closing the stream ends.
            exchange.sendResponseHeaders(statuses.getOrDefault(path, body.isEmpty() ? 404 : 200), bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
        // commit writes synchronously, so the URL is in place when the constructor returns.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("api_base_url", "http://127.0.0.1:" + server.getAddress().getPort() + "/").commit();
    }

    void stop() {
        server.stop(0);
    }

    /** Idles the main looper until the condition holds, for up to ten seconds. */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Each round sleeps 20 ms of real time so other threads can work, then advances the paused
        // main looper by 50 ms; 200 rounds allow ten seconds of looper time and about four seconds
        // of wall time.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        // A final idle runs anything the last change posted before the condition is checked once
        // more.
        shadowOf(Looper.getMainLooper()).idle();
        if (!condition.getAsBoolean()) throw new AssertionError("condition not met in time");
    }
}
