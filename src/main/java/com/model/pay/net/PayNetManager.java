/*
 * Sends create-order requests to the pay server. setHeader stores the base URL and header fields.
 * createOrder posts a JSON body with the product id to the base URL's /order/create on one worker
 * thread, then hands the status and text back on the main thread.
 */
package com.model.pay.net;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.JsonObject;
import com.model.base.bean.RequestHeader;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import callback.RequestCallback;
import util.AssetsUtil;
import util.LogUtil;

/**
 * Requests to the pay server at the pay header's base URL. Requests run off the main thread and
 * answer on it.
 */
public class PayNetManager {

    private static final PayNetManager INSTANCE = new PayNetManager();

    /**
     * One worker thread: requests run one at a time in the order they were made.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private RequestHeader header;

    public static PayNetManager getInstance() {
        return INSTANCE;
    }

    public void setHeader(String json, RequestHeader header) {
        LogUtil.log("AppGooglePay8", "pay header:" + json);
        this.header = header;
    }

    /**
     * Asks the pay server for a new order of this product; the answer is its JSON, such as
     * {"order_id":"..."}.
     */
    public void createOrder(String productId, RequestCallback callback) {
        // The header is read once here on the caller's thread, so a setHeader after this call
        // leaves the queued request unchanged.
        RequestHeader requestHeader = header;
        JsonObject body = new JsonObject();
        body.addProperty("product_id", productId);
        executor.execute(() -> {
            // Stays -1 when the request fails before a response, for example with no header or no
            // network; the exception text is then reported with it.
            int code = -1;
            String answer;
            try {
                if (requestHeader == null) {
                    throw new IllegalStateException("no pay request header");
                }
                HttpURLConnection connection = (HttpURLConnection) new URL(requestHeader.baseUrl + "/order/create").openConnection();
                connection.setRequestMethod("POST");
                connection.setConnectTimeout(10000);
                connection.setReadTimeout(10000);
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/json");
                if (requestHeader.fields != null) {
                    for (Map.Entry<String, String> field : requestHeader.fields.entrySet()) {
                        connection.setRequestProperty(field.getKey(), field.getValue());
                    }
                }
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(body.toString().getBytes(StandardCharsets.UTF_8));
                }
                code = connection.getResponseCode();
                // Codes of 400 and up read the error stream, which may be null; then the text is
                // empty.
                InputStream in = code < 400 ? connection.getInputStream() : connection.getErrorStream();
                answer = in == null ? "" : AssetsUtil.readText(in);
                connection.disconnect();
            } catch (Exception e) {
                answer = String.valueOf(e);
            }
            int status = code;
            String response = answer;
            mainHandler.post(() -> {
                // Only 200 counts as success; 201 or a redirect goes to onError with the body.
                if (status == HttpURLConnection.HTTP_OK) {
                    callback.onSuccess(response);
                } else {
                    callback.onError(status, response);
                }
            });
        });
    }
}
