package gateway;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Gateway stand-in: the launcher's endpoints, from data/launcher.json and data/h5/notices.json.
 * <ul>
 * <li>{@code common/noticeQry.do}: one notice's detail by NOTICE_ID.</li>
 * <li>{@code finance/finProIndexList.do}: the products shown on the home page (HOME_LIST) and on the
 * finance page (FINANCE_LIST), each in its sort order.</li>
 * <li>{@code install/queryCustInformation.do}: the logged-in customer's information (session
 * attribute "user", set at login).</li>
 * <li>{@code login/scanQrCode.do}, {@code login/authQrCodeLogin.do}: QR login of the web bank. The
 * page's token is "QRloginA7" + the time it was issued (ms); it lasts 120 s, is scanned by a
 * logged-in user and authorised once, by the same user. TOW_CODE_FLAG "0" tells the app the code
 * has expired.</li>
 * </ul>
 */
final class LauncherEndpoints {
    static final String QR_PREFIX = "QRloginA7";
    static final long QR_LIFETIME = 120_000;

    private LauncherEndpoints() {
    }

    static void register(GatewayServer server) {
        final File dir = server.getDataDir();
        final Map<String, String> scanned = new ConcurrentHashMap<>();
        final Map<String, Boolean> used = new ConcurrentHashMap<>();
        server.register("common/noticeQry.do", r -> notice(dir, r));
        server.register("finance/finProIndexList.do", r -> products(dir));
        server.register("install/queryCustInformation.do", r -> {
            String custNo = user(r);
            JsonObject customers = read(new File(dir, "launcher.json")).getAsJsonObject().getAsJsonObject("customers");
            if (!customers.has(custNo)) {
                throw new GatewayException("CUST001", "客户信息不存在");
            }
            JsonObject o = customers.getAsJsonObject(custNo).deepCopy();
            o.addProperty("CUST_NO", custNo);
            return o;
        });
        server.register("login/scanQrCode.do", r -> {
            String user = user(r);
            String token = r.param("LOGIN_TOKEN");
            JsonObject o = qrStatus(token, used);
            if ("1".equals(o.get("TOW_CODE_FLAG").getAsString())) {
                scanned.put(token, user);
            }
            return o;
        });
        server.register("login/authQrCodeLogin.do", r -> {
            String user = user(r);
            String token = r.param("LOGIN_TOKEN");
            JsonObject o = qrStatus(token, used);
            if ("1".equals(o.get("TOW_CODE_FLAG").getAsString())) {
                if (!user.equals(scanned.get(token))) {
                    throw new GatewayException("QR002", "请先扫描登录二维码");
                }
                used.put(token, Boolean.TRUE);
            }
            return o;
        });
    }

    private static String user(GatewayServer.Request r) throws GatewayException {
        Object custNo = r.session.attributes.get("user");
        if (custNo == null) {
            throw new GatewayException("009", "会话已超时，请重新登录");
        }
        return (String) custNo;
    }

    /** STATUS 1 with TOW_CODE_FLAG 1 for a live token, 0 for an expired or used one. */
    private static JsonObject qrStatus(String token, Map<String, Boolean> used) throws GatewayException {
        long issued;
        try {
            if (!token.startsWith(QR_PREFIX)) {
                throw new NumberFormatException(token);
            }
            issued = Long.parseLong(token.substring(QR_PREFIX.length()));
        } catch (RuntimeException e) {
            throw new GatewayException("QR001", "无效的登录二维码");
        }
        boolean live = System.currentTimeMillis() - issued <= QR_LIFETIME && !used.containsKey(token);
        JsonObject o = new JsonObject();
        o.addProperty("STATUS", "1");
        o.addProperty("TOW_CODE_FLAG", live ? "1" : "0");
        return o;
    }

    private static JsonObject notice(File dir, GatewayServer.Request r) throws GatewayException {
        String id = r.param("NOTICE_ID");
        for (JsonElement e : read(new File(dir, "h5/notices.json")).getAsJsonArray()) {
            JsonObject n = e.getAsJsonObject();
            if (n.get("NOTICE_ID").getAsString().equals(id)) {
                JsonObject o = new JsonObject();
                o.addProperty("STATUS", "1");
                o.addProperty("NEWS_MAIN_TITLE", n.get("TITLE").getAsString());
                o.addProperty("NOTICE_CONT", n.get("NOTICE_CONT").getAsString());
                return o;
            }
        }
        throw new GatewayException("NT001", "公告不存在");
    }

    private static JsonObject products(File dir) throws GatewayException {
        List<JsonObject> all = new ArrayList<>();
        for (JsonElement e : read(new File(dir, "launcher.json")).getAsJsonObject().getAsJsonArray("products")) {
            all.add(e.getAsJsonObject());
        }
        all.sort((a, b) -> Integer.compare(a.get("SORT").getAsInt(), b.get("SORT").getAsInt()));
        JsonArray home = new JsonArray();
        JsonArray finance = new JsonArray();
        for (JsonObject p : all) {
            if ("Y".equals(p.get("HOME").getAsString())) home.add(p);
            if ("Y".equals(p.get("FINANCE").getAsString())) finance.add(p);
        }
        JsonObject o = new JsonObject();
        o.add("HOME_LIST", home);
        o.add("FINANCE_LIST", finance);
        return o;
    }

    private static JsonElement read(File file) throws GatewayException {
        try {
            return JsonParser.parseString(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new GatewayException("DATA001", "数据读取失败");
        }
    }
}
