/*
 * Registration first writes the H5 cache files and the offline package zips into the data folder,
 * and it turns any IOException into an IllegalStateException. Only after that does it bind the
 * four handlers. The offline-package handler later rereads packages.json and hashes the zips
 * written at start, so it depends on that build having run.
 */
package gateway;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Gateway stand-in, web container area. Stands for the bank's H5 resource servers and the
 * life/mall sign services:
 * <ul>
 * <li>at start it builds, from {@code data/offline/<no>/} and {@code data/offline/packages.json},
 * the offline package zips ({@code <no>_<ver>/sign.json, info.json, web-app.zip}) under
 * {@code files/offline/}, and from {@code data/h5cache/blocks.json} the H5 cache version file and
 * block configs under {@code files/h5cache/} (MD5s of the listed files under {@code files/});</li>
 * <li>{@code common/getOfflinePackages.do}: the packages the client's APP_VERSION may use;</li>
 * <li>{@code life/topMallSign.do}, {@code life/navsValueAddEntrance.do}: signed form data;</li>
 * <li>{@code common/noticeListQry.do}: the notice list pages read through the H5 plugins
 * (httpPostProxy, getNativeCache), filtered by TYPE and paged.</li>
 * </ul>
 */
public class H5Endpoints {
    /** Shared secret of the sign services (the mall and life-service providers hold it too). */
    static final String SIGN_SECRET = "H5-PARTNER-SECRET";

    private H5Endpoints() {
    }

    static void register(GatewayServer server) {
        File data = server.getDataDir();
        try {
            buildH5Cache(data);
            buildOfflinePackages(data);
        } catch (IOException e) {
            throw new IllegalStateException("H5 data: " + e, e);
        }
        server.register("common/getOfflinePackages.do", r -> offlinePackages(server, r));
        server.register("life/topMallSign.do", H5Endpoints::mallSign);
        server.register("life/navsValueAddEntrance.do", H5Endpoints::lifeServiceEntrance);
        server.register("common/noticeListQry.do", r -> notices(data, r));
    }

    // ---- H5 cache: version file and block configs ----

    private static void buildH5Cache(File data) throws IOException {
        JsonObject blocks = read(new File(data, "h5cache/blocks.json")).getAsJsonObject();
        File out = new File(data, "files/h5cache");
        JsonObject version = new JsonObject();
        version.add("VERSION", blocks.get("VERSION"));
        JsonArray versionBlocks = new JsonArray();
        for (JsonElement e : blocks.getAsJsonArray("BLOCKS")) {
            JsonObject block = e.getAsJsonObject();
            JsonArray resources = new JsonArray();
            for (JsonElement f : block.getAsJsonArray("FILES")) {
                JsonObject res = new JsonObject();
                res.addProperty("URL", f.getAsString());
                res.addProperty("MD5", md5(Files.readAllBytes(new File(data, "files/" + f.getAsString()).toPath())));
                resources.add(res);
            }
            JsonObject conf = new JsonObject();
            conf.add("BLOCK_ID", block.get("BLOCK_ID"));
            conf.add("VERSION", block.get("VERSION"));
            conf.add("RESOURCES", resources);
            write(new File(out, "R/R." + block.get("BLOCK_ID").getAsInt() + ".conf"), conf.toString().getBytes(StandardCharsets.UTF_8));
            JsonObject v = new JsonObject();
            v.add("BLOCK_ID", block.get("BLOCK_ID"));
            v.add("VERSION", block.get("VERSION"));
            versionBlocks.add(v);
        }
        version.add("BLOCKS", versionBlocks);
        write(new File(out, "R.version"), version.toString().getBytes(StandardCharsets.UTF_8));
    }

    // ---- offline packages ----

