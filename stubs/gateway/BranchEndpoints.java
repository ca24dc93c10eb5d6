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
import java.util.Comparator;
import java.util.List;

/**
 * Gateway stand-in: the branch finder's endpoints, from data/branches.json (the banks it serves,
 * the area tree and the branches with their town, type and position). Near query: branches within
 * DISTANCE km (empty: any) of MY_POS_X/MY_POS_Y (lat/lng), nearest first; area query: the branches
 * of TOWN_CODE. Both filter by BRCH_TYPE and KEY_WORDS (name or address) and page by NEXT_KEY (the
 * page number, from 1) and PAGE_SIZE; the answer's NEXT_KEY is the next page, empty on the last.
 */
final class BranchEndpoints {

    private BranchEndpoints() {
    }

    static void register(GatewayServer server) {
        final File file = new File(server.getDataDir(), "branches.json");
        server.register("common/branchesAreaQuery.do", r -> {
            JsonObject data = load(file, r);
            JsonObject o = new JsonObject();
            o.add("provList", data.get("areas"));
            return o;
        });
        server.register("common/nearQueryBranches.do", r -> query(load(file, r), r, true));
        server.register("common/areaQueryBranches.do", r -> query(load(file, r), r, false));
    }

    private static JsonObject load(File file, GatewayServer.Request r) throws GatewayException {
        JsonObject data;
        try {
            data = JsonParser.parseString(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (IOException e) {
            throw new GatewayException("branch.data", "网点数据不可用");
        }
        String incorp = r.param("INCORP_NO");
        for (JsonElement e : data.getAsJsonArray("INCORP_NO")) {
            if (e.getAsString().equals(incorp)) {
                return data;
            }
        }
        throw new GatewayException("common.incorp.invalid", "法人机构号不存在");
    }

    private static JsonObject query(JsonObject data, GatewayServer.Request r, boolean near) throws GatewayException {
        int page = number(r.param("NEXT_KEY"), 1, "NEXT_KEY");
        int size = number(r.param("PAGE_SIZE"), 10, "PAGE_SIZE");
        if (page < 1 || size < 1) {
            throw new GatewayException("common.param.invalid", "分页参数错误");
        }
        String type = blank(r.param("BRCH_TYPE")) ? null : r.param("BRCH_TYPE");
        String words = blank(r.param("KEY_WORDS")) ? null : r.param("KEY_WORDS").trim();
        String town = r.param("TOWN_CODE");
        if (!near && blank(town)) {
            throw new GatewayException("common.param.invalid", "请选择区域");
        }
        boolean hasPos = !blank(r.param("MY_POS_X")) && !blank(r.param("MY_POS_Y"));
        if (near && !hasPos) {
            throw new GatewayException("common.param.invalid", "未获取到当前位置");
        }
        double lat = hasPos ? decimal(r.param("MY_POS_X")) : 0;
        double lng = hasPos ? decimal(r.param("MY_POS_Y")) : 0;
        double limit = near && !blank(r.param("DISTANCE")) ? decimal(r.param("DISTANCE")) : Double.MAX_VALUE;

        List<JsonObject> found = new ArrayList<>();
        for (JsonElement e : data.getAsJsonArray("branches")) {
            JsonObject b = e.getAsJsonObject().deepCopy();
            if (type != null && !type.equals(b.get("BRCH_TYPE").getAsString())) {
                continue;
            }
            if (!near && !town.equals(b.get("TOWN_CODE").getAsString())) {
                continue;
            }
            if (words != null && !b.get("BRCH_NAME").getAsString().contains(words) && !b.get("BRCH_ADDR").getAsString().contains(words)) {
                continue;
            }
            if (hasPos) {
                double km = km(lat, lng, b.get("BRCH_POS_X").getAsDouble(), b.get("BRCH_POS_Y").getAsDouble());
                if (km > limit) {
                    continue;
                }
                b.addProperty("BRCH_DISTANCE", String.format("%.3f", km));
            }
            b.remove("TOWN_CODE");
            found.add(b);
        }
        if (hasPos) {
            found.sort(Comparator.comparingDouble(b -> Double.parseDouble(b.get("BRCH_DISTANCE").getAsString())));
        }
        JsonArray list = new JsonArray();
        int from = (page - 1) * size;
        for (int i = from; i < Math.min(found.size(), from + size); i++) {
            list.add(found.get(i));
        }
        JsonObject o = new JsonObject();
        o.add("LIST", list);
        o.addProperty("TOTAL_NUM", String.valueOf(found.size()));
        o.addProperty("NEXT_KEY", from + size < found.size() ? String.valueOf(page + 1) : "");
        return o;
    }

    private static boolean blank(String s) {
        return s == null || s.trim().isEmpty();
    }

    private static int number(String s, int dflt, String name) throws GatewayException {
        if (blank(s)) {
            return dflt;
        }
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            throw new GatewayException("common.param.invalid", name + "格式错误");
        }
    }

    private static double decimal(String s) throws GatewayException {
        try {
            return Double.parseDouble(s.trim());
        } catch (NumberFormatException e) {
            throw new GatewayException("common.param.invalid", "坐标或距离格式错误");
        }
    }

    /** Great-circle distance in km. */
    private static double km(double lat1, double lng1, double lat2, double lng2) {
        double p1 = Math.toRadians(lat1);
        double p2 = Math.toRadians(lat2);
        double dp = p2 - p1;
        double dl = Math.toRadians(lng2 - lng1);
        double h = Math.sin(dp / 2) * Math.sin(dp / 2) + Math.cos(p1) * Math.cos(p2) * Math.sin(dl / 2) * Math.sin(dl / 2);
        return 2 * 6371.0 * Math.asin(Math.min(1, Math.sqrt(h)));
    }
}
