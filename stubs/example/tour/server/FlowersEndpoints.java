// Stands in for the outside plant identification service (flowers.example): candidates from data/flowers.json, ranked from the uploaded photo's bytes.
package example.tour.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * POST api/plant/identification with the photo as multipart part "file": a photo with no bytes is
 * "非植物"; otherwise every known plant gets a score from the photo's bytes, best first.
 */
public final class FlowersEndpoints implements StandInServer.Endpoints {
    @Override
    public void register(StandInServer s) {
        s.on("api/plant/identification", call -> {
            String photo = filePart(call.body);
            if (photo == null) {
                return StandInServer.reply(400, "请上传图片", null);
            }
            List<Map<String, Object>> result = new ArrayList<>();
            if (photo.isEmpty()) {
                Map<String, Object> none = new LinkedHashMap<>();
                none.put("name", "非植物");
                none.put("score", 0);
                result.add(none);
                return StandInServer.reply(200, "success", result);
            }
            int hash = photo.hashCode();
            int i = 0;
            for (JsonElement e : call.data("flowers.json").getAsJsonArray()) {
                JsonObject f = e.getAsJsonObject();
                Map<String, Object> item = new LinkedHashMap<>();
                item.put("name", f.get("name").getAsString());
                item.put("score", Math.floorMod(hash * 31 + i++ * 7919, 1000) / 1000f);
                item.put("imageUrl", s.baseUrl() + "files/" + f.get("image").getAsString());
                item.put("description", f.get("description").getAsString());
                result.add(item);
            }
            result.sort(Comparator.comparingDouble(m -> -((Float) m.get("score"))));
            return StandInServer.reply(200, "success", result);
        });
        for (JsonElement e : readFlowers(s)) {
            String image = e.getAsJsonObject().get("image").getAsString();
            s.on("files/" + image, call -> Files.readAllBytes(new File(s.dataDir, image).toPath()));
        }
    }

    /** The content of the multipart part named "file", or null when there is none. */
    static String filePart(String body) {
        int at = body.indexOf("name=\"file\"");
        if (at < 0) {
            return null;
        }
        int start = body.indexOf("\r\n\r\n", at);
        if (start < 0) {
            return null;
        }
        start += 4;
        int end = body.indexOf("\r\n--", start);
        return body.substring(start, end < 0 ? body.length() : end);
    }

    private static Iterable<JsonElement> readFlowers(StandInServer s) {
        try {
            return com.google.gson.JsonParser.parseString(new String(Files.readAllBytes(
                    new File(s.dataDir, "flowers.json").toPath()), "UTF-8")).getAsJsonArray();
        } catch (Exception e) {
            return new ArrayList<>();
        }
    }
}