    private static void buildOfflinePackages(File data) throws IOException {
        for (JsonElement e : read(new File(data, "offline/packages.json")).getAsJsonArray()) {
            JsonObject p = e.getAsJsonObject();
            String no = p.get("OFL_PACK_NO").getAsString();
            String name = no + "_" + p.get("OFL_PACK_VERSION").getAsString();
            byte[] webApp = zip(new File(data, "offline/" + no), "");
            JsonObject info = new JsonObject();
            info.addProperty("package_id", no);
            info.addProperty("version", p.get("OFL_PACK_VERSION").getAsString());
            byte[] infoBytes = info.toString().getBytes(StandardCharsets.UTF_8);
            JsonObject sign = new JsonObject();
            sign.addProperty("res_sign", md5(webApp));
            sign.addProperty("info_sign", md5(infoBytes));
            sign.addProperty("sign_alg", "MD5");
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
                entry(zip, name + "/sign.json", sign.toString().getBytes(StandardCharsets.UTF_8));
                entry(zip, name + "/info.json", infoBytes);
                entry(zip, name + "/web-app.zip", webApp);
            }
            write(new File(data, "files/offline/" + name + ".zip"), bytes.toByteArray());
        }
    }

    private static JsonObject offlinePackages(GatewayServer server, GatewayServer.Request r) throws GatewayException {
        String deviceId = r.param("DEVICE_ID");
        String appVersion = r.param("APP_VERSION");
        String deviceType = r.param("DEVICE_TYPE");
        if (deviceId == null || deviceId.isEmpty() || appVersion == null || appVersion.isEmpty()) {
            throw new GatewayException("offline.param.error", "设备号或版本号为空");
        }
        if (!"A".equals(deviceType) && !"I".equals(deviceType)) {
            throw new GatewayException("offline.param.error", "不支持的设备类型");
        }
        File data = server.getDataDir();
        JsonArray list = new JsonArray();
        try {
            for (JsonElement e : read(new File(data, "offline/packages.json")).getAsJsonArray()) {
                JsonObject p = e.getAsJsonObject().deepCopy();
                if (compareVersions(appVersion, p.remove("MIN_APP_VERSION").getAsString()) < 0) {
                    continue;
                }
                String name = p.get("OFL_PACK_NO").getAsString() + "_" + p.get("OFL_PACK_VERSION").getAsString();
                File zip = new File(data, "files/offline/" + name + ".zip");
                p.addProperty("RES_URL", server.getResourceBaseUrl() + "/offline/" + name + ".zip");
                p.addProperty("RES_MD5", md5(Files.readAllBytes(zip.toPath())));
                list.add(p);
            }
        } catch (IOException e) {
            throw new GatewayException("offline.data.error", "离线包信息读取失败");
        }
        JsonObject o = new JsonObject();
        o.add("LIST", list);
        return o;
    }

    /** -1, 0 or 1 for dotted numeric versions ("1.0.2" &lt; "1.0.10"). */
    static int compareVersions(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int p = i < x.length ? Integer.parseInt(x[i].replaceAll("\\D", "0")) : 0;
            int q = i < y.length ? Integer.parseInt(y[i].replaceAll("\\D", "0")) : 0;
            if (p != q) {
                return p < q ? -1 : 1;
            }
        }
        return 0;
    }

    // ---- sign services ----

    /**
     * The mall sign: the customer's mobile (session attribute CUST_MOBILE, set at login; empty
     * for a guest) and MD5(secret|mobile|CLIENT_NO|REQ_TIME) of the request's common params.
     */
    private static JsonObject mallSign(GatewayServer.Request r) throws GatewayException {
        String clientNo = r.param("CLIENT_NO");
        String reqTime = r.param("REQ_TIME");
        if (clientNo == null || reqTime == null) {
            throw new GatewayException("life.param.error", "缺少客户端信息");
        }
        Object mobile = r.session.attributes.get("CUST_MOBILE");
        String custMobile = mobile == null ? "" : mobile.toString();
        JsonObject o = new JsonObject();
        o.addProperty("CUST_MOBILE", custMobile);
        o.addProperty("SIGN", md5((SIGN_SECRET + "|" + custMobile + "|" + clientNo + "|" + reqTime).getBytes(StandardCharsets.UTF_8)));
        return o;
    }

    /**
     * The life-service entrance: data = Base64 of {page, cityName, clientNo, nonce}, key =
     * MD5(secret + data). A page is required.
     */
    private static JsonObject lifeServiceEntrance(GatewayServer.Request r) throws GatewayException {
        String page = r.param("page");
        if (page == null || page.trim().isEmpty() || "null".equals(page)) {
            throw new GatewayException("life.param.error", "生活服务页面为空");
        }
        JsonObject payload = new JsonObject();
        payload.addProperty("page", page);
        payload.addProperty("cityName", r.param("cityName") == null ? "" : r.param("cityName"));
        payload.addProperty("clientNo", r.param("CLIENT_NO"));
        payload.addProperty("nonce", UUID.randomUUID().toString().replace("-", ""));
        String dataText = java.util.Base64.getEncoder().encodeToString(payload.toString().getBytes(StandardCharsets.UTF_8));
        JsonObject o = new JsonObject();
        o.addProperty("key", md5((SIGN_SECRET + dataText).getBytes(StandardCharsets.UTF_8)));
        o.addProperty("data", dataText);
        return o;
    }

    // ---- notices ----

    private static JsonObject notices(File data, GatewayServer.Request r) throws GatewayException {
        String type = r.param("TYPE");
        int pageNo, pageSize;
        try {
            pageNo = r.param("PAGE_NO") == null ? 1 : Integer.parseInt(r.param("PAGE_NO"));
            pageSize = r.param("PAGE_SIZE") == null ? 10 : Integer.parseInt(r.param("PAGE_SIZE"));
        } catch (NumberFormatException e) {
            throw new GatewayException("notice.param.error", "分页参数错误");
        }
        if (pageNo < 1 || pageSize < 1) {
            throw new GatewayException("notice.param.error", "分页参数错误");
        }
        List<JsonElement> matched = new ArrayList<>();
        try {
            for (JsonElement e : read(new File(data, "h5/notices.json")).getAsJsonArray()) {
                if (type == null || type.isEmpty() || type.equals(e.getAsJsonObject().get("TYPE").getAsString())) {
                    matched.add(e);
                }
            }
        } catch (IOException e) {
            throw new GatewayException("notice.data.error", "公告读取失败");
        }
        JsonArray list = new JsonArray();
        for (int i = (pageNo - 1) * pageSize; i < Math.min(matched.size(), pageNo * pageSize); i++) {
            list.add(matched.get(i));
        }
        JsonObject o = new JsonObject();
        o.addProperty("TOTAL", matched.size());
        o.add("LIST", list);
        return o;
    }

    // ---- helpers ----

    private static JsonElement read(File file) throws IOException {
        return JsonParser.parseString(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
    }

    /** Written to a temporary file and moved, so a reader never sees half a file. */
    private static void write(File file, byte[] bytes) throws IOException {
        file.getParentFile().mkdirs();
        File tmp = File.createTempFile(file.getName(), ".tmp", file.getParentFile());
        Files.write(tmp.toPath(), bytes);
        Files.move(tmp.toPath(), file.toPath(), StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE);
    }

    private static byte[] zip(File dir, String prefix) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            addDir(zip, dir, prefix);
        }
        return bytes.toByteArray();
    }

    private static void addDir(ZipOutputStream zip, File dir, String prefix) throws IOException {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        java.util.Arrays.sort(files);
        for (File f : files) {
            if (f.isDirectory()) {
                addDir(zip, f, prefix + f.getName() + "/");
            } else {
                entry(zip, prefix + f.getName(), Files.readAllBytes(f.toPath()));
            }
        }
    }

    private static void entry(ZipOutputStream zip, String name, byte[] bytes) throws IOException {
        ZipEntry entry = new ZipEntry(name);
        entry.setTime(0);
        zip.putNextEntry(entry);
        zip.write(bytes);
        zip.closeEntry();
    }

    static String md5(byte[] bytes) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(bytes)) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
