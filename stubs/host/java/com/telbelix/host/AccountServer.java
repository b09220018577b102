// Stand-in for the account server (every AccountApi call): answers each POST from its JSON body
// and the device Header JSON in the "header" HTTP header, keeping accounts, tokens, devices,
// privacy answers and orders in memory; the device list marks the asking device "current". Used by
// the start command and by the tests; not part of the app.
package com.telbelix.host;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.UUID;

public class AccountServer implements HttpHandler {
    private static final Object NOT_FOUND = new Object();

    private final Gson gson = new Gson();
    private final Map<String, Account> accounts = new HashMap<>();
    /** token -> {uid, ndid of the device it was given to} */
    private final Map<String, String[]> tokens = new HashMap<>();
    /** ndid -> uid of that device's guest account */
    private final Map<String, String> guests = new HashMap<>();
    /** third-party id -> uid */
    private final Map<String, String> thirdIds = new HashMap<>();
    /** ndids of the devices that agreed to the privacy policy */
    private final Set<String> agreed = new HashSet<>();
    private final Map<String, Order> orders = new LinkedHashMap<>();
    private final String aiHelpSecret = UUID.randomUUID().toString();
    private long lastUid = 100000;
    private int lastOrder;
    private String baseUrl;

    private static class Account {
        String uid;
        int loginType;
        String username;
        String avatar;
        long createTime;
        final Map<String, Map<String, Object>> devices = new LinkedHashMap<>();
    }

    private static class Order {
        String uid;
        String serverId;
        String roleId;
        boolean paid;
    }

    private static class Refusal extends Exception {
        final int code;

