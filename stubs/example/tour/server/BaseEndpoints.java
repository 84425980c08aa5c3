// Stands in for the app's backend account and version services: user info by token, app version check.
package example.tour.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The user info reply works on the users LoginEndpoints keeps; versions are listed in
 * data/versions.json (a downloadUrl without a scheme is on this server).
 */
public final class BaseEndpoints implements StandInServer.Endpoints {

    @Override
    public void register(StandInServer s) {
        s.on("jtour-yjy-client/sso/customer/getCustomerInfoByToken", call -> {
            Map<String, Object> user = LoginEndpoints.userByToken(s, call.token());
            if (user == null) {
                return StandInServer.reply(-3, "TO_LOGIN", null);
            }
            Map<String, Object> data = new LinkedHashMap<>(user);
            data.remove("created");
            data.put("isRegister", false);
            return StandInServer.reply(200, "success", data);
        });
        s.on("jtour-yjy-client/version/syncAppVersion", call -> {
            String appType = call.param("appType");
            JsonObject latest = null;
            for (JsonElement e : call.data("versions.json").getAsJsonArray()) {
                JsonObject v = e.getAsJsonObject();
                if (v.get("appType").getAsString().equalsIgnoreCase(String.valueOf(appType)) && !v.get("isDelete").getAsBoolean()
                        && (latest == null || compare(v.get("appVersion").getAsString(), latest.get("appVersion").getAsString()) > 0)) {
                    latest = v;
                }
            }
            if (latest == null) {
                return StandInServer.reply(400, "没有该应用的版本", null);
            }
            String url = latest.get("downloadUrl").getAsString();
            if (!url.contains("://")) {
                latest.addProperty("downloadUrl", s.baseUrl() + url);
            }
            latest.addProperty("isCurrentVersion", latest.get("appVersion").getAsString().equals(call.param("appVersion")));
            return StandInServer.reply(200, "success", latest);
        });
        // The files versions.json names on this server, each from data/ by its file name.
        try {
            for (JsonElement e : JsonParser.parseString(new String(Files.readAllBytes(new File(s.dataDir, "versions.json").toPath()),
                    StandardCharsets.UTF_8)).getAsJsonArray()) {
                String url = e.getAsJsonObject().get("downloadUrl").getAsString();
                if (!url.contains("://")) {
                    s.on(url, call -> Files.readAllBytes(new File(s.dataDir, new File(url).getName()).toPath()));
                }
            }
        } catch (IOException absent) {
            // no versions, no files
        }
    }

    /** Compares dotted version numbers part by part ("1.10.0" after "1.9.2"). */
    static int compare(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int p = i < x.length ? Integer.parseInt(x[i].replaceAll("\\D", "0")) : 0;
            int q = i < y.length ? Integer.parseInt(y[i].replaceAll("\\D", "0")) : 0;
            if (p != q) {
                return Integer.compare(p, q);
            }
        }
        return 0;
    }
}
