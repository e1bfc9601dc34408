/*
 * Stand-in for the checkout server that CheckOutFragment sends its payout requests to (that server
 * can't be had here). It serves GET /checkout.php?email=&mobile=&flag=&amount= on a port of this
 * machine, appends each payout request to a file as a line, and answers a JSON object built from
 * the request; an amount that is missing or not a number gets status 400.
 * The app keeps its URL: point the JVM's http.proxyHost/http.proxyPort at this server.
 * Start: java -cp target/classes checkout.CheckoutServer PORT PAYOUTS_FILE
 */
package checkout;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;
import java.util.HashMap;
import java.util.Map;

public class CheckoutServer {

    public static void main(String[] args) throws IOException {
        HttpServer server = start(Integer.parseInt(args[0]), Paths.get(args[1]));
        System.out.println("checkout stand-in on port " + server.getAddress().getPort() + ", payouts in " + args[1]);
    }

    /** Starts the server on the loopback address; port 0 takes a free one. */
    public static HttpServer start(int port, final Path payouts) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/checkout.php", exchange -> handle(exchange, payouts));
        server.start();
        return server;
    }

    private static void handle(HttpExchange exchange, Path payouts) throws IOException {
        Map<String, String> query = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                query.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        String email = query.getOrDefault("email", "");
        String mobile = query.getOrDefault("mobile", "");
        String flag = query.getOrDefault("flag", "");
        String amount = query.get("amount");
        int status;
        String body;
        try {
            double value = Double.parseDouble(amount == null ? "" : amount);
            Files.write(payouts, (email + "\t" + mobile + "\t" + flag + "\t" + amount + "\n").getBytes(StandardCharsets.UTF_8),
                    StandardOpenOption.CREATE, StandardOpenOption.APPEND);
            status = 200;
            body = "{\"status\":\"success\",\"email\":\"" + json(email) + "\",\"mobile\":\"" + json(mobile)
                    + "\",\"flag\":\"" + json(flag) + "\",\"amount\":" + value + "}";
        } catch (NumberFormatException e) {
            status = 400;
            body = "{\"status\":\"error\",\"message\":\"amount must be a number\"}";
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static String json(String text) {
        return text.replace("\\", "\\\\").replace("\"", "\\\"");
    }
}
