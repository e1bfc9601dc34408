/*
 * Stand-in for the checkout server that CheckOutFragment sends its payout requests to (that server
 * can't be had here). It serves GET /checkout.php?email=&mobile=&flag=&amount= over HTTPS on this
 * machine, appends each payout request to a file as a line, and answers a JSON object built from
 * the request; an amount that is missing or not a number gets status 400. Its certificate, for
 * checkout.example, is made by the JDK's keytool into the given keystore file when that file is missing.
 * The app keeps its URL: the stand-in is also the HTTPS proxy in front of itself, so point the JVM's
 * https.proxyHost/https.proxyPort at it and let the client trust the keystore (sslContext).
 * Start: java -cp target/classes checkout.CheckoutServer PORT PAYOUTS_FILE KEYSTORE_FILE
 */
package checkout;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.Map;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

public class CheckoutServer {
    private static final char[] PASSWORD = "checkout".toCharArray();

    public static void main(String[] args) throws Exception {
        ServerSocket proxy = start(Integer.parseInt(args[0]), Paths.get(args[1]), Paths.get(args[2]));
        System.out.println("checkout stand-in, HTTPS proxy on port " + proxy.getLocalPort() + ", payouts in " + args[1]);
    }

    /**
     * Starts the HTTPS server and the proxy in front of it on the loopback address and returns the
     * proxy's socket; port 0 takes a free one. Closing that socket stops both.
     */
    public static ServerSocket start(int port, final Path payouts, Path keyStore) throws Exception {
        if (!Files.exists(keyStore)) {
            Process keytool = new ProcessBuilder(Paths.get(System.getProperty("java.home"), "bin", "keytool").toString(),
                    "-genkeypair", "-keystore", keyStore.toString(), "-storetype", "PKCS12", "-storepass", new String(PASSWORD),
                    "-alias", "checkout", "-keyalg", "RSA", "-dname", "CN=checkout.example", "-ext", "SAN=dns:checkout.example")
                    .inheritIO().start();
            if (keytool.waitFor() != 0) {
                throw new IOException("keytool could not make " + keyStore);
            }
        }
        final HttpsServer server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(sslContext(keyStore)));
        server.createContext("/checkout.php", exchange -> handle(exchange, payouts));
        server.start();
        final ServerSocket proxy = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        new Thread(() -> proxy(proxy, server)).start();
        return proxy;
    }

    /** A TLS context with the stand-in's key that trusts its certificate: the server's, and the client's. */
    public static SSLContext sslContext(Path keyStore) throws Exception {
        KeyStore store = KeyStore.getInstance("PKCS12");
        try (InputStream in = Files.newInputStream(keyStore)) {
            store.load(in, PASSWORD);
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(store, PASSWORD);
        TrustManagerFactory trust = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        trust.init(store);
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(keys.getKeyManagers(), trust.getTrustManagers(), null);
        return context;
    }

    /** Answers each CONNECT with 200 and then joins that client to the HTTPS server. */
    private static void proxy(ServerSocket proxy, HttpsServer server) {
        try {
            while (true) {
                Socket client = proxy.accept();
                InputStream in = client.getInputStream();
                // the CONNECT request's head ends with an empty line
                for (int c, last = 0; (c = in.read()) != -1 && !(c == '\n' && last == '\n'); ) {
                    if (c != '\r') {
                        last = c;
                    }
                }
                Socket upstream = new Socket(server.getAddress().getAddress(), server.getAddress().getPort());
                client.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
                pump(client, upstream);
                pump(upstream, client);
            }
        } catch (IOException closed) {
            server.stop(0);
        }
    }

    private static void pump(Socket from, Socket to) {
        new Thread(() -> {
            try {
                from.getInputStream().transferTo(to.getOutputStream());
                to.shutdownOutput();
            } catch (IOException gone) {
                // one side closed its connection
            }
        }).start();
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
