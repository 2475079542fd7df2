/*
 * Turns objects into JSON with one shared Gson. process() also writes that text to the debug log
 * before returning it.
 */
package unnamed;

import com.google.gson.Gson;

/** JSON text of objects, by Gson. */
public class JsonUtils {
    private static final Gson GSON = new Gson();

    public static String toJson(Object value) {
        return GSON.toJson(value);
    }

    /** Logs a server answer as JSON and returns that text. */
    public static String process(Object value) {
        String json = toJson(value);
        LogUtils.d(json);
        return json;
    }
}
