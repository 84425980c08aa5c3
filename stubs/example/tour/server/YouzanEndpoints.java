// Stands in for the app's backend sign-in to the Youzan shop: a shop cookie for the logged-in user.
package example.tour.server;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * YOU_ZAN_LOGIN: the user found by token gets one shop cookie (state "youzanCookies", by
 * customerId), answered as data {cookie_key, cookie_value} with code 200.
 */
public final class YouzanEndpoints implements StandInServer.Endpoints {
    @Override
    public void register(StandInServer s) {
        s.on("jtour-yjy-client/sso/customer/yzLoginIn", call -> {
            Map<String, Object> user = LoginEndpoints.userByToken(s, call.token());
            if (user == null) {
                return StandInServer.reply(400, "登录已失效", null);
            }
            Map<String, String> cookies = s.state("youzanCookies", ConcurrentHashMap::new);
            String value = cookies.computeIfAbsent(String.valueOf(user.get("customerId")),
                    id -> UUID.randomUUID().toString().replace("-", ""));
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("cookie_key", "yz_open_cookie");
            data.put("cookie_value", value);
            return StandInServer.reply(200, "success", data);
        });
    }
}
