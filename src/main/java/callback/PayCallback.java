/*
 * Reports whether paying for a product succeeded, with a message on failure.
 */
package callback;

public interface PayCallback {

    void onSuccess(String productID);

    void onFail(String productID, String msg);
}
