// Stands in for the app's backend push registration: visitors' push client ids and logged-in users' push tokens, kept while the server runs.
package example.tour.server;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Visitors live in state "visitors" (deviceNum -> the registration's fields), users' tokens in
 * state "pushTokens" (deviceNum -> token, phone, push_token, pushPlatform). Replies use code 200.
 */
public final class PushEndpoints implements StandInServer.Endpoints {
    @Override
    public void register(StandInServer s) {
        s.on("jtour-yjy-client/visitor/register", call -> {
            String device = call.param("deviceNum");
            String pushToken = call.param("pushToken");
            if (device == null || device.isEmpty() || pushToken == null || pushToken.isEmpty()) {
                return StandInServer.reply(400, "缺少设备号或推送标识", null);
            }
            Map<String, Object> visitor = new LinkedHashMap<>();
            for (String key : new String[]{"pushToken", "city", "phoneType", "deviceNum", "phoneInfo", "phoneBrand", "pushPlatform"}) {
                visitor.put(key, call.param(key));
            }
            visitors(s).put(device, visitor);
            return StandInServer.reply(200, "success", null);
        });
        s.on("jtour-yjy-client/sso/customer/pushTokenChange", call -> {
            String device = call.param("deviceNum");
            String token = call.token();
            if (device == null || device.isEmpty()) {
                return StandInServer.reply(400, "缺少设备号", null);
            }
            if (token == null || token.isEmpty()) {
                return StandInServer.reply(-3, "TO_LOGIN", null);
            }
            Map<String, Object> entry = new LinkedHashMap<>();
            entry.put("token", token);
            entry.put("phone", call.param("phone"));
            entry.put("push_token", call.param("push_token"));
            entry.put("pushPlatform", call.param("pushPlatform"));
            pushTokens(s).put(device, entry);
            return StandInServer.reply(200, "success", null);
        });
    }

    static Map<String, Map<String, Object>> visitors(StandInServer s) {
        return s.state("visitors", ConcurrentHashMap::new);
    }

    static Map<String, Map<String, Object>> pushTokens(StandInServer s) {
        return s.state("pushTokens", ConcurrentHashMap::new);
    }
}
