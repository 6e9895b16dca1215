package standin.config;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/**
 * The stand-ins' one settings file, standin/config.json on the class path: the values the
 * maker's remote configuration would give (static page URLs, the online-service page, switches,
 * the empty-view hints, whether this is a debug build). Read once, on first use.
 */
public final class StandInConfig {

    private static final String FILE = "/standin/config.json";
    private static JSONObject values;

    private StandInConfig() {
    }

    public static synchronized JSONObject values() {
        if (values == null) {
            try (InputStream in = StandInConfig.class.getResourceAsStream(FILE)) {
                if (in == null) {
                    throw new IllegalStateException("settings " + FILE + " not on the class path");
                }
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buf = new byte[4096];
                for (int n; (n = in.read(buf)) > 0; ) {
                    out.write(buf, 0, n);
                }
                values = JSON.parseObject(new String(out.toByteArray(), StandardCharsets.UTF_8));
            } catch (IOException e) {
                throw new IllegalStateException("cannot read " + FILE, e);
            }
        }
        return values;
    }

    /** The value under key, as JSON text, or null when the file has none. */
    public static String text(String key) {
        Object value = values().get(key);
        return value == null ? null : value instanceof String ? (String) value : JSON.toJSONString(value);
    }
}
