// Stands in for the app's backend map service: place types, places of a type nearest first with their audio guides (data/map_places.json), and the recorded location uploads.
package example.tour.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Map replies use code 1 for success. Location uploads are kept in state "locationUploads" (one
 * map per upload: token, city, latitude, longitude) and answered with code 200.
 */
public final class MapEndpoints implements StandInServer.Endpoints {
    static final String DATA = "map_places.json";
    /** Places sent per request. */
    static final int PAGE = 20;

    @Override
    public void register(StandInServer s) {
        s.on("afanti-api/yjyMap/poiTypes", call -> {
            JsonObject data = call.dataObject(DATA);
            Set<String> present = new LinkedHashSet<>();
            for (JsonElement place : data.getAsJsonArray("places")) {
                present.add(place.getAsJsonObject().get("type").getAsString());
            }
            List<Map<String, Object>> tabs = new ArrayList<>();
            for (JsonElement type : data.getAsJsonArray("types")) {
                JsonObject t = type.getAsJsonObject();
                if (present.contains(t.get("type").getAsString())) {
                    Map<String, Object> tab = new LinkedHashMap<>();
                    tab.put("name", t.get("name").getAsString());
                    tab.put("type", t.get("type").getAsString());
                    tabs.add(tab);
                }
            }
            return StandInServer.reply(1, "success", tabs);
        });
        s.on("afanti-api/yjyMap/nearbyPoi", call -> {
            String type = call.param("type");
            double lat = call.number("lat", Double.NaN);
            double lng = call.number("lng", Double.NaN);
            if (type == null || Double.isNaN(lat) || Double.isNaN(lng)) {
                return StandInServer.reply(400, "缺少参数", null);
            }
            List<JsonObject> found = new ArrayList<>();
            JsonArray places = call.dataObject(DATA).getAsJsonArray("places");
            for (JsonElement place : places) {
                JsonObject p = place.getAsJsonObject();
                if (type.equals(p.get("type").getAsString())) {
                    double d = distance(lat, lng, p.get("lat").getAsDouble(), p.get("lng").getAsDouble());
                    p.addProperty("distance", d < 1000 ? Math.round(d) + "m" : String.format(Locale.ROOT, "%.1fkm", d / 1000));
                    p.addProperty("meters", d);
                    if (p.has("voiceGuide")) {
                        p.addProperty("voiceGuide", s.baseUrl() + p.get("voiceGuide").getAsString());
                    }
                    found.add(p);
                }
            }
            found.sort((a, b) -> Double.compare(a.get("meters").getAsDouble(), b.get("meters").getAsDouble()));
            JsonArray reply = new JsonArray();
            for (JsonObject p : found.subList(0, Math.min(PAGE, found.size()))) {
                p.remove("meters");
                reply.add(p);
            }
            return StandInServer.reply(1, "success", reply);
        });
        // The audio guides the places name (data files beside the server).
        s.on("afanti-api/yjyMap/voiceGuide/map_voice_guide.wav",
                call -> java.nio.file.Files.readAllBytes(new java.io.File(s.dataDir, "map_voice_guide.wav").toPath()));
        s.on("jtour-yjy-client/tour/customer/supplementCustomerInfo", call -> {
            String token = call.token();
            if (token == null || token.isEmpty()) {
                return StandInServer.reply(-3, "TO_LOGIN", null);
            }
            double lat = call.number("latitude", Double.NaN);
            double lng = call.number("longitude", Double.NaN);
            if (Double.isNaN(lat) || Double.isNaN(lng)) {
                return StandInServer.reply(400, "缺少位置", null);
            }
            Map<String, Object> upload = new LinkedHashMap<>();
            upload.put("token", token);
            upload.put("city", call.param("city"));
            upload.put("latitude", lat);
            upload.put("longitude", lng);
            uploads(s).add(upload);
            return StandInServer.reply(200, "success", null);
        });
    }

    static List<Map<String, Object>> uploads(StandInServer s) {
        return s.state("locationUploads", CopyOnWriteArrayList::new);
    }

    /** Great-circle distance in metres. */
    static double distance(double lat1, double lng1, double lat2, double lng2) {
        double p1 = Math.toRadians(lat1);
        double p2 = Math.toRadians(lat2);
        double h = Math.pow(Math.sin((p2 - p1) / 2), 2)
                + Math.cos(p1) * Math.cos(p2) * Math.pow(Math.sin(Math.toRadians(lng2 - lng1) / 2), 2);
        return 2 * 6378137.0 * Math.asin(Math.min(1, Math.sqrt(h)));
    }
}
