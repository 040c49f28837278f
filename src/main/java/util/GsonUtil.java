package util;

import android.text.TextUtils;

import com.google.gson.Gson;

import java.lang.reflect.Type;

/**
 * JSON through one Gson instance.
 */
public class GsonUtil {

    /**
     * Gson can be shared across threads, so one instance serves every call.
     */
    private static final Gson GSON = new Gson();

    public static String toJson(Object object) {
        return GSON.toJson(object);
    }

    public static <T> T fromJson(String json, Class<T> type) {
        return GSON.fromJson(json, type);
    }

    /**
     * The parsed value of a generic type, or null for an empty string.
     */
    public static <T> T fromJsonByType(String json, Type type) {
        // isEmpty also covers a null json.
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        return GSON.fromJson(json, type);
    }
}
