package gateway;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the bank's HTTP gateway, on 127.0.0.1. Service requests go to
 * {@code /mbank/<path>} in the envelope {"head":{H_CHNL_ID,H_UPS_SID,...},"body":...}; the body is
 * plain JSON (NULL), "SM2(key)|SM4(key,json)" (SM_V1) or "token|SM4(key,json)" (SM_V2, key from
 * {@code common/handshake.do}). Answers come in the same envelope, the body encrypted with the
 * request's key. Files under {@code data/files} are served at {@code /resource/}.
 */
public class GatewayServer {
    public static final String SUCCESS = "1";
    public static final String SERVICE_PATH = "/mbank/";
    public static final String RESOURCE_PATH = "/resource/";
    /** Seconds a handshake token lives. */
    public static final long TOKEN_EXPIRY = 300;

    /** One request as an endpoint sees it. */
    public static class Request {
        public final String path;
        public final JsonObject head;
        public final JsonObject body;
        public final Map<String, String> query;
        public final Session session;

        Request(String path, JsonObject head, JsonObject body, Map<String, String> query, Session session) {
            this.path = path;
            this.head = head;
            this.body = body;
            this.query = query;
            this.session = session;
        }

        public String param(String key) {
            JsonElement e = body.get(key);
            return e == null || e.isJsonNull() ? null : e.getAsString();
        }
    }

    /** Server-side session of one H_UPS_SID. */
    public static class Session {
        public final String id;
        public final Map<String, Object> attributes = new ConcurrentHashMap<>();

        Session(String id) {
            this.id = id;
        }
    }

    public interface Endpoint {
        JsonObject handle(Request request) throws GatewayException;
    }

    /** An endpoint answering raw bytes (an image) instead of the envelope. */
    public interface RawEndpoint {
        byte[] handle(Request request) throws GatewayException;
    }

    private final HttpServer server;
    private final Map<String, Endpoint> endpoints = new ConcurrentHashMap<>();
    private final java.util.Set<String> downloads = ConcurrentHashMap.newKeySet();
    private final Map<String, RawEndpoint> rawEndpoints = new ConcurrentHashMap<>();
    private final Map<String, String> tokens = new ConcurrentHashMap<>();
    private final Map<String, Session> sessions = new ConcurrentHashMap<>();
    /** Paths of the requests answered, in order: each is added once its handler is done, just before the answer goes out. */
    public final List<String> received = new CopyOnWriteArrayList<>();
    private final File dataDir;

