/*
 * Reports the end of a purchase, or a subscription result, for a product and order.
 */
package billing;

public interface PurchaseCallback {

    void onPurchased(String productId, String orderId);

    void onFailed(String productId, String orderId, String reason);

    void onSubscriptionResult(String productId, String orderId, int status, String expiresDate);
}
