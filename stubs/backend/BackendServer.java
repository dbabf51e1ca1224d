/*
 * Stand-in for the app's backend servers (lg, media, ucenter and videoclips hosts of
 * config2/ServerUrls), which cannot be had: one small HTTP server on 127.0.0.1 that serves all
 * four hosts under one base URL (the app's paths are appended to it), with the reply envelope that
 * core/ResponseData parses, the in-memory state of Store, the placeholder images of /backend/img/
 * and the pictures uploaded to it. Point the app at it with the system property occult.server = baseUrl().
 */
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public final class BackendServer {

    private final HttpServer server;
    private final ExecutorService executor;
    private final Store store;
    private final String base;

    private BackendServer(HttpServer server, ExecutorService executor, Store store) {
        this.server = server;
        this.executor = executor;
        this.store = store;
        this.base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    /** Starts a server on 127.0.0.1:port (0 = any free port) with fresh state from the seed. */
    public static BackendServer start(int port) {
        Store store = new Store();
        try {
            HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
            ExecutorService executor = Executors.newCachedThreadPool(new ThreadFactory() {
                @Override
                public Thread newThread(Runnable r) {
                    Thread t = new Thread(r, "backend-stand-in");
                    t.setDaemon(true);
                    return t;
                }
            });
            http.setExecutor(executor);
            final BackendServer backend = new BackendServer(http, executor, store);
            http.createContext("/", new HttpHandler() {
                @Override
                public void handle(HttpExchange exchange) throws IOException {
                    try {
                        backend.handle(exchange);
                    } finally {
                        exchange.close();
                    }
                }
            });
            http.start();
            return backend;
        } catch (IOException e) {
            throw new UncheckedIOException("cannot start the backend stand-in on port " + port, e);
        }
    }

    /** The one base URL of all four hosts, e.g. "http://127.0.0.1:8080/". */
    public String baseUrl() {
        return base;
    }

    /** What the server logged so far (SMS codes, logins, complaints, uploads...). */
    public List<String> log() {
        return store.log();
    }

    /** Offers the app a new version (code, name, forced or not) at the seed's download URL. */
    public void release(long versionCode, String versionName, boolean force) {
        store.release(versionCode, versionName, force);
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    public static void main(String[] args) {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        BackendServer backend = start(port);
        System.out.println("Backend stand-in at " + backend.baseUrl());
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        path = path.startsWith("/") ? path.substring(1) : path;
        if (path.startsWith("img/")) {
            serveImage(exchange, path.substring("img/".length()));
            return;
        }
        if (path.equals("app/occult.apk")) {
            serveApk(exchange);
            return;
        }
        Map<String, String> params = new LinkedHashMap<String, String>();
        parseForm(exchange.getRequestURI().getRawQuery(), params);
        byte[] body = Store.readBytes(exchange.getRequestBody());
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        type = type == null ? "" : type;
        Store.Upload upload = null;
        try {
            if (type.startsWith("multipart/form-data")) {
                upload = parseMultipart(body, type, params);
            } else {
                parseForm(new String(body, StandardCharsets.UTF_8), params);
            }
        } catch (RuntimeException e) {
            reply(exchange, 400, error("bad request: " + e.getMessage()));
            return;
        }
        Object data;
        try {
            data = store.call(path, params, upload);
        } catch (Store.ApiError e) {
            reply(exchange, 200, error(e.getMessage()));
            return;
        } catch (RuntimeException e) {
            e.printStackTrace();
            reply(exchange, 500, error("server error: " + e));
            return;
        }
        if (data == null) {
            reply(exchange, 404, error("no such endpoint: " + path));
        } else {
            reply(exchange, 200, Store.obj("status", "success", "data", data));
        }
    }

    private static Map<String, Object> error(String message) {
        return Store.obj("status", "error", "errorLevel", 1L, "message", message);
    }

    private void reply(HttpExchange exchange, int code, Map<String, Object> envelope) throws IOException {
        byte[] bytes = Json.write(envelope, base).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        send(exchange, code, bytes);
    }

    private static void send(HttpExchange exchange, int code, byte[] bytes) throws IOException {
        exchange.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }

    /** The update at the seed's download URL: /backend/app/occult.apk, placeholder bytes and no real app. */
    private void serveApk(HttpExchange exchange) throws IOException {
        InputStream in = BackendServer.class.getResourceAsStream("/backend/app/occult.apk");
        try {
            exchange.getResponseHeaders().set("Content-Type", "application/vnd.android.package-archive");
            send(exchange, 200, Store.readBytes(in));
        } finally {
            in.close();
        }
    }

    /** Seed images from /backend/img/NAME.png; uploads at img/up/NAME. */
    private void serveImage(HttpExchange exchange, String name) throws IOException {
        byte[] bytes = null;
        String type = "image/png";
        if (name.startsWith("up/")) {
            Store.Upload upload = store.upload(name.substring(3));
            if (upload != null) {
                bytes = upload.bytes;
                type = name.endsWith(".jpg") ? "image/jpeg" : name.endsWith(".gif") ? "image/gif" : "image/png";
            }
        } else if (name.matches("[A-Za-z0-9_-]+\\.png")) {
            InputStream in = BackendServer.class.getResourceAsStream("/backend/img/" + name);
            if (in != null) {
                try {
                    bytes = Store.readBytes(in);
                } finally {
                    in.close();
                }
            }
        }
        if (bytes == null) {
            reply(exchange, 404, error("no such image: " + name));
            return;
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        send(exchange, 200, bytes);
    }

    private static void parseForm(String text, Map<String, String> params) {
        if (text == null || text.isEmpty()) {
            return;
        }
        for (String pair : text.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(decode(key), decode(value));
        }
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Puts the text parts into params and returns the (last) file part, or null. */
    private static Store.Upload parseMultipart(byte[] body, String contentType, Map<String, String> params) {
        int at = contentType.indexOf("boundary=");
        if (at < 0) {
            throw new IllegalArgumentException("multipart without boundary");
        }
        String boundary = contentType.substring(at + "boundary=".length()).split(";")[0].trim();
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] headerEnd = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        Store.Upload upload = null;
        int start = indexOf(body, delimiter, 0);
        while (start >= 0) {
            int partStart = start + delimiter.length;
            if (partStart + 2 <= body.length && body[partStart] == '-' && body[partStart + 1] == '-') {
                break; // closing delimiter
            }
            partStart += 2; // CRLF after the delimiter
            int next = indexOf(body, delimiter, partStart);
            int headersEnd = indexOf(body, headerEnd, partStart);
            if (next < 0 || headersEnd < 0 || headersEnd > next) {
                break;
            }
            String headers = new String(body, partStart, headersEnd - partStart, StandardCharsets.UTF_8);
            byte[] content = Arrays.copyOfRange(body, headersEnd + 4, Math.max(headersEnd + 4, next - 2));
            String name = headerParam(headers, "name");
            String fileName = headerParam(headers, "filename");
            if (fileName != null) {
                upload = new Store.Upload();
                upload.field = name;
                upload.fileName = fileName;
                upload.bytes = content;
            } else if (name != null) {
                params.put(name, new String(content, StandardCharsets.UTF_8));
            }
            start = next;
        }
        return upload;
    }

    private static String headerParam(String headers, String key) {
        for (String part : headers.split("[;\r\n]")) {
            String p = part.trim();
            if (p.startsWith(key + "=")) {
                String value = p.substring(key.length() + 1);
                return value.startsWith("\"") && value.endsWith("\"") && value.length() >= 2
                        ? value.substring(1, value.length() - 1) : value;
            }
        }
        return null;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(0, from); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }
}