    public GatewayServer(int port) throws IOException {
        dataDir = new File(System.getProperty("gateway.data", "stubs/gateway/data"));
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::dispatch);
        register("common/handshake.do", null);
        register("common/sysDate.do", r -> {
            JsonObject o = new JsonObject();
            o.addProperty("TIMESTAMP", String.valueOf(System.currentTimeMillis()));
            return o;
        });
        AnalyticsEndpoints.register(this);
        HkeEndpoints.register(this);
        CommonEndpoints.register(this);
        H5Endpoints.register(this);
        BranchEndpoints.register(this);
        LoginEndpoints.register(this);
        DemoEndpoints.register(this);
        LauncherEndpoints.register(this);
    }

    public GatewayServer start() {
        server.start();
        return this;
    }

    public void stop() {
        server.stop(0);
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public String getBaseUrl() {
        return "http://127.0.0.1:" + getPort();
    }

    public String getServiceBaseUrl() {
        return getBaseUrl() + "/mbank";
    }

    public String getResourceBaseUrl() {
        return getBaseUrl() + "/resource";
    }

    public File getDataDir() {
        return dataDir;
    }

    /** A service path that answers with the file of data/files its query's fileName names. */
    public void registerDownload(String path) {
        downloads.add(path);
    }

    public void register(String path, Endpoint endpoint) {
        endpoints.put(path, endpoint == null ? r -> null : endpoint);
    }

    public void registerRaw(String path, RawEndpoint endpoint) {
        rawEndpoints.put(path, endpoint);
        endpoints.put(path, r -> null);
    }

    private void dispatch(HttpExchange exchange) throws IOException {
        String uriPath = exchange.getRequestURI().getPath();
        try {
            if (uriPath.startsWith(RESOURCE_PATH)) {
                sendFile(exchange, uriPath.substring(RESOURCE_PATH.length()));
                return;
            }
            String path = uriPath.startsWith(SERVICE_PATH) ? uriPath.substring(SERVICE_PATH.length()) : uriPath;
            if (downloads.contains(path)) {
                sendFile(exchange, parseQuery(exchange.getRequestURI().getRawQuery()).get("fileName"));
                return;
            }
            if (!endpoints.containsKey(path)) {
                send(exchange, 404, "not found".getBytes(StandardCharsets.UTF_8));
                return;
            }
            if ("common/handshake.do".equals(path)) {
                handshake(exchange);
            } else {
                service(exchange, path);
            }
        } catch (Exception e) {
            send(exchange, 500, String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    /** Answers with a file of data/files, or 404 when it is missing or outside that folder. */
    private void sendFile(HttpExchange exchange, String name) throws IOException {
        File files = new File(dataDir, "files");
        File file = name == null ? null : new File(files, name);
        if (file == null || !file.getCanonicalPath().startsWith(files.getCanonicalPath() + File.separator) || !file.isFile()) {
            send(exchange, 404, "not found".getBytes(StandardCharsets.UTF_8));
        } else {
            send(exchange, 200, Files.readAllBytes(file.toPath()));
        }
    }

    private void handshake(HttpExchange exchange) throws IOException {
        Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
        JsonObject head = new JsonObject();
        JsonObject body = new JsonObject();
        try {
            String key = GatewayCrypto.sm2Decrypt(query.get("secret"));
            if (key.length() != 16) {
                throw new IllegalArgumentException("key length");
            }
            String token = UUID.randomUUID().toString().replace("-", "");
            tokens.put(token, key);
            head.addProperty("H_STATUS", SUCCESS);
            head.addProperty("H_MSG", "success");
            body.addProperty("TIMESTAMP", String.valueOf(System.currentTimeMillis()));
            body.addProperty("expiry", String.valueOf(TOKEN_EXPIRY));
            body.addProperty("token", token);
        } catch (Exception e) {
            head.addProperty("H_STATUS", "security.sercret.error");
            head.addProperty("H_MSG", "密钥交换失败");
        }
        JsonObject envelope = new JsonObject();
        envelope.add("head", head);
        envelope.add("body", body);
        send(exchange, 200, envelope.toString().getBytes(StandardCharsets.UTF_8));
    }

    private void service(HttpExchange exchange, String path) throws IOException {
        String raw = new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8);
        JsonElement parsed = raw.trim().isEmpty() ? new JsonObject() : tryParse(raw);
        boolean envelope = parsed != null && parsed.isJsonObject()
                && parsed.getAsJsonObject().has("head") && parsed.getAsJsonObject().has("body");
        JsonObject reqHead = envelope ? parsed.getAsJsonObject().getAsJsonObject("head") : new JsonObject();
        JsonElement reqBody = envelope ? parsed.getAsJsonObject().get("body") : (parsed != null ? parsed : null);
        String encrypted = reqBody == null ? raw : (reqBody.isJsonPrimitive() ? reqBody.getAsString() : null);

        JsonObject head = new JsonObject();
        String key = null;
        JsonElement result = null;
        String sid = reqHead.has("H_UPS_SID") ? reqHead.get("H_UPS_SID").getAsString() : "";
        Session session = sessions.get(sid);
        if (session == null) {
            session = new Session(UUID.randomUUID().toString().replace("-", ""));
            sessions.put(session.id, session);
        }
        head.addProperty("H_UPS_SID", session.id);
        try {
            JsonObject body;
            if (encrypted != null) {
                int bar = encrypted.indexOf('|');
                if (bar < 0) {
                    throw new GatewayException("security.data.error", "报文格式错误");
                }
                String prefix = encrypted.substring(0, bar);
                key = tokens.get(prefix);
                if (key == null) {
                    if (prefix.length() < 200) {
                        throw new GatewayException("security.sercret.empty", "会话密钥已失效，请重新握手");
                    }
                    try {
                        key = GatewayCrypto.sm2Decrypt(prefix);
                    } catch (Exception e) {
                        throw new GatewayException("security.data.error", "报文解密失败");
                    }
                }
                try {
                    body = asObject(JsonParser.parseString(GatewayCrypto.sm4Decrypt(key, encrypted.substring(bar + 1))));
                } catch (Exception e) {
                    key = null;
                    throw new GatewayException("security.data.error", "报文解密失败");
                }
            } else {
                body = reqBody != null ? asObject(reqBody) : new JsonObject();
            }
            Request request = new Request(path, reqHead, body, parseQuery(exchange.getRequestURI().getRawQuery()), session);
            if (rawEndpoints.containsKey(path)) {
                send(exchange, 200, rawEndpoints.get(path).handle(request));
                return;
            }
            result = endpoints.get(path).handle(request);
            head.addProperty("H_STATUS", SUCCESS);
            head.addProperty("H_MSG", "交易成功");
        } catch (GatewayException e) {
            head.addProperty("H_STATUS", e.status);
            head.addProperty("H_MSG", e.getMessage());
        }
        if (result == null) {
            result = new JsonObject();
        }
        JsonElement outBody = result;
        if (key != null) {
            try {
                outBody = new com.google.gson.JsonPrimitive(GatewayCrypto.sm4Encrypt(key, result.toString()));
            } catch (Exception e) {
                throw new IOException(e);
            }
        }
        String answer;
        if (envelope) {
            JsonObject out = new JsonObject();
            out.add("head", head);
            out.add("body", outBody);
            answer = out.toString();
        } else {
            answer = outBody.isJsonPrimitive() ? outBody.getAsString() : outBody.toString();
        }
        send(exchange, 200, answer.getBytes(StandardCharsets.UTF_8));
    }

    /** A JSON array body (the collect endpoint's records) is handed on as {"LIST": [...]}. */
    private static JsonObject asObject(JsonElement e) {
        if (e.isJsonObject()) {
            return e.getAsJsonObject();
        }
        JsonObject o = new JsonObject();
        if (e.isJsonArray()) {
            o.add("LIST", e);
        }
        return o;
    }

        private static JsonElement tryParse(String raw) {
        try {
            return JsonParser.parseString(raw);
        } catch (Exception e) {
            return null;
        }
    }

    static Map<String, String> parseQuery(String query) {
        Map<String, String> map = new ConcurrentHashMap<>();
        if (query == null) {
            return map;
        }
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                map.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return map;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) != -1) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private void send(HttpExchange exchange, int code, byte[] data) throws IOException {
        String uriPath = exchange.getRequestURI().getPath();
        if (!uriPath.startsWith(RESOURCE_PATH)) {
            received.add(uriPath.startsWith(SERVICE_PATH) ? uriPath.substring(SERVICE_PATH.length()) : uriPath);
        }
        exchange.sendResponseHeaders(code, data.length == 0 ? -1 : data.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(data);
        }
    }

    /** Starts the stand-in on the given port (default 8090) until the process ends. */
    public static void main(String[] args) throws IOException {
        GatewayServer server = new GatewayServer(args.length > 0 ? Integer.parseInt(args[0]) : 8090).start();
        System.out.println("gateway stand-in on " + server.getServiceBaseUrl());
    }
}
