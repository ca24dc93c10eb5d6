package gateway;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Gateway stand-in: the common functions' endpoints, answered from the data files in data/
 * (bank.json, menus.json, banners.json, products.json, agreement.json, splash.json, skins.json,
 * version.json). Every request must name the bank's INCORP_NO and a channel it serves. A cache
 * type's version is the MD5 of the data file it caches, so it changes whenever the file does.
 */
final class CommonEndpoints {

    /** Cache type, its name and the data file it stands for. */
    private static final String[][] CACHES = {
            {"SP", "启动页广告", "splash.json"},
            {"MN", "动态菜单", "menus.json"},
            {"BN", "轮播图", "banners.json"},
            {"PT", "产品分类", "products.json"},
            {"XY", "隐私协议", "agreement.json"},
    };

    /** Where the privacy agreement's PDF is downloaded from (a service path). */
    static final String DOWNLOAD_PATH = "common/file/download.do";

    private CommonEndpoints() {
    }

    static void register(GatewayServer server) {
        final File dir = server.getDataDir();
        server.register("app/cacheVerListQry.do", r -> cacheVersions(dir, r));
        server.register("commonEm/menuAllListQry.do", r -> menus(server, r));
        server.register("common/BannerADQry.do", r -> banners(dir, r));
        server.register("commonEm/prdtRecommendQry.do", r -> products(dir, r));
        server.register("common/ysxyQry.do", r -> agreement(dir, r));
        server.register("app/appStartListQry.do", r -> splash(dir, r));
        server.register("topic/getActivityTopicInfo.do", r -> skins(dir, r));
        server.register("app/appVerQry.do", r -> version(server, r));
        server.registerDownload(DOWNLOAD_PATH);
    }

    private static JsonObject cacheVersions(File dir, GatewayServer.Request r) throws GatewayException {
        checkBank(dir, r);
        JsonArray list = new JsonArray();
        for (String[] cache : CACHES) {
            JsonObject o = new JsonObject();
            o.addProperty("CACHE_TYPE", cache[0]);
            o.addProperty("CACHE_NAME", cache[1]);
            o.addProperty("CACHE_VER_ID", md5(read(dir, cache[2]).toString()));
            list.add(o);
        }
        return list("LIST", list);
    }

    /** Menus for the client's version: a menu with MIN_VER above CLIENT_VER is left out. */
    private static JsonObject menus(GatewayServer server, GatewayServer.Request r) throws GatewayException {
        File dir = server.getDataDir();
        checkBank(dir, r);
        String clientVer = required(r, "CLIENT_VER");
        JsonObject data = read(dir, "menus.json");
        JsonArray menus = new JsonArray();
        List<String> ids = new ArrayList<>();
        for (JsonElement e : data.getAsJsonArray("MENU_LIST")) {
            JsonObject menu = e.getAsJsonObject();
            if (!menu.has("MIN_VER") || compareVersions(clientVer, menu.get("MIN_VER").getAsString()) >= 0) {
                menus.add(menu);
                ids.add(menu.get("MENU_ID").getAsString());
            }
        }
        JsonArray classes = new JsonArray();
        for (JsonElement e : data.getAsJsonArray("CLASS_LIST")) {
            if (ids.contains(e.getAsJsonObject().get("MENU_ID").getAsString())) {
                classes.add(e);
            }
        }
        JsonObject o = new JsonObject();
        o.add("MENU_LIST", menus);
        o.add("CLASS_LIST", classes);
        o.addProperty("RESOURCE_ADDRESS", server.getResourceBaseUrl() + "/");
        return o;
    }

