package stubserver;

/*
 * Stand-in for the app's API server (MisaroApp.BASE_URL), which can't be had. A small HTTP server on this
 * machine's loopback address (JDK com.sun.net.httpserver) that answers the app's API paths (MisaroRes) from
 * the JSON data files in stubs/server/data, computing each reply from the request (see Api), and serves the
 * images, media files and pages its data names. Media are served with Content-Length and Range (pause/resume).
 *
 * Start: StubServer.start() returns the base URL ("http://127.0.0.1:<port>/"); set MisaroApp.BASE_URL to it.
 * Alone: java -cp <test classes>:<gson.jar> stubserver.StubServer [port]   (prints the base URL).
 * System properties: stubserver.data (data folder, default stubs/server/data), stubs.signin (the local
 * sign-in account, default stubs/signin.properties, as the sign-in stand-ins read it), stubserver.rate (media bytes per second, 0 = unthrottled),
 * stubserver.latest (overrides the latest app version that app/checkupdate compares with).
 */

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

public final class StubServer {

    private static String baseUrl;
    private static Api api;

    private StubServer() {
    }

    /** Starts the one server of this JVM on a free loopback port (once) and returns its base URL. */
    public static synchronized String start() {
        return start(0);
    }

    static synchronized String start(int port) {
        if (baseUrl != null) {
            return baseUrl;
        }
        try {
            api = new Api(new File(System.getProperty("stubserver.data", "stubs/server/data")));
            HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
            server.createContext("/", StubServer::handle);
            server.setExecutor(Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "stub-server");
                t.setDaemon(true);
                return t;
            }));
            server.start();
            baseUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
            return baseUrl;
        } catch (IOException e) {
            throw new IllegalStateException("stub server could not start", e);
        }
    }

    /** The feedback forms the server was sent (app/feedback), oldest first. */
    public static List<Map<String, String>> feedback() {
        return api.feedback();
    }

    /** Whether a device registered with this identity (v1/device/register). */
    public static boolean isRegistered(String identity) {
        return api.registered(identity);
    }

    public static void main(String[] args) {
        System.out.println(start(args.length > 0 ? Integer.parseInt(args[0]) : 0));
    }

    private static void handle(HttpExchange ex) throws IOException {
        try {
            String path = URLDecoder.decode(ex.getRequestURI().getRawPath(), "UTF-8").replaceFirst("^/+", "");
            String host = ex.getRequestHeaders().getFirst("Host");
            String base = host != null ? "http://" + host + "/" : baseUrl;
            Map<String, String> params = new LinkedHashMap<>();
            parse(ex.getRequestURI().getRawQuery(), params);
            if ("POST".equals(ex.getRequestMethod())) {
                parse(new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8), params);
            }
            File file = api.file(path);
            if (file != null) {
                sendFile(ex, file, path.endsWith(".png") ? "image/png" : "video/mp4");
                return;
            }
            Api.Reply r = api.route(path, params);
            byte[] body = r.body.replace("{base}", base).getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().set("Content-Type", r.type + "; charset=utf-8");
            ex.sendResponseHeaders(r.http, "HEAD".equals(ex.getRequestMethod()) ? -1 : body.length);
            if (!"HEAD".equals(ex.getRequestMethod())) {
                ex.getResponseBody().write(body);
            }
        } catch (IOException e) {
            // the client went away (e.g. a paused download)
        } catch (RuntimeException e) {
            e.printStackTrace();
            ex.sendResponseHeaders(500, -1);
        } finally {
            ex.close();
        }
    }

    /** A whole file, or the byte range the Range header asks for (206), with its Content-Length. */
    private static void sendFile(HttpExchange ex, File file, String type) throws IOException {
        long len = file.length();
        long from = 0;
        long to = len - 1;
        int code = 200;
        String range = ex.getRequestHeaders().getFirst("Range");
        ex.getResponseHeaders().set("Accept-Ranges", "bytes");
        ex.getResponseHeaders().set("Content-Type", type);
        if (range != null && range.startsWith("bytes=") && range.indexOf(',') < 0) {
            String[] r = range.substring(6).trim().split("-", 2);
            if (r[0].isEmpty()) {
                from = Math.max(0, len - Long.parseLong(r[1]));
            } else {
                from = Long.parseLong(r[0]);
                if (r.length > 1 && !r[1].isEmpty()) {
                    to = Math.min(Long.parseLong(r[1]), len - 1);
                }
            }
            if (from >= len || from > to) {
                ex.getResponseHeaders().set("Content-Range", "bytes */" + len);
                ex.sendResponseHeaders(416, -1);
                return;
            }
            code = 206;
            ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + len);
        }
        if ("HEAD".equals(ex.getRequestMethod())) {
            ex.getResponseHeaders().set("Content-Length", "" + (to - from + 1));
            ex.sendResponseHeaders(code, -1);
            return;
        }
        ex.sendResponseHeaders(code, to - from + 1);
        long rate = Long.getLong("stubserver.rate", 0L);
        byte[] buf = new byte[rate > 0 ? (int) Math.max(1, Math.min(4096, rate / 10)) : 16384];
        OutputStream out = ex.getResponseBody();
        try (RandomAccessFile in = new RandomAccessFile(file, "r")) {
            in.seek(from);
            long left = to - from + 1;
            while (left > 0) {
                int n = in.read(buf, 0, (int) Math.min(buf.length, left));
                out.write(buf, 0, n);
                out.flush();
                left -= n;
                if (rate > 0) {
                    try {
                        Thread.sleep(n * 1000L / rate);
                    } catch (InterruptedException e) {
                        return;
                    }
                }
            }
        }
    }

    private static void parse(String query, Map<String, String> into) throws IOException {
        if (query == null || query.isEmpty()) {
            return;
        }
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            into.put(k, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }
}
