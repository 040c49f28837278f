package callback;

/**
 * getSubscriptionStatus passes "" for orderId and expiresDate whenever status is 0.
 */
public interface SubscriptionStatusCallback {

    /**
     * status 1 while subscribed, 0 otherwise.
     */
    void onResult(String productID, String orderId, int status, String expiresDate);
}
