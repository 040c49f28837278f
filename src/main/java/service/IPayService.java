/*
 * Contract for purchases, subscription status, product prices and unfinished orders; buy and
 * getSubscriptionStatus answer through callbacks, while the queries return strings.
 */
package service;

import android.app.Activity;
import android.os.Handler;

import callback.PayCallback;
import callback.SubscriptionStatusCallback;

/**
 * The pay service that ServiceLocator hands out. init must run first.
 */
public interface IPayService {

    void onResume();

    void init(Activity activity, Handler handler);

    void getSubscriptionStatus(String productID, SubscriptionStatusCallback callback);

    void buy(String productID, PayCallback callback);

    void loadProductInfo(String productID);

    String getProductInfoStatic(String productID);

    String restoreProduct(String productID);

    /**
     * GoogleIAPManager splits this result on commas and takes the order id of the entry ending in
     * ":" plus the product id.
     */
    String getAllUnFinishOrderID();

    void getFixOrdersByPlat();

    void getFailedOrdersByPlat();

    /**
     * GoogleIAPManager.fixUnfinishedOrder passes only the order id, with empty product id and
     * result.
     */
    void fixOrderResultByPlat(String orderId, String productId, String result);

    void buySuccessCallBackFormUser(String orderID);

    void cancelSubscribe();
}