    /** Banners of one BANNER_CODE, or of every code for EM99, in BANNER_SORT order. */
    private static JsonObject banners(File dir, GatewayServer.Request r) throws GatewayException {
        checkBank(dir, r);
        String code = required(r, "BANNER_CODE");
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement e : read(dir, "banners.json").getAsJsonArray("LIST")) {
            JsonObject banner = e.getAsJsonObject();
            if ("EM99".equals(code) || code.equals(banner.get("BANNER_CODE").getAsString())) {
                found.add(banner);
            }
        }
        found.sort((a, b) -> a.get("BANNER_SORT").getAsInt() - b.get("BANNER_SORT").getAsInt());
        JsonArray list = new JsonArray();
        found.forEach(list::add);
        return list("LIST", list);
    }

    /** Product classes per page, without the products the client's version cannot show. */
    private static JsonObject products(File dir, GatewayServer.Request r) throws GatewayException {
        checkBank(dir, r);
        String clientVer = required(r, "LGN_CLIENT_VER");
        JsonObject data = read(dir, "products.json");
        for (String page : data.keySet()) {
            for (JsonElement c : data.getAsJsonArray(page)) {
                JsonArray kept = new JsonArray();
                for (JsonElement p : c.getAsJsonObject().getAsJsonArray("prdtList")) {
                    JsonElement min = p.getAsJsonObject().get("MIN_ANDROID_VERSION_ID");
                    if (min == null || compareVersions(clientVer, min.getAsString()) >= 0) {
                        kept.add(p);
                    }
                }
                c.getAsJsonObject().add("prdtList", kept);
            }
        }
        return data;
    }

    /** The agreements in force, each with the service path its PDF downloads from. */
    private static JsonObject agreement(File dir, GatewayServer.Request r) throws GatewayException {
        checkBank(dir, r);
        JsonArray list = new JsonArray();
        for (JsonElement e : read(dir, "agreement.json").getAsJsonArray("LIST")) {
            JsonObject xy = e.getAsJsonObject();
            JsonObject o = new JsonObject();
            o.add("XY_NAME", xy.get("XY_NAME"));
            o.add("XY_VER", xy.get("XY_VER"));
            o.addProperty("XY_URL", DOWNLOAD_PATH + "?fileName=" + xy.get("FILE").getAsString());
            list.add(o);
        }
        return list("LIST", list);
    }

    /** Ads of the page type made for the screen's ratio bucket. */
    private static JsonObject splash(File dir, GatewayServer.Request r) throws GatewayException {
        checkBank(dir, r);
        String pageType = required(r, "PAGE_TYPE");
        String ratio = required(r, "ADAP_RATIO");
        JsonArray list = new JsonArray();
        for (JsonElement e : read(dir, "splash.json").getAsJsonArray("LIST")) {
            JsonObject ad = e.getAsJsonObject();
            if (pageType.equals(ad.get("PAGE_TYPE").getAsString()) && ratio.equals(ad.get("ADAP_RATIO").getAsString())) {
                list.add(ad);
            }
        }
        return list("LIST", list);
    }

    /**
     * Topics in force today (STATUS 1, BEGIN_DATE..END_DATE), and in TOPIC_BYID_LIST the topic the
     * user chose (SKIN_ID).
     */
    private static JsonObject skins(File dir, GatewayServer.Request r) throws GatewayException {
        checkBank(dir, r);
        String skinId = r.param("SKIN_ID");
        String today = new SimpleDateFormat("yyyyMMdd").format(new Date());
        JsonArray active = new JsonArray();
        JsonArray byId = new JsonArray();
        for (JsonElement e : read(dir, "skins.json").getAsJsonArray("TOPIC_LIST")) {
            JsonObject topic = e.getAsJsonObject();
            if (!"1".equals(topic.get("STATUS").getAsString())) {
                continue;
            }
            if (topic.get("TOPIC_ID").getAsString().equals(skinId)) {
                byId.add(topic);
            }
            if (today.compareTo(topic.get("BEGIN_DATE").getAsString()) >= 0
                    && today.compareTo(topic.get("END_DATE").getAsString()) <= 0) {
                active.add(topic);
            }
        }
        JsonObject o = new JsonObject();
        o.add("TOPIC_ACTIVITY_LIST", active);
        o.add("TOPIC_BYID_LIST", byId);
        return o;
    }

    /**
     * The latest version for the client's system: UPD_FLAG 0 (forced) below the lowest supported
     * version, 2 (optional) below the latest, 1 (none) otherwise. Its APP_VER_URL, a service path
     * in the data file, is answered as a full address of this server.
     */
    private static JsonObject version(GatewayServer server, GatewayServer.Request r) throws GatewayException {
        File dir = server.getDataDir();
        checkBank(dir, r);
        String os = required(r, "CLIENT_OS");
        String now = required(r, "APP_VER_NOW");
        JsonObject data = read(dir, "version.json");
        if (!data.has(os)) {
            throw new GatewayException("app.os.error", "不支持的客户端系统");
        }
        JsonObject latest = data.getAsJsonObject(os);
        JsonObject o = new JsonObject();
        o.add("APP_VER_NO", latest.get("APP_VER_NO"));
        o.add("APP_VER_DESC", latest.get("APP_VER_DESC"));
        o.addProperty("APP_VER_URL", server.getServiceBaseUrl() + "/" + latest.get("APP_VER_URL").getAsString());
        String flag;
        if (compareVersions(now, latest.get("MIN_VER_NO").getAsString()) < 0) {
            flag = "0";
        } else if (compareVersions(now, latest.get("APP_VER_NO").getAsString()) < 0) {
            flag = "2";
        } else {
            flag = "1";
        }
        o.addProperty("UPD_FLAG", flag);
        return o;
    }

    private static void checkBank(File dir, GatewayServer.Request r) throws GatewayException {
        JsonObject bank = read(dir, "bank.json");
        if (!bank.get("INCORP_NO").getAsString().equals(r.param("INCORP_NO"))) {
            throw new GatewayException("common.incorp.error", "机构号不存在");
        }
        String channel = r.param("CHNL_TYPE");
        for (JsonElement c : bank.getAsJsonArray("CHNL_TYPE")) {
            if (c.getAsString().equals(channel)) {
                return;
            }
        }
        throw new GatewayException("common.chnl.error", "渠道未开通");
    }

    private static String required(GatewayServer.Request r, String key) throws GatewayException {
        String value = r.param(key);
        if (value == null || value.trim().isEmpty()) {
            throw new GatewayException("common.param.error", "缺少参数" + key);
        }
        return value;
    }

    /** Compares dotted versions part by part as numbers; a missing part counts as 0. */
    static int compareVersions(String a, String b) {
        String[] pa = a.split("\\.");
        String[] pb = b.split("\\.");
        for (int i = 0; i < Math.max(pa.length, pb.length); i++) {
            int x = i < pa.length ? Integer.parseInt(pa[i].trim()) : 0;
            int y = i < pb.length ? Integer.parseInt(pb[i].trim()) : 0;
            if (x != y) {
                return x < y ? -1 : 1;
            }
        }
        return 0;
    }

    private static JsonObject list(String key, JsonArray list) {
        JsonObject o = new JsonObject();
        o.add(key, list);
        return o;
    }

    private static JsonObject read(File dir, String name) throws GatewayException {
        try {
            return JsonParser.parseString(new String(Files.readAllBytes(new File(dir, name).toPath()),
                    StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (IOException e) {
            throw new GatewayException("common.data.error", "数据文件缺失：" + name);
        }
    }

    private static String md5(String text) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, d));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
