package gateway;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * The analytics collect service (behaviour and crash records), at
 * {@code <collectBaseUrl>/common/behavior/transMsg.do} with the collect base {@code <base>/collect}.
 * Takes a JSON array of records (plain or SM2/SM4-encrypted), checks every record has a log
 * version and a known type (mt 1..7; a crash, mt 5, must carry its log csl), stores them all and
 * answers {"STATUS":"1"}; a bad batch is refused whole.
 */
public class AnalyticsEndpoints {
    public static final String COLLECT_PATH = "/collect/common/behavior/transMsg.do";
    private static final Map<GatewayServer, List<JsonObject>> STORE = Collections.synchronizedMap(new WeakHashMap<>());

    static void register(GatewayServer server) {
        server.register(COLLECT_PATH, request -> {
            JsonElement list = request.body.get("LIST");
            if (list == null || !list.isJsonArray() || list.getAsJsonArray().size() == 0) {
                throw new GatewayException("collect.data.empty", "无统计数据");
            }
            JsonArray records = list.getAsJsonArray();
            for (JsonElement e : records) {
                if (!e.isJsonObject()) {
                    throw new GatewayException("collect.data.error", "统计数据格式错误");
                }
                JsonObject r = e.getAsJsonObject();
                String mt = r.has("mt") ? r.get("mt").getAsString() : "";
                if (!r.has("mvn") || !mt.matches("[1-7]")) {
                    throw new GatewayException("collect.data.error", "统计数据类型错误");
                }
                if ("5".equals(mt) && (!r.has("csl") || r.get("csl").getAsString().isEmpty())) {
                    throw new GatewayException("collect.data.error", "崩溃日志为空");
                }
            }
            List<JsonObject> stored = records(server);
            synchronized (stored) {
                for (JsonElement e : records) {
                    stored.add(e.getAsJsonObject());
                }
            }
            JsonObject o = new JsonObject();
            o.addProperty("STATUS", "1");
            o.addProperty("COUNT", records.size());
            return o;
        });
    }

    /** The records this server has stored, in arrival order. */
    public static List<JsonObject> records(GatewayServer server) {
        return STORE.computeIfAbsent(server, s -> Collections.synchronizedList(new ArrayList<>()));
    }
}
