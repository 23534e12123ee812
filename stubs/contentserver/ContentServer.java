/*
 * Stand-in for the app's content server (content.example), which can't be had here. It keeps the
 * set of subscribed mobile numbers in memory and serves the ad banner from a placeholder image.
 * The app reaches it through the JVM's http.proxyHost / http.proxyPort settings.
 * Run: java stubs/contentserver/ContentServer.java PORT
 */
package contentserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Each reply it sends carries HTTP status 200, so success or failure shows only in the JSON status
 * and msg fields that BasicModal reads. Subscribe accepts only a digits-only mobile form field,
 * unsubscribe fails for numbers not in the set, and the server listens on loopback alone.
 */
public class ContentServer {

    static final String API = "/AFG/footballApi/AppApi/";

    public static void main(String[] args) throws IOException {
        start(Integer.parseInt(args[0]));
    }

    public static HttpServer start(int port) throws IOException {
        Set<String> subscribed = ConcurrentHashMap.newKeySet();
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext(API + "subscribe", exchange -> {
            String mobile = mobile(exchange);
            if (mobile.matches("[0-9]+")) {
                subscribed.add(mobile);
                answer(exchange, "OK", "You are subscribed.");
            } else {
                answer(exchange, "FAILED", "Please enter a valid mobile number.");
            }
        });
        server.createContext(API + "unsubscribe", exchange -> {
            if (subscribed.remove(mobile(exchange))) {
                answer(exchange, "OK", "You are unsubscribed.");
            } else {
                answer(exchange, "FAILED", "This number is not subscribed.");
            }
        });
        server.createContext("/AFG/criclive/images/footballapp-ad.jpg", exchange ->
                send(exchange, "image/jpeg", Files.readAllBytes(Paths.get("stubs/footballapp-ad.jpg"))));
        server.start();
        return server;
    }

    /** The form field "mobile" of the posted body, "" when there is none. */
    static String mobile(HttpExchange exchange) throws IOException {
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (String pair : body.split("&")) {
            if (pair.startsWith("mobile=")) {
                return URLDecoder.decode(pair.substring(7), StandardCharsets.UTF_8);
            }
        }
        return "";
    }

    static void answer(HttpExchange exchange, String status, String msg) throws IOException {
        String json = "{\"status\":\"" + status + "\",\"msg\":\"" + msg + "\"}";
        send(exchange, "application/json", json.getBytes(StandardCharsets.UTF_8));
    }

    static void send(HttpExchange exchange, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