        Refusal(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    public void setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    /** For tests: whether the order the server gave this gateway order id ("GW1", "GW2", ...) is confirmed paid. */
    public synchronized boolean isOrderPaid(String gatewayOrderId) {
        Order order = orders.get(gatewayOrderId);
        return order != null && order.paid;
    }

    /** For tests: makes every account this many seconds older, as if created that long before. */
    public synchronized void ageAccounts(long seconds) {
        for (Account account : accounts.values()) {
            account.createTime -= seconds;
        }
    }

    @Override
    public synchronized void handle(HttpExchange exchange) throws IOException {
        JsonObject header = parse(exchange.getRequestHeaders().getFirst("header"));
        JsonObject body = parse(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        Map<String, Object> reply;
        try {
            Object result = answer(exchange.getRequestURI().getPath(), header, body);
            if (result == NOT_FOUND) {
                exchange.sendResponseHeaders(404, -1);
                exchange.close();
                return;
            }
            reply = map("code", 0, "message", "success", "messageType", "", "result", result);
        } catch (Refusal refusal) {
            reply = map("code", refusal.code, "message", refusal.getMessage(), "messageType", "TOAST");
        }
        byte[] out = gson.toJson(reply).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, out.length);
        try (OutputStream stream = exchange.getResponseBody()) {
            stream.write(out);
        }
    }

    private Object answer(String path, JsonObject header, JsonObject body) throws Refusal {
        String ndid = str(header, "ndid");
        Account account;
        switch (path) {
            case "/account/initConfig":
                return map("timestamp", now(), "languages", Arrays.asList("en", "zh-CN", "zh-TW"),
                        "languageDefault", "en", "urlHelp", baseUrl + "/help", "urlProtocol", baseUrl + "/protocol",
                        "switchLog", 0, "domains", Arrays.asList(baseUrl),
                        "aiHelpConfig", map("appId", str(header, "appId"), "appSecret", aiHelpSecret,
                                "domain", baseUrl.substring(baseUrl.indexOf("//") + 2),
                                "language", str(header, "appLanguage"), "showVip", "0"));
            case "/account/privacyState":
                String terms = "<a href=\"" + baseUrl + "/protocol\">Terms of Service and Privacy Policy</a>";
                return map("agree", agreed.contains(ndid) ? 1 : 0,
                        "privacyContent", "Please read and agree to our " + terms + ".",
                        "privacyContentDisagree", "You need to agree to our " + terms + " to play.");
            case "/account/privacyRead":
                if (body.get("agree").getAsInt() == 1) {
                    agreed.add(ndid);
                } else {
                    agreed.remove(ndid);
                }
                return null;
            case "/account/guestLogin":
                account = accounts.get(guests.get(ndid));
                if (account != null) {
                    return login(account, header, 0);
                }
                account = create(0, "", "");
                guests.put(ndid, account.uid);
                return login(account, header, 1);
            case "/account/newGuest":
                auth(body);
                account = create(0, "", "");
                guests.put(ndid, account.uid);
                return login(account, header, 1);
            case "/account/tokenLogin":
                return login(auth(body), header, 0);
            case "/account/thirdLogin":
                account = accounts.get(thirdIds.get(str(body, "thirdId")));
                if (account != null) {
                    return login(account, header, 0);
                }
                account = create(body.get("loginType").getAsInt(), str(body, "username"), str(body, "avatar"));
                thirdIds.put(str(body, "thirdId"), account.uid);
                return login(account, header, 1);
            case "/account/bindThird":
                account = auth(body);
                String owner = thirdIds.get(str(body, "thirdId"));
                if (owner != null && !owner.equals(account.uid)) {
                    throw new Refusal(20002, "This third-party account is already bound to another account");
                }
                thirdIds.put(str(body, "thirdId"), account.uid);
                account.loginType = body.get("loginType").getAsInt();
                account.username = str(body, "username");
                account.avatar = str(body, "avatar");
                return login(account, header, 0);
            case "/account/checkThirdUser":
                auth(body);
                account = accounts.get(thirdIds.get(str(body, "thirdId")));
                return account == null ? map("exist", 0) : describe(account);
            case "/account/logout":
            case "/account/deleteToken":
                auth(body);
                tokens.remove(str(body, "token"));
                return null;
            case "/account/devices":
                List<Map<String, Object>> devices = new ArrayList<>();
                for (Map<String, Object> entry : auth(body).devices.values()) {
                    Map<String, Object> marked = new LinkedHashMap<>(entry);
                    marked.put("current", ndid.equals(entry.get("ndid")) ? 1 : 0);
                    devices.add(marked);
                }
                return map("devices", devices);
            case "/account/deleteDevice":
                final String uid = auth(body).uid;
                final String device = str(body, "ndid");
                accounts.get(uid).devices.remove(device);
                tokens.values().removeIf(t -> t[0].equals(uid) && device.equals(t[1]));
                return null;
            case "/order/create":
                Order order = new Order();
                order.uid = auth(body).uid;
                order.serverId = str(body, "serverId");
                order.roleId = str(body, "roleId");
                String gatewayOrderId = "GW" + (++lastOrder);
                orders.put(gatewayOrderId, order);
                return map("gatewayOrderId", gatewayOrderId);
            case "/order/confirm":
                account = auth(body);
                String found = null;
                for (Map.Entry<String, Order> entry : orders.entrySet()) {
                    Order o = entry.getValue();
                    if (!o.paid && o.uid.equals(account.uid) && Objects.equals(o.serverId, str(body, "serverId"))
                            && Objects.equals(o.roleId, str(body, "roleId"))) {
                        found = entry.getKey();
                    }
                }
                if (found == null) {
                    throw new Refusal(30001, "Order not found");
                }
                orders.get(found).paid = true;
                return map("gatewayOrderId", found);
            default:
                return NOT_FOUND;
        }
    }

    private Account create(int loginType, String username, String avatar) {
        Account account = new Account();
        account.uid = String.valueOf(++lastUid);
        account.loginType = loginType;
        account.username = username;
        account.avatar = avatar;
        account.createTime = now();
        accounts.put(account.uid, account);
        return account;
    }

    /** Gives the account a fresh token on the requesting device and records that device's login. */
    private Map<String, Object> login(Account account, JsonObject header, int isNewCreate) {
        String token = UUID.randomUUID().toString();
        String ndid = str(header, "ndid");
        tokens.put(token, new String[]{account.uid, ndid});
        account.devices.put(ndid, map("ndid", ndid, "deviceName", str(header, "deviceName"),
                "osType", header.get("osType"), "lastLoginTime", now()));
        Map<String, Object> result = describe(account);
        result.put("token", token);
        result.put("isNewCreate", isNewCreate);
        return result;
    }

    private Map<String, Object> describe(Account account) {
        return map("uid", account.uid, "username", account.username, "avatar", account.avatar,
                "loginType", account.loginType, "createTime", account.createTime, "exist", 1);
    }

    /** The account of the body's token; a token unknown or ended, or of another uid, is refused. */
    private Account auth(JsonObject body) throws Refusal {
        String[] owner = tokens.get(str(body, "token"));
        String uid = str(body, "uid");
        if (owner == null || (uid != null && !uid.equals(owner[0]))) {
            throw new Refusal(20001, "Your login has expired, please log in again");
        }
        return accounts.get(owner[0]);
    }

    private static long now() {
        return System.currentTimeMillis() / 1000;
    }

    private static JsonObject parse(String json) {
        return json == null || json.isEmpty() ? new JsonObject() : JsonParser.parseString(json).getAsJsonObject();
    }

    private static String str(JsonObject object, String key) {
        JsonElement element = object.get(key);
        return element == null || element.isJsonNull() ? null : element.getAsString();
    }

    private static Map<String, Object> map(Object... keysAndValues) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            map.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return map;
    }
}
