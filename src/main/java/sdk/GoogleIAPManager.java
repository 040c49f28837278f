package sdk;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import billing.PurchaseCallback;
import callback.PayCallback;
import callback.SubscriptionStatusCallback;
import locator.ServiceLocator;
import service.IPayService;

/**
 * The channel's side of purchases: it runs them through the IPayService that ServiceLocator hands
 * out and answers with PurchaseCallback.
 */
public class GoogleIAPManager {

    private static final GoogleIAPManager INSTANCE = new GoogleIAPManager();

    /**
     * Starts empty, so refreshProducts before any load splits "" into one blank id and loads
     * nothing.
     */
    private String productIdsCache = "";

    public static GoogleIAPManager getInstance() {
        return INSTANCE;
    }

    /**
     * ServiceLocator hands back the same kept instance on every call. When none is registered it
     * returns null, and every call below then throws.
     */
    private IPayService payService() {
        return ServiceLocator.getInstance().getService(IPayService.class);
    }

    /**
     * Buys the product; onPurchased carries the order that is left to finish, "" when none is.
     */
    public void purchase(String productId, PurchaseCallback callback) {
        // The unfinished order is looked up only after payment succeeds, using the product id that
        // the pay service reports.
        buy(productId, callback, productID -> callback.onPurchased(productID, unfinishedOrderId(productID)));
    }

    /**
     * Buys the subscription, then answers with its status.
     */
    public void purchaseSubscription(String productId, PurchaseCallback callback) {
        buy(productId, callback, productID -> querySubscription(productID, callback));
    }

    private void buy(String productId, PurchaseCallback callback, Consumer<String> onPaid) {
        payService().buy(productId, new PayCallback() {
            @Override
            public void onSuccess(String productID) {
                onPaid.accept(productID);
            }

            @Override
            public void onFail(String productID, String msg) {
                // A failed buy has no order to report, so the order id passed on is empty.
                callback.onFailed(productID, "", msg);
            }
        });
    }

    /**
     * onSubscriptionResult while subscribed, onFailed when the status is 0.
     */
    public void querySubscription(String productId, PurchaseCallback callback) {
        payService().getSubscriptionStatus(productId, new SubscriptionStatusCallback() {
            @Override
            public void onResult(String productID, String orderId, int status, String expiresDate) {
                if (status == 0) {
                    callback.onFailed(productID, orderId, "not subscribed");
                } else {
                    callback.onSubscriptionResult(productID, orderId, status, expiresDate);
                }
            }
        });
    }

    public String restoreProduct(String productId) {
        return payService().restoreProduct(productId);
    }

    /**
     * The unfinished orders as "orderId:productId", joined by commas.
     */
    public String getPurchasedOrders() {
        return payService().getAllUnFinishOrderID();
    }

    private String unfinishedOrderId(String productId) {
        String orders = getPurchasedOrders();
        String orderId = "";
        if (!TextUtils.isEmpty(orders)) {
            for (String order : orders.split(",")) {
                // Entries look like "orderId:productId". Dropping the product id and its colon
                // leaves the order id: "A1:gem" for "gem" gives "A1". A later match overwrites an
                // earlier one, so the last listed order wins.
                if (order.endsWith(":" + productId)) {
                    orderId = order.substring(0, order.length() - productId.length() - 1);
                }
            }
        }
        return orderId;
    }

    public void finishOrder(String orderId) {
        payService().buySuccessCallBackFormUser(orderId);
    }

    public void fixUnfinishedOrder(String orderId) {
        payService().fixOrderResultByPlat(orderId, "", "");
    }

    /**
     * Loads the prices of the comma-separated product ids and keeps the ids.
     */
    public void loadProductInfos(String productIds) {
        // productIds must not be null. The raw string is kept, blanks and spaces included, so that
        // refreshProducts reloads the same list.
        productIdsCache = productIds;
        for (String productId : productIds.split(",")) {
            if (!productId.trim().isEmpty()) {
                payService().loadProductInfo(productId.trim());
            }
        }
    }

    /**
     * A JSON array of the prices known for the comma-separated product ids, "" when none is known.
     */
    public String getProductInfos(String productIds) {
        List<String> infos = new ArrayList<>();
        if (productIds != null) {
            for (String productId : productIds.split(",")) {
                // Ids are trimmed as in loadProductInfos, and a null info is left out.
                String info = payService().getProductInfoStatic(productId.trim());
                if (info != null) {
                    infos.add(info);
                }
            }
        }
        // Each info is joined as it stands, so infos {a} and {b} give "[{a},{b}]".
        return infos.isEmpty() ? "" : "[" + TextUtils.join(",", infos) + "]";
    }

    /**
     * The product ids last asked for.
     */
    public String getProductIdsCache() {
        return productIdsCache;
    }

    public void refreshProducts() {
        loadProductInfos(productIdsCache);
    }

    public void disconnect() {
        payService().cancelSubscribe();
    }
}
