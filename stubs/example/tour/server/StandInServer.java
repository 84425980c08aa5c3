// Stands in for the app's own backend (api.tour.example and the other hosts in the code): a small HTTP server on 127.0.0.1.
package example.tour.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.function.Supplier;

/**
 * Answers paths (the Urls.UrlEnum methods, without a leading "/") with JSON. Endpoints live in
 * classes named example.tour.server.&lt;Area&gt;Endpoints (one per area, see AREAS) that implement
 * {@link Endpoints}; each registers its handlers with {@link #on}. Data files sit in the data
 * folder beside this file; what requests create (users, tokens, records) is kept in {@link #state}.
 */
public final class StandInServer {

    /** One endpoint: returns the reply (a Map/bean that becomes JSON, or a String sent as is). */
    public interface Handler {
        Object handle(Call call) throws Exception;
    }

    /** One area's endpoints; a class example.tour.server.&lt;Area&gt;Endpoints with a no-arg constructor. */
    public interface Endpoints {
        void register(StandInServer server);
    }

    /** Areas looked up by name; a missing class is skipped, so each person just adds their file. */
    static final String[] AREAS = {"Base", "Home", "Login", "Mine", "Map", "Push", "Web", "Youzan",
            "Flowers", "Share", "Pay", "Video"};

    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().serializeNulls().create();

    private static StandInServer shared;

    private final HttpServer http;
    private final Map<String, Handler> handlers = new ConcurrentHashMap<>();
    /** What the requests created, by name (see {@link #state(String, Supplier)}). */
    public final Map<String, Object> state = new ConcurrentHashMap<>();
    public final File dataDir;

    private StandInServer(int port, File dataDir) throws IOException {
        this.dataDir = dataDir;
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::serve);
        http.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stand-in-server");
            t.setDaemon(true);
            return t;
        }));
        for (String area : AREAS) {
            try {
                Class<?> c = Class.forName(StandInServer.class.getPackage().getName() + "." + area + "Endpoints");
                ((Endpoints) c.getDeclaredConstructor().newInstance()).register(this);
            } catch (ClassNotFoundException absent) {
                // that area has no endpoints (yet)
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(area + "Endpoints", e);
            }
        }
        http.start();
    }

    /** Starts a server on 127.0.0.1 (port 0 = a free port) with every area's endpoints. */
    public static StandInServer start(int port) {
        try {
            return new StandInServer(port, defaultDataDir());
        } catch (IOException e) {
            throw new IllegalStateException("stand-in server did not start", e);
        }
    }

    /** One server per class loader (tests and the start command share it); started on first use. */
    public static synchronized StandInServer shared() {
        if (shared == null) {
            shared = start(0);
        }
        return shared;
    }

    /** Data folder: -Dstandin.data=..., else stubs/example/tour/server/data under the working dir. */
    static File defaultDataDir() {
        String dir = System.getProperty("standin.data");
        return new File(dir != null ? dir : "stubs/example/tour/server/data").getAbsoluteFile();
    }

    /** Base URL to put in AppConfig.serverUrl, e.g. http://127.0.0.1:41234/ */
    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** Registers the handler for a path such as "jtour-yjy-client/version/syncAppVersion". */
    public void on(String path, Handler handler) {
        handlers.put(strip(path), handler);
    }

    @SuppressWarnings("unchecked")
    public synchronized <T> T state(String name, Supplier<T> init) {
        return (T) state.computeIfAbsent(name, k -> init.get());
    }

    public void stop() {
        http.stop(0);
    }

    /** code/message/data, the shape BaseResponse and CommonModel parse. */
    public static Map<String, Object> reply(int code, String message, Object data) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("code", code);
        m.put("message", message);
        m.put("data", data);
        return m;
    }

    private static String strip(String path) {
        while (path.startsWith("/")) {
            path = path.substring(1);
        }
        return path;
    }

    private void serve(HttpExchange ex) throws IOException {
        int status = 200;
        Object reply;
        try {
            Call call = new Call(this, ex);
            Handler h = handlers.get(strip(ex.getRequestURI().getPath()));
            if (h == null) {
                status = 404;
                reply = reply(-1, "no such endpoint: " + ex.getRequestURI().getPath(), null);
            } else {
                reply = h.handle(call);
            }
        } catch (Exception e) {
            status = 500;
            reply = reply(-1, String.valueOf(e), null);
        }
        byte[] body = reply instanceof byte[] ? (byte[]) reply : (reply instanceof String ? (String) reply : GSON.toJson(reply)).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    /** Runs the server alone: port as the first argument (default 8086), until killed. */
    public static void main(String[] args) throws InterruptedException {
        StandInServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8086);
        System.out.println("stand-in server at " + s.baseUrl());
        Thread.currentThread().join();
    }
}
