/*
 * Stand-in for the app's API server and the news sites, which cannot be had here. Run it with
 * `java stubs/server/StubServer.java [port]` (default 8089, the app's default API address):
 *   GET /fcm/topics?projectId=CC  the topics of country CC, from topics/CC.json beside this file
 *   GET /feeds/NAME               the feed file feeds/NAME beside this file
 * Anything else answers 404.
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

public class StubServer {
    static final Path HOME = Path.of(System.getProperty("stub.home", "stubs/server"));

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8089;
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/fcm/topics", exchange -> {
            String query = exchange.getRequestURI().getRawQuery();
            String country = query != null && query.startsWith("projectId=")
                    ? URLDecoder.decode(query.substring(10), StandardCharsets.UTF_8) : "";
            send(exchange, HOME.resolve("topics"), country + ".json", "application/json");
        });
        server.createContext("/feeds/", exchange -> send(exchange, HOME.resolve("feeds"),
                exchange.getRequestURI().getPath().substring(7), "application/xml"));
        server.start();
        System.out.println("Stub server on http://localhost:" + port + "/");
    }

    /** The named file's content, or 404 when it is missing or outside the folder. */
    static void send(HttpExchange exchange, Path folder, String name, String type) throws IOException {
        Path file = folder.resolve(name).normalize();
        boolean found = folder.normalize().equals(file.getParent()) && Files.isRegularFile(file);
        byte[] body = found ? Files.readAllBytes(file) : "not found".getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", found ? type + "; charset=utf-8" : "text/plain");
        exchange.sendResponseHeaders(found ? 200 : 404, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
