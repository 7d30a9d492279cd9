/*
 * Stand-in for the app's cloud backend: a small Parse-style server (POST <endpoint>functions/<name>,
 * <endpoint>logout, <endpoint>requestPasswordReset; uploads by their "opName" to <endpoint>upload) and the activation
 * server's functions, run on this machine's loopback address for tests and local runs. It keeps
 * what the app uploads in memory and answers with what was stored or configured. The licence
 * functions (activateAppV2, getAppAccess, deactivateApp) are always refused (the request is kept, as above).
 *
 * Start: see README ("Cloud backend stand-in"); arguments: [PORT [CONFIG.json]].
 * Config (JSON, all optional): companies {appAuthCode: {bottlerName, appId, bottlerId, endpoint}},
 * configs {}, scsAccessKeys {}, entities {opName: [records]}, gatewayBatches {ctrlId: [batches]},
 * controllerReads {ctrlId: [reads]}, storekeepers [{username, password, email, ...}] (self sign-ups join them).
 */
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.UUID;

public final class ParseBackend {

    /** A Parse error: HTTP 400 with {"code", "error"}. */
    static final class ParseError extends Exception {
        final int code;

        ParseError(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    private static final Set<String> LICENCE_FUNCTIONS = Set.of("activateAppV2", "getAppAccess", "deactivateApp");
    private static final Set<String> REQUEST_FIELDS =
            Set.of("activationCode", "deviceId", "appType", "opName", "entityType", "keyField", "query.limit", "query.condition");

    private final JSONObject config;
    private final Map<String, List<JSONObject>> stored = new LinkedHashMap<>();
    private final Map<String, String> nonces = new HashMap<>();
    private final Map<String, String> accessTokens = new HashMap<>();
    private final Map<String, JSONObject> sessions = new HashMap<>();
    private final String startedAt = now();
    private HttpServer server;

    public ParseBackend(JSONObject config) {
        this.config = config;
    }

    /** Binds to the loopback address; port 0 picks a free one. */
    public ParseBackend start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/parse/", this::handle);
        server.start();
        return this;
    }

    public void stop() {
        server.stop(0);
    }

    /** The Parse endpoint, ending in "/" as the app's settings hold it. */
    public String endpoint() {
        return "http://" + server.getAddress().getAddress().getHostAddress() + ":" + server.getAddress().getPort() + "/parse/";
    }

