// Stands in for the app's backend home content: home page template, unread letters, adverts and their pictures.
package example.tour.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * Home page from data/home_info.json (sent as the template text, "{server}" replaced by this
 * server's address), letters from data/home_letters.json, adverts from data/home_ads.json (picture
 * paths served from data/).
 */
public final class HomeEndpoints implements StandInServer.Endpoints {

    @Override
    public void register(StandInServer s) {
        s.on("jtour-yjy-client/cms/template/homepage/detail", call -> {
            String text = new String(Files.readAllBytes(new File(s.dataDir, "home_info.json").toPath()), StandardCharsets.UTF_8);
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("templateText", text.replace("{server}", s.baseUrl()));
            return StandInServer.reply(1, "success", data);
        });
        s.on("ms-api/stationLetterPush/isHaveNoRead", call -> {
            // A known user has unread letters while any letter is not in the read set the server keeps.
            String customerId = call.param("customerId");
            if (customerId == null || LoginEndpoints.userByField(s, "customerId", customerId) == null) {
                return StandInServer.reply(1, "success", false);
            }
            Set<Integer> read = s.state("readLetters:" + customerId, Collections::emptySet);
            boolean unread = false;
            for (JsonElement letter : call.data("home_letters.json").getAsJsonArray()) {
                unread |= !read.contains(letter.getAsJsonObject().get("id").getAsInt());
            }
            return StandInServer.reply(1, "success", unread);
        });
        s.on("jtour-yjy-client/advert/info/list", call -> {
            int position = (int) call.number("position", -1);
            JsonArray ads = new JsonArray();
            for (JsonElement e : call.data("home_ads.json").getAsJsonArray()) {
                JsonObject ad = e.getAsJsonObject();
                if (position != -1 && ad.getAsJsonObject("advertBaseInfo").get("position").getAsInt() != position) {
                    continue;
                }
                for (JsonElement r : ad.getAsJsonArray("advertResources")) {
                    JsonObject res = r.getAsJsonObject();
                    res.addProperty("fileUrl", s.baseUrl() + res.get("fileUrl").getAsString());
                }
                ads.add(ad);
            }
            Map<String, Object> reply = new LinkedHashMap<>();
            reply.put("code", "200");
            reply.put("success", true);
            reply.put("msg", "success");
            reply.put("data", ads);
            return StandInServer.GSON.toJson(reply);
        });
        for (String picture : new String[]{"home_ad_splash.png", "home_ad_popup.png", "home_banner1.png", "home_banner2.png"}) {
            s.on("files/" + picture, call -> Files.readAllBytes(new File(s.dataDir, picture).toPath()));
        }
    }
}
