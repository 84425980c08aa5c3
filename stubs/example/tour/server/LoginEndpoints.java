// Stands in for the app's backend login service: SMS codes (made here and printed), login, account cancellation.
package example.tour.server;

import java.security.SecureRandom;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Users live in state "users" (phone -> user fields, the shape UserInfo.loginData parses); SMS
 * codes in state "smsCodes" (purpose:phone -> code). Replies use code 200 for success.
 */
public final class LoginEndpoints implements StandInServer.Endpoints {
    private static final SecureRandom RANDOM = new SecureRandom();

    @Override
    public void register(StandInServer s) {
        s.on("jtour-yjy-client/sso/customer/yimeiSms/sendMessageToLogin", call -> {
            String phone = call.param("phoneNum");
            if (phone == null || !phone.matches("\\d{5,15}")) {
                return StandInServer.reply(400, "手机号格式不正确", null);
            }
            // isRegister "2" asks for a cancellation code, which needs an existing account.
            boolean cancel = "2".equals(call.param("isRegister"));
            if (cancel && !users(s).containsKey(phone)) {
                return StandInServer.reply(400, "该手机号未注册", null);
            }
            String code = String.format("%06d", RANDOM.nextInt(1000000));
            codes(s).put((cancel ? "cancel:" : "login:") + phone, code);
            System.out.println("[stand-in] SMS code for +" + call.param("nationcode") + " " + phone + ": " + code);
            return StandInServer.reply(200, "验证码已发送", code);
        });
        s.on("jtour-yjy-client/sso/customer/appLoginOrRegister", call -> {
            String phone = call.param("phoneNum", "phone");
            String code = call.param("code");
            if (phone == null || code == null || !code.equals(codes(s).get("login:" + phone))) {
                return StandInServer.reply(400, "验证码错误", null);
            }
            codes(s).remove("login:" + phone);
            Map<String, Object> user = users(s).computeIfAbsent(phone, p -> newUser(s, p));
            user.put("token", UUID.randomUUID().toString());
            user.put("btoken", UUID.randomUUID().toString());
            Map<String, Object> reply = new LinkedHashMap<>(user);
            reply.remove("created");
            reply.put("isRegister", user.remove("created") != null);
            return StandInServer.reply(200, "登录成功", reply);
        });
        s.on("jtour-yjy-client/sso/customer/customerCheckMessage", call -> {
            Map<String, Object> user = userByToken(s, call.token());
            String phone = call.param("phone");
            if (user == null || !user.get("phone").equals(phone)) {
                return StandInServer.reply(400, "登录已失效", null);
            }
            String code = call.param("code");
            if (code == null || !code.equals(codes(s).get("cancel:" + phone))) {
                return StandInServer.reply(400, "验证码错误", null);
            }
            codes(s).remove("cancel:" + phone);
            user.put("cancelChecked", true);
            return StandInServer.reply(200, "success", null);
        });
        s.on("jtour-yjy-client/sso/customer/customerCancellation", call -> {
            Map<String, Object> user = userByToken(s, call.token());
            if (user == null || !user.get("phone").equals(call.param("phone"))) {
                return StandInServer.reply(400, "登录已失效", null);
            }
            if (user.remove("cancelChecked") == null) {
                return StandInServer.reply(400, "请先验证手机号", null);
            }
            users(s).remove(user.get("phone"));
            System.out.println("[stand-in] account " + user.get("phone") + " cancelled, reason " + call.param("text"));
            return StandInServer.reply(200, "注销成功", null);
        });
    }

    private static Map<String, Object> newUser(StandInServer s, String phone) {
        String id = String.valueOf(s.state("nextUserId", () -> new AtomicInteger(10000)).incrementAndGet());
        Map<String, Object> user = new ConcurrentHashMap<>();
        user.put("id", id);
        user.put("customerId", id);
        user.put("customerInfoId", id);
        user.put("phone", phone);
        user.put("nickName", "");
        user.put("headUrl", "");
        user.put("created", true);
        user.put("newUser", true);
        return user;
    }

    /** Users by phone. */
    static Map<String, Map<String, Object>> users(StandInServer s) {
        return s.state("users", ConcurrentHashMap::new);
    }

    static Map<String, String> codes(StandInServer s) {
        return s.state("smsCodes", ConcurrentHashMap::new);
    }

    static Map<String, Object> userByToken(StandInServer s, String token) {
        for (Map<String, Object> user : users(s).values()) {
            if (token != null && token.equals(user.get("token"))) {
                return user;
            }
        }
        return null;
    }

    static Map<String, Object> userByField(StandInServer s, String field, String value) {
        for (Map<String, Object> user : users(s).values()) {
            if (value != null && value.equals(user.get(field))) {
                return user;
            }
        }
        return null;
    }
}
