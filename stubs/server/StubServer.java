/*
 * Stand-in for the cop (cloud config) server and the statistics server, which cannot be had
 * here. Run from the project root: java stubs/server/StubServer.java [port] [cop folder]
 *  - GET  /getdata/?gameid=G&qudao=Q...  answers the cop JSON kept in <cop folder>/G_Q.json, or
 *    {"code":-1,"mess":...} for a game it does not know.
 *  - POST /account  keeps the posted statistics and prints them; GET /account lists what it kept.
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StubServer {
    private static final List<String> accountPosts = new ArrayList<>();

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8866;
        final Path copDir = Paths.get(args.length > 1 ? args[1] : "stubs/server/cop");
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/getdata/", exchange -> {
            Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
            System.out.println("cop request: " + query);
            String gameId = query.getOrDefault("gameid", "");
            String channelId = query.getOrDefault("qudao", "");
            Path copFile = copDir.resolve(gameId + "_" + channelId + ".json");
            String answer;
            if (gameId.matches("[\\w-]+") && channelId.matches("[\\w-]+") && Files.isRegularFile(copFile)) {
                answer = new String(Files.readAllBytes(copFile), StandardCharsets.UTF_8);
            } else {
                answer = "{\"code\":-1,\"mess\":\"no cop for gameid " + gameId.replace("\"", "")
                        + " qudao " + channelId.replace("\"", "") + "\"}";
            }
            send(exchange, answer);
        });
        server.createContext("/account", exchange -> {
            if ("POST".equals(exchange.getRequestMethod())) {
                String body = read(exchange.getRequestBody());
                synchronized (accountPosts) {
                    accountPosts.add(body);
                }
                System.out.println("statistics: " + body);
                send(exchange, "{\"code\":0}");
            } else {
                synchronized (accountPosts) {
                    send(exchange, "[" + String.join(",", accountPosts) + "]");
                }
            }
        });
        server.start();
        System.out.println("stub server on http://127.0.0.1:" + port + " (cop answers in " + copDir + ")");
    }

    private static Map<String, String> parseQuery(String rawQuery) {
        Map<String, String> query = new HashMap<>();
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                int idx = pair.indexOf('=');
                if (idx > 0) {
                    query.put(URLDecoder.decode(pair.substring(0, idx), StandardCharsets.UTF_8),
                            URLDecoder.decode(pair.substring(idx + 1), StandardCharsets.UTF_8));
                }
            }
        }
        return query;
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        in.transferTo(out);
        return out.toString(StandardCharsets.UTF_8);
    }

    private static void send(HttpExchange exchange, String answer) throws IOException {
        byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