    /** What the app sent under a function or upload name, in arrival order. */
    public synchronized List<JSONObject> stored(String name) {
        return new ArrayList<>(stored.getOrDefault(name, List.of()));
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring("/parse/".length());
        int status = 200;
        String body;
        try {
            if ("GET".equals(exchange.getRequestMethod()) && path.startsWith("stored/")) {
                body = new JSONArray(stored(path.substring("stored/".length()))).toString();
            } else {
                String text = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
                JSONObject params = text.isBlank() ? new JSONObject() : new JSONObject(text);
                Object result;
                synchronized (this) {
                    result = dispatch(path, params, exchange);
                }
                body = (result == null ? new JSONObject() : new JSONObject().put("result", result)).toString();
            }
        } catch (ParseError e) {
            status = 400;
            body = error(e.code, e.getMessage());
        } catch (JSONException e) {
            status = 400;
            body = error(107, "Invalid JSON: " + e.getMessage());
        } catch (RuntimeException e) {
            status = 500;
            body = error(1, String.valueOf(e));
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().add("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(bytes);
        }
    }

    private static String error(int code, String message) {
        try {
            return new JSONObject().put("code", code).put("error", message).toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private Object dispatch(String path, JSONObject p, HttpExchange exchange) throws ParseError, JSONException {
        String session = exchange.getRequestHeaders().getFirst("x-parse-session-token");
        if (path.startsWith("upload")) {
            String opName = p.optString("opName", path);
            if (!opName.startsWith("getLastUploaded")) return store(opName, p);
            // getLastUploadedSyos<Type>Timestamp: the last upload of that type for the beacon
            String type = opName.substring("getLastUploadedSyos".length(), opName.length() - "Timestamp".length());
            JSONArray last = new JSONArray();
            for (JSONObject r : stored.getOrDefault("uploadSyOS" + type, List.of())) {
                if (r.optString("macAddress").equals(p.optString("macAddress"))) {
                    last = new JSONArray().put(new JSONObject().put("timestamp", r.opt("timestamp")).put("rawTimestamp", r.opt("rawTimestamp")));
                }
            }
            return last;
        }
        if (path.equals("logout")) {
            sessions.remove(requireSession(session));
            return new JSONObject();
        }
        if (path.equals("requestPasswordReset")) {
            if (storekeeper("email", p.optString("email")) == null && storekeeper("username", p.optString("email")) == null) {
                throw new ParseError(205, "No user found with email " + p.optString("email") + ".");
            }
            store("requestPasswordReset", p);
            return new JSONObject();
        }
        if (!path.startsWith("functions/")) {
            throw new ParseError(119, "Unknown path: " + path);
        }
        String name = path.substring("functions/".length());
        if (LICENCE_FUNCTIONS.contains(name)) {
            store(name, p);
            throw new ParseError(141, name + " refused: this server grants no licence");
        }
        switch (name) {
            case "getCompanyDetails": {
                JSONObject company = config.optJSONObject("companies") == null ? null
                        : config.optJSONObject("companies").optJSONObject(p.optString("appAuthCode"));
                if (company == null) throw new ParseError(141, "Unknown activation code");
                JSONObject result = new JSONObject(company.toString());
                if (!result.has("endpoint")) result.put("endpoint", endpoint());
                return result;
            }
            case "getScsAccessKeys":
            case "getConfigs": {
                JSONObject configured = config.optJSONObject(name.equals("getConfigs") ? "configs" : "scsAccessKeys");
                return configured == null ? new JSONObject() : configured;
            }
            case "getAccessToken": {
                String key = p.optString("deviceId") + "/" + p.optString("opGroup");
                if (!p.has("nonce")) {
                    String nonce = UUID.randomUUID().toString();
                    nonces.put(key, nonce);
                    return nonce;
                }
                if (!p.optString("nonce").equals(nonces.remove(key)) || p.optString("hash").isEmpty()) {
                    throw new ParseError(141, "Invalid nonce");
                }
                String token = UUID.randomUUID().toString();
                accessTokens.put(token, p.optString("opGroup"));
                return token;
            }
            case "assetTrackCheckIn":
                return store(name, p).put("serverUTC", System.currentTimeMillis());
            case "saveCoolerDataItem":
                return store(name, p);
            case "saveDailyCoolerData": {
                JSONObject record = new JSONObject(p.toString());
                if (p.opt("dailyData") instanceof String) record.put("dailyData", new JSONObject(p.getString("dailyData")));
                return store(name, record);
            }
            case "upsertEntity":
                return upsert(p.optString("entityType", p.optString("opName")), p.optString("keyField", null), p);
            case "claimCooler":
            case "updateCoolerOutlet":
                return upsert("claimCooler", "controllerId", p);
            case "getCoolerOutlet": {
                JSONObject claim = find("claimCooler", "controllerId", p.opt("controllerId"));
                return claim == null ? null : claim.opt("outletId");
            }
            case "createOutletAndSelfAssign": {
                JSONObject outlet = store("Outlet", p);
                outlet.put("outletId", outlet.getString("objectId"));
                return outlet;
            }
            case "getCoolerLatestDataTime": {
                long latest = 0;
                for (List<JSONObject> records : stored.values()) {
                    for (JSONObject r : records) {
                        if (p.opt("controllerId") != null && p.opt("controllerId").equals(r.opt("controllerId"))) {
                            latest = Math.max(latest, r.optLong("rawTimestamp"));
                        }
                    }
                }
                return new JSONObject().put("latestRawTimestamp", latest);
            }
            case "findEntity":
            case "getCoolerModelProductTypeInfo2":
            case "getAssetDisplayName": {
                String accessToken = exchange.getRequestHeaders().getFirst("wdtl-access-token");
                if (accessToken != null && !accessTokens.containsKey(accessToken)) {
                    throw new ParseError(141, "Invalid access token");
                }
                return query(name.equals("findEntity") ? p.optString("entityType", p.optString("opName")) : name, p);
            }
            case "gatewayConfigCheckin":
                return gatewayCheckin(p);
            case "storekeeperLogin": {
                JSONObject user = storekeeper("username", p.optString("username"));
                if (user == null || !user.optString("password").equals(p.optString("password"))) {
                    throw new ParseError(101, "Invalid username/password.");
                }
                JSONObject profile = new JSONObject(user.toString());
                profile.remove("password");
                profile.put("objectId", profile.optString("objectId", profile.optString("username")));
                String token = "r:" + UUID.randomUUID();
                profile.put("sessionToken", token);
                sessions.put(token, profile);
                return profile;
            }
            case "createStoreOwnerSelfSignup": {
                if (storekeeper("username", p.optString("username")) != null) return new JSONObject().put("accountExists", true);
                JSONObject user = new JSONObject(p.toString()).put("objectId", UUID.randomUUID().toString().replace("-", "").substring(0, 10));
                if (config.optJSONArray("storekeepers") == null) config.put("storekeepers", new JSONArray());
                config.getJSONArray("storekeepers").put(user);
                JSONObject profile = new JSONObject(user.toString()).put("fullname", p.optString("fullName")).put("appAuthCode", p.optString("activationCode"));
                profile.remove("password");
                return profile;
            }
            case "deleteStorekeeperUser": {
                requireSession(session);
                JSONArray users = config.optJSONArray("storekeepers");
                for (int i = 0; users != null && i < users.length(); i++) {
                    if (p.optString("objectId").equals(users.getJSONObject(i).optString("objectId", users.getJSONObject(i).optString("username")))) users.remove(i--);
                }
                sessions.remove(session);
                return new JSONObject();
            }
            case "refreshSession": {
                JSONObject profile = sessions.remove(requireSession(session));
                String token = "r:" + UUID.randomUUID();
                profile.put("sessionToken", token);
                sessions.put(token, profile);
                return new JSONObject().put("sessionToken", token);
            }
            default:
                throw new ParseError(141, "Invalid function: \"" + name + "\"");
        }
    }

    private String requireSession(String token) throws ParseError {
        if (token == null || !sessions.containsKey(token)) throw new ParseError(209, "Invalid session token");
        return token;
    }

    private JSONObject storekeeper(String field, String value) {
        JSONArray users = config.optJSONArray("storekeepers");
        for (int i = 0; users != null && i < users.length(); i++) {
            JSONObject user = users.optJSONObject(i);
            if (user != null && !value.isEmpty() && value.equals(user.optString(field))) return user;
        }
        return null;
    }

    private JSONObject store(String name, JSONObject p) throws JSONException {
        JSONObject record = new JSONObject(p.toString());
        String time = now();
        record.put("objectId", UUID.randomUUID().toString().replace("-", "").substring(0, 10)).put("createdAt", time).put("updatedAt", time);
        stored.computeIfAbsent(name, k -> new ArrayList<>()).add(record);
        return record;
    }

    private JSONObject find(String name, String keyField, Object key) {
        for (JSONObject r : stored.getOrDefault(name, List.of())) {
            if (key != null && key.equals(r.opt(keyField))) return r;
        }
        return null;
    }

    /** Updates the record whose keyField matches, or stores a new one. */
    private JSONObject upsert(String name, String keyField, JSONObject p) throws JSONException {
        JSONObject existing = keyField == null ? null : find(name, keyField, p.opt(keyField));
        if (existing == null) return store(name, p);
        for (Iterator<String> it = p.keys(); it.hasNext(); ) {
            String k = it.next();
            existing.put(k, p.get(k));
        }
        existing.put("updatedAt", now());
        return existing;
    }

    /** Configured and stored records of a set, filtered by plain fields and query.condition, up to query.limit. */
    private JSONArray query(String name, JSONObject p) throws JSONException {
        List<JSONObject> records = new ArrayList<>();
        JSONArray configured = config.optJSONObject("entities") == null ? null : config.optJSONObject("entities").optJSONArray(name);
        for (int i = 0; configured != null && i < configured.length(); i++) {
            JSONObject r = new JSONObject(configured.getJSONObject(i).toString());
            if (!r.has("updatedAt")) r.put("updatedAt", startedAt);
            records.add(r);
        }
        records.addAll(stored.getOrDefault(name, List.of()));
        JSONArray conditions = new JSONArray(p.optString("query.condition", "[]"));
        int limit = p.optInt("query.limit", Integer.MAX_VALUE);
        JSONArray result = new JSONArray();
        for (JSONObject r : records) {
            boolean match = true;
            for (Iterator<String> it = p.keys(); it.hasNext(); ) {
                String k = it.next();
                if (!REQUEST_FIELDS.contains(k) && !String.valueOf(p.get(k)).equals(String.valueOf(r.opt(k)))) match = false;
            }
            for (int i = 0; i < conditions.length(); i++) {
                JSONObject c = conditions.getJSONObject(i);
                int cmp = r.optString(c.getString("name")).compareTo(c.optString("value"));
                String op = c.optString("operator");
                if (op.equals("greaterThan") && cmp <= 0 || op.equals("lessThan") && cmp >= 0 || op.equals("equalTo") && cmp != 0) {
                    match = false;
                }
            }
            if (match && result.length() < limit) result.put(r);
        }
        return result;
    }

    /** Stores the responses the app sends and answers each asset with the batches and reads configured for it and not yet answered. */
    private JSONArray gatewayCheckin(JSONObject p) throws JSONException {
        store("gatewayConfigCheckin", p);
        JSONArray assets = p.optJSONArray("assets");
        JSONArray result = new JSONArray();
        for (int i = 0; assets != null && i < assets.length(); i++) {
            String ctrlId = assets.getJSONObject(i).optString("ctrlId");
            JSONArray batches = new JSONArray();
            JSONArray configured = config.optJSONObject("gatewayBatches") == null ? null
                    : config.optJSONObject("gatewayBatches").optJSONArray(ctrlId);
            for (int b = 0; configured != null && b < configured.length(); b++) {
                JSONObject batch = configured.getJSONObject(b);
                if (!answered(ctrlId, batch.optString("batchId"))) batches.put(batch);
            }
            JSONArray reads = config.optJSONObject("controllerReads") == null ? null
                    : config.optJSONObject("controllerReads").optJSONArray(ctrlId);
            result.put(new JSONObject().put("ctrlId", ctrlId).put("scBatches", batches)
                    .put("controllerReads", reads == null ? new JSONArray() : reads));
        }
        return result;
    }

    private boolean answered(String ctrlId, String batchId) {
        for (JSONObject checkin : stored.getOrDefault("gatewayConfigCheckin", List.of())) {
            JSONArray assets = checkin.optJSONArray("assets");
            for (int i = 0; assets != null && i < assets.length(); i++) {
                JSONObject asset = assets.optJSONObject(i);
                JSONArray responses = asset == null ? null : asset.optJSONArray("scResponses");
                for (int r = 0; responses != null && ctrlId.equals(asset.optString("ctrlId")) && r < responses.length(); r++) {
                    if (batchId.equals(responses.optJSONObject(r).optString("batchId"))) return true;
                }
            }
        }
        return false;
    }

    private static String now() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(new Date());
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 1337;
        JSONObject config = args.length > 1 ? new JSONObject(Files.readString(Paths.get(args[1]))) : new JSONObject();
        ParseBackend backend = new ParseBackend(config).start(port);
        System.out.println("Parse stand-in listening on " + backend.endpoint());
    }
}
