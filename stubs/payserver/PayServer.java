// Stand-in for the pay server: a loopback HTTP server that makes a new order id for each
// create-order request (POST /order/create with {"product_id": ...}) and answers {"order_id": ...},
// or 400 with an error for a request without a product id.
package payserver;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicInteger;

public class PayServer {

    private final HttpServer server;
    private final AtomicInteger orders = new AtomicInteger();

    /** Starts the server on a free loopback port. */
    public PayServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/order/create", this::createOrder);
        server.start();
    }

    /** The base URL to hand in as the pay header's baseUrl. */
    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void createOrder(HttpExchange exchange) throws IOException {
        JsonObject answer = new JsonObject();
        int status = 200;
        try (InputStreamReader reader = new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8)) {
            JsonObject request = JsonParser.parseReader(reader).getAsJsonObject();
            if (!request.has("product_id") || request.get("product_id").getAsString().isEmpty()) {
                throw new IllegalArgumentException("no product id");
            }
            answer.addProperty("order_id", "order-" + orders.incrementAndGet() + "-" + System.nanoTime());
        } catch (RuntimeException e) {
            status = 400;
            answer.addProperty("error", String.valueOf(e.getMessage()));
        }
        byte[] body = answer.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
