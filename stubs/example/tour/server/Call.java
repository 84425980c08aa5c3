// Stands in for the app's own backend: one request to the stand-in server, with its parameters.
package example.tour.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A request: its headers and its parameters merged from the query string, a form body
 * and JSON (the app posts one form field jsonkey1056={json}; a plain JSON body is read too).
 */
public final class Call {
    public final StandInServer server;
    public final String body;
    /** The body's bytes as sent (body reads them as UTF-8). */
    public final byte[] bytes;
    /** Query, form and JSON fields; later ones win. */
    public final Map<String, String> params = new LinkedHashMap<>();
    private final HttpExchange exchange;

    Call(StandInServer server, HttpExchange ex) throws IOException {
        this.server = server;
        this.exchange = ex;
        parseQuery(ex.getRequestURI().getRawQuery());
        try (InputStream in = ex.getRequestBody()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) != -1; ) {
                out.write(buf, 0, n);
            }
            bytes = out.toByteArray();
            body = new String(bytes, StandardCharsets.UTF_8);
        }
        String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        if (type.contains("json")) {
            putJson(body);
        } else if (!body.isEmpty() && !type.contains("multipart")) {
            parseQuery(body);
        }
        String json = params.remove("jsonkey1056");
        if (json != null) {
            putJson(json);
        }
    }

    private void parseQuery(String raw) {
        if (raw == null || raw.isEmpty()) {
            return;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(decode(k), decode(v));
        }
    }

    private void putJson(String json) {
        if (json == null || json.trim().isEmpty()) {
            return;
        }
        JsonElement e = JsonParser.parseString(json);
        if (e.isJsonObject()) {
            for (Map.Entry<String, JsonElement> f : e.getAsJsonObject().entrySet()) {
                JsonElement v = f.getValue();
                params.put(f.getKey(), v.isJsonNull() ? null : v.isJsonPrimitive() ? v.getAsString() : v.toString());
            }
        }
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (Exception e) {
            return s;
        }
    }

    /** A parameter, or null. */
    public String param(String name) {
        return params.get(name);
    }

    /** The first of the names that is present and not empty, or null. */
    public String param(String... names) {
        for (String n : names) {
            String v = params.get(n);
            if (v != null && !v.isEmpty()) {
                return v;
            }
        }
        return null;
    }

    public double number(String name, double fallback) {
        String v = params.get(name);
        try {
            return v == null || v.isEmpty() ? fallback : Double.parseDouble(v);
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    public String header(String name) {
        return exchange.getRequestHeaders().getFirst(name);
    }

    /** The caller's token: the "token" header, else the token parameter. */
    public String token() {
        String t = header("token");
        return t != null && !t.isEmpty() ? t : param("token");
    }

    /** A data file beside the server (data/&lt;name&gt;), parsed as JSON. */
    public JsonElement data(String name) throws IOException {
        return JsonParser.parseString(new String(Files.readAllBytes(new File(server.dataDir, name).toPath()),
                StandardCharsets.UTF_8));
    }

    public JsonObject dataObject(String name) throws IOException {
        return data(name).getAsJsonObject();
    }
}
