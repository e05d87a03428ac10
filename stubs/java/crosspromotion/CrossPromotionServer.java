/*
 * A stand-in for the ad maker's remote servers, for local runs and tests: the config CDN
 * (config.json, images, videos), the event backend (server_link + "initEvent", "getCountry",
 * the store-link pings) and the geoip service (check_ip_link). JDK only; it listens on 127.0.0.1.
 *
 *   java stubs/java/crosspromotion/CrossPromotionServer.java <folder> <port>
 *
 * GET  /<file>        the file from <folder> (404 if missing, 403 for paths leaving the folder)
 * GET  /geoip?...     {"countryCode":"VN"} for the caller's address, from <folder>/geoip.txt
 * POST /getCountry    form field data={"ip_address":"..."} -> {"country":"vn"}
 * POST anything else  appends the decoded data field (or the path) to <folder>/events.log,
 *                     answers the number of lines events.log holds
 * geoip.txt: one "<address prefix> <country code>" per line, the longest prefix wins,
 * "*" is the default, "#" starts a comment.
 */
package crosspromotion;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class CrossPromotionServer {
    private static final Pattern IP_ADDRESS = Pattern.compile("\"ip_address\"\\s*:\\s*\"([^\"]*)\"");
    private static final Object EVENTS_LOCK = new Object();

    private final Path root;

    private CrossPromotionServer(File folder) throws IOException {
        this.root = folder.getCanonicalFile().toPath();
    }

    /** Starts the server on 127.0.0.1; port 0 picks a free port (read getAddress().getPort()). */
    public static HttpServer start(File folder, int port) throws IOException {
        CrossPromotionServer stub = new CrossPromotionServer(folder);
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", stub::handle);
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "cross-promotion-stub");
            t.setDaemon(true);
            return t;
        }));
        server.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        File folder = new File(args.length > 0 ? args[0] : ".");
        int port = args.length > 1 ? Integer.parseInt(args[1]) : 8089;
        HttpServer server = start(folder, port);
        System.out.println("CrossPromotionServer: http://127.0.0.1:" + server.getAddress().getPort()
                + "/ serves " + folder.getCanonicalPath() + " (GET files, GET /geoip, POST /getCountry,"
                + " other POSTs -> events.log)");
    }

    private void handle(HttpExchange ex) {
        try {
            String method = ex.getRequestMethod().toUpperCase();
            String path = ex.getRequestURI().getPath();
            if (path == null || path.isEmpty()) path = "/";
            if (method.equals("GET") && path.equals("/geoip")) {
                String code = lookup(ex.getRemoteAddress().getAddress().getHostAddress());
                send(ex, 200, "application/json; charset=utf-8", "{\"countryCode\":\"" + code.toUpperCase() + "\"}");
            } else if (method.equals("GET")) {
                serveFile(ex, path);
            } else if (method.equals("POST")) {
                String data = formField(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), "data");
                if (path.equals("/getCountry")) {
                    Matcher m = IP_ADDRESS.matcher(data == null ? "" : data);
                    String ip = m.find() && !m.group(1).isEmpty() ? m.group(1)
                            : ex.getRemoteAddress().getAddress().getHostAddress();
                    send(ex, 200, "application/json; charset=utf-8", "{\"country\":\"" + lookup(ip).toLowerCase() + "\"}");
                } else {
                    String line = (data == null || data.isEmpty() ? path : data).replaceAll("[\\r\\n]+", " ");
                    send(ex, 200, "text/plain; charset=utf-8", Long.toString(appendEvent(line)));
                }
            } else {
                send(ex, 405, "text/plain; charset=utf-8", "method not allowed");
            }
        } catch (Throwable t) {
            try {
                send(ex, 500, "text/plain; charset=utf-8", "error: " + t);
            } catch (Throwable ignored) {
                // headers already sent or the client went away
            }
        } finally {
            ex.close();
        }
    }

    private void serveFile(HttpExchange ex, String path) throws IOException {
        Path file = root.resolve(path.replaceFirst("^/+", "")).normalize();
        if (!file.startsWith(root)) {
            send(ex, 403, "text/plain; charset=utf-8", "forbidden");
            return;
        }
        if (!Files.isRegularFile(file) || !file.toFile().getCanonicalFile().toPath().startsWith(root)) {
            send(ex, 404, "text/plain; charset=utf-8", "not found: " + path);
            return;
        }
        String name = file.getFileName().toString().toLowerCase();
        String type = name.endsWith(".json") ? "application/json; charset=utf-8"
                : name.endsWith(".png") ? "image/png"
                : name.endsWith(".gif") ? "image/gif"
                : name.endsWith(".mp4") ? "video/mp4"
                : "application/octet-stream";
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(200, Files.size(file));
        try (OutputStream out = ex.getResponseBody()) {
            Files.copy(file, out);
        }
    }

    /** The country code for an address from geoip.txt: the longest matching prefix, else the "*" row. */
    private String lookup(String address) throws IOException {
        Path table = root.resolve("geoip.txt");
        String best = null, fallback = "XX";
        int bestLength = -1;
        List<String> rows = Files.exists(table) ? Files.readAllLines(table, StandardCharsets.UTF_8) : List.of();
        for (String row : rows) {
            int hash = row.indexOf('#');
            String[] parts = (hash >= 0 ? row.substring(0, hash) : row).trim().split("\\s+");
            if (parts.length < 2) continue;
            if (parts[0].equals("*")) {
                fallback = parts[1];
            } else if (address.startsWith(parts[0]) && parts[0].length() > bestLength) {
                best = parts[1];
                bestLength = parts[0].length();
            }
        }
        return best != null ? best : fallback;
    }

    /** Appends one line to events.log, echoes it, and returns the number of lines the log holds. */
    private long appendEvent(String line) throws IOException {
        Path log = root.resolve("events.log");
        synchronized (EVENTS_LOCK) {
            Files.write(log, (line + "\n").getBytes(StandardCharsets.UTF_8),
                    StandardOpenOption.CREATE, StandardOpenOption.APPEND);
            System.out.println("event " + line);
            try (var lines = Files.lines(log, StandardCharsets.UTF_8)) {
                return lines.count();
            }
        }
    }

    private static String formField(String body, String key) {
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            String name = URLDecoder.decode(eq >= 0 ? pair.substring(0, eq) : pair, StandardCharsets.UTF_8);
            if (name.equals(key)) {
                return eq >= 0 ? URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8) : "";
            }
        }
        return null;
    }

    private static void send(HttpExchange ex, int code, String type, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }
}
