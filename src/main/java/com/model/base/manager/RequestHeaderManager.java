package com.model.base.manager;

import com.google.gson.reflect.TypeToken;
import com.model.base.bean.RequestHeader;

import java.util.HashMap;
import java.util.Map;

import util.GsonUtil;

/**
 * Keeps the request header (a JSON object of header fields) for each server base URL.
 */
public class RequestHeaderManager {

    private static final RequestHeaderManager INSTANCE = new RequestHeaderManager();

    /**
     * Keyed by base URL. The value is the raw JSON last put, kept only for comparison.
     */
    private final Map<String, String> headers = new HashMap<>();

    public static RequestHeaderManager getInstance() {
        return INSTANCE;
    }

    /**
     * Keeps the header for this base URL and passes it to HeaderManager's listener, unless it is
     * the one already kept.
     */
    public void putHeader(String baseUrl, String json) {
        // The new value is stored even when it is null. Example: "{a}" gives ready, "{a}" again
        // does nothing, "{b}" gives changed, null does nothing, then "{b}" gives ready again.
        String old = headers.put(baseUrl, json);
        if (json == null || json.equals(old)) {
            return;
        }
        RequestHeader header = new RequestHeader();
        header.baseUrl = baseUrl;
        header.fields = GsonUtil.fromJsonByType(json, new TypeToken<Map<String, String>>() {
        }.getType());
        HeaderManager.getInstance().notifyHeader(json, header, old != null);
    }
}
