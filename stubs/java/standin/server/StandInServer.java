package standin.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the app's remote server (outside, not available here): an in-process server that
 * keeps its data in memory, loaded from the seed file standin/seed.json, and answers each API by
 * name from the request and that data. Every change an API makes is kept for later calls.
 */
public final class StandInServer {
    private static final String SEED = "/standin/seed.json";
    private static StandInServer instance;

    private final JSONObject data;
    private final Map<String, Api> apis = new HashMap<>();
    private String currentUserId;

    private StandInServer() {
        data = loadSeed();
        // One line per area of APIs.
        FeedbackApis.register(this);
        MyPageApis.register(this);
        ProfileApis.register(this);
        GroupApis.register(this);
        ProductApis.register(this);
        ClassifyApis.register(this);
        CouponApis.register(this);
        ShopApis.register(this);
    }

    /** The server, loading the seed on first use (and after reset()). */
    public static synchronized StandInServer get() {
        if (instance == null) {
            instance = new StandInServer();
        }
        return instance;
    }

    /** Drops all state; the next get() starts again from the seed. */
    public static synchronized void reset() {
        instance = null;
    }

    /** The live data: collections keyed by name, as in the seed. */
    public JSONObject data() {
        return data;
    }

    public void register(String apiName, Api api) {
        apis.put(apiName, api);
    }

    public Object call(String apiName, JSONObject request) throws ApiError {
        Api api = apis.get(apiName);
        if (api == null) {
            throw new ApiError(ApiError.NOT_FOUND, "unknown api " + apiName);
        }
        synchronized (this) {
            return api.handle(request == null ? new JSONObject() : request);
        }
    }

    /** Signs in the seed's account (data "account" names its userId) and returns that user. */
    public JSONObject signIn() {
        currentUserId = data.getString("account");
        return currentUser();
    }

    public void signOut() {
        currentUserId = null;
    }

    /** The signed-in user, or null when signed out. */
    public JSONObject currentUser() {
        return currentUserId == null ? null : find("users", "userId", currentUserId);
    }

    /** The signed-in user's id, or null when signed out (for APIs that also serve guests). */
    public String viewerId() {
        JSONObject user = currentUser();
        return user == null ? null : user.getString("userId");
    }

    // ---- helpers for the API classes ----

    /** The signed-in user's id; an API that needs a user fails with NOT_SIGNED_IN otherwise. */
    public String requireUserId() throws ApiError {
        if (currentUserId == null) {
            throw new ApiError(ApiError.NOT_SIGNED_IN, "请先登录");
        }
        return currentUserId;
    }

    /** The named collection, created empty when the seed has none. */
    public JSONArray list(String name) {
        JSONArray list = data.getJSONArray(name);
        if (list == null) {
            list = new JSONArray();
            data.put(name, list);
        }
        return list;
    }

    /** The first entry of a collection whose field equals value (compared as text), or null. */
    public JSONObject find(String collection, String field, Object value) {
        return find(collection, field, value, null, null);
    }

    /** The first entry whose field equals value and field2 (when not null) equals value2, or null. */
    public JSONObject find(String collection, String field, Object value, String field2, Object value2) {
        List<JSONObject> found = where(collection, field, value, field2, value2);
        return found.isEmpty() ? null : found.get(0);
    }

    /** The entries whose field equals value and field2 (when not null) equals value2, as text. */
    public List<JSONObject> where(String collection, String field, Object value, String field2, Object value2) {
        List<JSONObject> out = new ArrayList<>();
        for (Object o : list(collection)) {
            JSONObject entry = (JSONObject) o;
            if (same(value, entry.getString(field)) && (field2 == null || same(value2, entry.getString(field2)))) {
                out.add(entry);
            }
        }
        return out;
    }

    private static boolean same(Object value, String text) {
        return value != null && String.valueOf(value).equals(text);
    }

    /** The collection's entries, sorted. */
    public List<JSONObject> sorted(String collection, Comparator<JSONObject> order) {
        List<JSONObject> out = new ArrayList<>();
        for (Object o : list(collection)) {
            out.add((JSONObject) o);
        }
        out.sort(order);
        return out;
    }

    /** Newest createTime first. */
    public static final Comparator<JSONObject> NEWEST_FIRST =
            (a, b) -> Long.compare(b.getLongValue("createTime"), a.getLongValue("createTime"));

    /** Pinned (a larger "top") first, then the newest. */
    public static final Comparator<JSONObject> PINNED_FIRST = ((Comparator<JSONObject>)
            (a, b) -> Long.compare(b.getLongValue("top"), a.getLongValue("top"))).thenComparing(NEWEST_FIRST);

    /** Page pageNo (from 1) of limit entries of the list. */
    public static List<JSONObject> slice(List<JSONObject> all, int pageNo, int limit) {
        int from = Math.min(all.size(), (pageNo - 1) * limit);
        return new ArrayList<>(all.subList(from, Math.min(all.size(), from + limit)));
    }

    /** Whether page pageNo of limit entries reaches the end of the list. */
    public static boolean lastPage(List<JSONObject> all, int pageNo, int limit) {
        return (long) pageNo * limit >= all.size();
    }

    /** An answer {"success": success}. */
    public static JSONObject success(boolean success) {
        JSONObject result = new JSONObject();
        result.put("success", success);
        return result;
    }

    /** Cents as yuan, without a zero fraction: 5000 → "50", 250 → "2.5". */
    public static String yuan(long cents) {
        return new BigDecimal(cents).movePointLeft(2).stripTrailingZeros().toPlainString();
    }

    /** One more than the largest numeric id field in the collection. */
    public long nextId(String collection, String idField) {
        long max = 0;
        for (Object o : list(collection)) {
            max = Math.max(max, ((JSONObject) o).getLongValue(idField));
        }
        return max + 1;
    }

    /** A field of the request that the API cannot do without; BAD_REQUEST when absent or blank. */
    public static String required(JSONObject request, String field) throws ApiError {
        String value = request.getString(field);
        if (value == null || value.trim().isEmpty()) {
            throw new ApiError(ApiError.BAD_REQUEST, "缺少参数 " + field);
        }
        return value;
    }

    private static JSONObject loadSeed() {
        try (InputStream in = StandInServer.class.getResourceAsStream(SEED)) {
            if (in == null) {
                throw new IllegalStateException("seed " + SEED + " not on the class path");
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            return JSON.parseObject(new String(out.toByteArray(), StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** One API: computes its answer (any JSON-able object) from the request and the data. */
    public interface Api {
        Object handle(JSONObject request) throws ApiError;
    }

    /** A failure the server answers with: a code and a description for the user. */
    public static class ApiError extends Exception {
        public static final int BAD_REQUEST = 400;
        public static final int NOT_SIGNED_IN = 401;
        public static final int NOT_FOUND = 404;

        public final int code;

        public ApiError(int code, String description) {
            super(description);
            this.code = code;
        }
    }
}
