package com.model.base.bean;

import java.util.Map;

/**
 * A server's base URL and the header fields that its requests carry.
 */
public class RequestHeader {
    public String baseUrl;
    /**
     * Each entry becomes one request property in PayNetManager. May be null, in which case no
     * fields are sent.
     */
    public Map<String, String> fields;
}
