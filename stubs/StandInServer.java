/*
 * STAND-IN, not the real servers: the analytics server and the account server that the program
 * talks to can't be had here, so this one small server on 127.0.0.1 does their work.
 * Run it without a build:  java stubs/StandInServer.java <port> <key>
 *   /hdc/...           analytics uploads (HDCCenter.setServerUrl("http://127.0.0.1:<port>/hdc")):
 *                      checks the "sign" header, MD5 of "HDC" + body + key; keeps and prints the
 *                      uploads it accepts and refuses a bad sign with 403.
 *   /account/register  the register screen's form (device_id, account, password)
 *                      (RegisterTask.setServerUrl): keeps new accounts and answers {"code":0};
 *                      an account that exists gets {"code":2}.
 */

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StandInServer {

    private static final List<String> acceptedUploads = new ArrayList<>();
    private static final Map<String, String> accounts = new HashMap<>();

    public static void main(String[] args) throws Exception {
        int port = Integer.parseInt(args[0]);
        String key = args[1];
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);

        server.createContext("/hdc/", exchange -> {
            String body = read(exchange);
            if (!md5("HDC" + body + key).equals(exchange.getRequestHeaders().getFirst("sign"))) {
                System.out.println("analytics: REFUSED, bad sign: " + body);
                reply(exchange, 403, "{\"code\":403}");
                return;
            }
            acceptedUploads.add(body);
            int events = body.split("\"event_name\"", -1).length - 1;
            System.out.println("analytics: accepted upload " + acceptedUploads.size() + " (" + events
                    + " event(s), sign ok" + (exchange.getRequestHeaders().containsKey("token") ? ", token" : "")
                    + "): " + body);
            reply(exchange, 200, "{\"code\":0}");
        });

        server.createContext("/account/register", exchange -> {
            Map<String, String> form = new HashMap<>();
            for (String pair : read(exchange).split("&")) {
                String[] kv = pair.split("=", 2);
                form.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
            }
            String account = form.getOrDefault("account", "");
            String password = form.getOrDefault("password", "");
            String answer;
            if (account.isEmpty() || password.isEmpty()) {
                answer = "{\"code\":1,\"error\":\"bad_request\",\"error_desc\":\"account and password are required\"}";
            } else if (accounts.putIfAbsent(account, password) != null) {
                answer = "{\"code\":2}";
            } else {
                answer = "{\"code\":0}";
            }
            System.out.println("account: register " + account + " from device " + form.get("device_id") + " -> " + answer);
            reply(exchange, 200, answer);
        });

        server.start();
        System.out.println("stand-in server on http://127.0.0.1:" + port);
    }

    private static String read(HttpExchange exchange) throws IOException {
        return new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
    }

    private static void reply(HttpExchange exchange, int status, String json) throws IOException {
        byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
