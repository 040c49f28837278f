package com.model.base.manager;

import com.model.base.bean.RequestHeader;

/**
 * Tells the listener about the request headers that RequestHeaderManager keeps.
 */
public class HeaderManager {

    public interface HeaderListener {
        void onHeaderReady(String json, RequestHeader header);

        void onHeaderChanged(String json, RequestHeader header);
    }

    private static final HeaderManager INSTANCE = new HeaderManager();

    /**
     * Holds a single listener. Setting another one replaces it, and setting null stops notices.
     */
    private HeaderListener headerListener;

    public static HeaderManager getInstance() {
        return INSTANCE;
    }

    public void setHeaderListener(HeaderListener headerListener) {
        this.headerListener = headerListener;
    }

    /**
     * onHeaderReady for a base URL's first header, onHeaderChanged for a later, different one.
     */
    public void notifyHeader(String json, RequestHeader header, boolean changed) {
        // With no listener the notice is dropped, not kept for a later one.
        if (headerListener == null) {
            return;
        }
        if (changed) {
            headerListener.onHeaderChanged(json, header);
        } else {
            headerListener.onHeaderReady(json, header);
        }
    }
}
