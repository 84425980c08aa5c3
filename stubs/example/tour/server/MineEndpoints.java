// Stands in for the app's backend profile service: avatar, nickname, share-promotion code, food orders page.
package example.tour.server;

import com.google.gson.JsonElement;

import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Works on the users LoginEndpoints keeps; promotion codes that can be bound are listed in
 * data/spread_codes.json.
 */
public final class MineEndpoints implements StandInServer.Endpoints {
    private static final Pattern CUSTOMER_ID = Pattern.compile("name=\"customerId\"\\r\\n(?:[^\\r\\n]+\\r\\n)*\\r\\n([^\\r\\n]*)");

    @Override
    public void register(StandInServer s) {
        s.on("jtour-yjy-client/profile/change", call -> {
            // Multipart: the picture in "file", the user in "customerId".
            Matcher m = CUSTOMER_ID.matcher(call.body);
            Map<String, Object> user = m.find() ? LoginEndpoints.userByField(s, "customerId", m.group(1)) : null;
            if (user == null || !call.body.contains("name=\"file\"")) {
                return StandInServer.reply(400, "上传失败", null);
            }
            int n = s.state("avatarCount", AtomicInteger::new).incrementAndGet();
            String path = "avatar/" + user.get("customerId") + "-" + n + ".png", url = s.baseUrl() + path;
            // The picture's bytes (ISO-8859-1 keeps each byte as one char) are served at the new URL.
            byte[] picture = FlowersEndpoints.filePart(new String(call.bytes, StandardCharsets.ISO_8859_1)).getBytes(StandardCharsets.ISO_8859_1);
            s.on(path, c -> picture);
            user.put("headUrl", url);
            return StandInServer.reply(200, "success", url);
        });
        s.on("jtour-yjy-client/sso/customer/updateCustomer", call -> {
            Map<String, Object> user = LoginEndpoints.userByField(s, "customerId", call.param("customerId"));
            String name = call.param("nickName");
            if (user == null || name == null || name.isEmpty()) {
                return StandInServer.reply(400, "修改失败", null);
            }
            user.put("nickName", name);
            return StandInServer.reply(200, "success", null);
        });
        s.on("jtour-yjy-client/sso/customer/bindingSpreadCode", call -> {
            Map<String, Object> user = LoginEndpoints.users(s).get(String.valueOf(call.param("accepterPhone")));
            if (user == null) {
                return StandInServer.reply(400, "用户不存在", null);
            }
            Map<String, Object> data = new java.util.LinkedHashMap<>();
            data.put("spreadCode", user.get("spreadCode"));
            data.put("entrySwitch", user.containsKey("newUser"));
            return StandInServer.reply(200, "success", data);
        });
        s.on("jtour-yjy-client/sso/customer/doBindingSpreadCode", call -> {
            Map<String, Object> user = LoginEndpoints.users(s).get(String.valueOf(call.param("accepterPhone")));
            String code = call.param("spreadCode");
            if (user == null || !user.containsKey("newUser") || user.containsKey("spreadCode")) {
                return StandInServer.reply(400, "此功能仅限本次活动的新用户参加", null);
            }
            boolean known = false;
            for (JsonElement e : call.data("spread_codes.json").getAsJsonArray()) {
                known |= e.getAsString().equalsIgnoreCase(code);
            }
            if (!known) {
                return StandInServer.reply(400, "推广码不存在", null);
            }
            user.put("spreadCode", code.toUpperCase());
            return StandInServer.reply(200, "绑定成功", null);
        });
        s.on("jtour-yjy-client/delicious/queryHomePage", call -> {
            if (LoginEndpoints.userByField(s, "customerInfoId", call.param("customerInfoId")) == null) {
                return StandInServer.reply(400, "请先登录", null);
            }
            return StandInServer.reply(200, "success", "https://app.tour.example/hb/delicious/#/orderList?pagesId="
                    + call.param("pagesId") + "&longitude=" + call.number("longitude", 0) + "&latitude="
                    + call.number("latitude", 0) + "&coordinates=" + call.param("coordinates"));
        });
    }
}
