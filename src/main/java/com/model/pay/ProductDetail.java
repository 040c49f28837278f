/*
 * Runs the store purchase flow on top of the billing connection it inherits. buy looks the product
 * up in product_info.json, makes an order on the pay server through GooglePayStorage, queries the
 * store's details and launches the billing flow, whose end arrives at onPurchaseResult. Between
 * those two steps the pending buy lives in buyCallback, buyProductId and buyOrderId, which hold
 * one buy at a time. finishOrder later consumes or confirms an order, getSubscriptionStatus and
 * expiresDate derive a subscription's renewal date, and refresh reloads prices and adds store
 * purchases missing from the records. Each store call first goes through connect.
 */
package com.model.pay;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClient.BillingResponseCode;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.QueryProductDetailsParams;

import java.text.SimpleDateFormat;
import java.time.Period;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import callback.SubscriptionStatusCallback;
import util.LogUtil;

/**
 * The pay flow on top of GooglePayManager's connection: buying, finishing orders, prices and
 * subscription status, recorded through GooglePayStorage.
 */
public class ProductDetail extends GooglePayManager {

    /**
     * Answer of connect: onConnect once the billing client can be used, onDisconnect when it
     * can't; each flow here answers onDisconnect with its own failure result or a log line.
     */
    public interface Callback {
        void onConnect();

        void onDisconnect();
    }

    /**
     * Result of consumePurchase; finishOrder removes the order's record only on onSuccess.
     */
    public interface ConsumeCallback {
        void onSuccess();

        void onFail();
    }

    /**
     * Result of queryPurchases: the purchases of one product type, or the billing response code.
     */
    public interface BaseOrderCallback {
        void onError(int code);

        void onSuccess(List<Purchase> purchases);
    }

    /**
     * Answer of buy, given once per buy with the product id; onCancel only when the store reports
     * USER_CANCELED.
     */
    public interface BuyCallback {
        void onError(String productID);

        void onCancel(String productID);

        void onSuccess(String productID);
    }

    public interface ProductDetailsCallback {
        void onError();

        void onSuccess(List<ProductDetails> list);
    }

    /**
     * Holds product_info.json's products, the saved prices and the purchase records that these
     * flows read and update.
     */
    public final GooglePayStorage storage;
    /** The buy waiting for the purchase flow to end, with its product and order. */
    public BuyCallback buyCallback;
    public String buyProductId;
    public String buyOrderId;

    public ProductDetail(GooglePayStorage storage) {
        this.storage = storage;
    }

    /**
     * Type 3 maps to a subscription; 1, 2 and any other value query as in-app products.
     */
    public static String productType(int type) {
        return type == 3 ? BillingClient.ProductType.SUBS : BillingClient.ProductType.INAPP;
    }

    /**
     * Linear search of product_info.json's products; the first with an equal productId wins, null
     * when none matches or the list can't be read.
     */
    public GooglePayProductBean findProductBean(String productId) {
        List<GooglePayProductBean> beans = storage.getProductBeans(activity);
        if (beans != null) {
            for (GooglePayProductBean bean : beans) {
                if (bean.productId.equals(productId)) {
                    return bean;
                }
            }
        }
        return null;
    }

    /**
     * Queries the store's details of these products of one type, once connected.
     */
    public void queryProductDetails(String productType, List<String> productIds, ProductDetailsCallback callback) {
        connect(new Callback() {
            @Override
            public void onConnect() {
                // An empty id list answers an empty list at once without asking the store, for
                // example when product_info.json has no subscriptions.
                if (productIds.isEmpty()) {
                    callback.onSuccess(new ArrayList<>());
                    return;
                }
                List<QueryProductDetailsParams.Product> products = new ArrayList<>();
                for (String productId : productIds) {
                    products.add(QueryProductDetailsParams.Product.newBuilder()
                            .setProductId(productId).setProductType(productType).build());
                }
                QueryProductDetailsParams params = QueryProductDetailsParams.newBuilder().setProductList(products).build();
                // Any response code but OK counts as an error and the returned list is dropped.
                billingClient.queryProductDetailsAsync(params, (billingResult, list) -> {
                    if (billingResult.getResponseCode() == BillingResponseCode.OK) {
                        callback.onSuccess(list);
                    } else {
                        callback.onError();
                    }
                });
            }

            @Override
            public void onDisconnect() {
                callback.onError();
            }
        });
    }

    /**
     * Loads the store's details of every product of product_info.json and saves their prices.
     */
    public void loadProductDetails(ProductDetailsCallback callback) {
        // Ids are split by type because one details query carries one product type; type 3 goes to
        // subscriptions, everything else to in-app.
        List<String> inAppIds = new ArrayList<>();
        List<String> subsIds = new ArrayList<>();
        List<GooglePayProductBean> beans = storage.getProductBeans(activity);
        if (beans != null) {
            for (GooglePayProductBean bean : beans) {
                (bean.type == 3 ? subsIds : inAppIds).add(bean.productId);
            }
        }
        // The subscription query starts only after the in-app query succeeds, so either one
        // failing reports onError once and saves no prices.
        queryProductDetails(BillingClient.ProductType.INAPP, inAppIds, new ProductDetailsCallback() {
            @Override
            public void onError() {
                callback.onError();
            }

            @Override
            public void onSuccess(List<ProductDetails> inAppList) {
                queryProductDetails(BillingClient.ProductType.SUBS, subsIds, new ProductDetailsCallback() {
                    @Override
                    public void onError() {
                        callback.onError();
                    }

                    @Override
                    public void onSuccess(List<ProductDetails> subsList) {
                        // In-app details come first, then subscriptions; this merged list is what
                        // gets saved and returned.
                        List<ProductDetails> all = new ArrayList<>(inAppList);
                        all.addAll(subsList);
                        storage.savePriceInfoList(all);
                        callback.onSuccess(all);
                    }
                });
            }
        });
    }

    /**
     * The saved price JSON of the product, or null when the store has not priced it.
     */
    public String getProductInfoStatic(String productId) {
        return storage.getPriceInfoJson(productId);
    }

    /**
     * Makes an order on the pay server, then runs the store's purchase flow for it. Its end
     * reaches onPurchaseResult.
     */
    public void buy(String productId, BuyCallback callback) {
        GooglePayProductBean bean = findProductBean(productId);
        // An id absent from product_info.json fails before any order is made on the pay server.
        if (bean == null) {
            LogUtil.log("AppGooglePay8", "buy unknown product:" + productId);
            callback.onError(productId);
            return;
        }
        // The pay server's order is made first, so each store purchase started here has an order
        // id to confirm or mark failed.
        storage.createOrder(bean, new GooglePayStorage.CreateOrderCallback() {
            @Override
            public void onSuccess(String orderId) {
                queryProductDetails(productType(bean.type), Collections.singletonList(productId), new ProductDetailsCallback() {
                    @Override
                    public void onError() {
                        // The server order exists by now, so it is marked failed before the error
                        // is reported.
                        storage.markOrderFailed(productId, orderId);
                        callback.onError(productId);
                    }

                    @Override
                    public void onSuccess(List<ProductDetails> list) {
                        // The store knows no such product: handled like a query error, which marks
                        // the order failed.
                        if (list.isEmpty()) {
                            onError();
                            return;
                        }
                        BillingFlowParams params = BillingFlowParams.newBuilder()
                                .setProductDetailsParamsList(Collections.singletonList(
                                        BillingFlowParams.ProductDetailsParams.newBuilder().setProductDetails(list.get(0)).build()))
                                .build();
                        // Set before the flow starts because its result reaches onPurchaseResult
                        // separately and is matched to the buy through these fields.
                        buyCallback = callback;
                        buyProductId = productId;
                        buyOrderId = orderId;
                        BillingResult launchResult = billingClient.launchBillingFlow(activity, params);
                        // A flow that could not start is ended here: null purchases take the
                        // failure branch, so the order is marked failed and onCancel or onError
                        // follows from the launch's response code.
                        if (launchResult.getResponseCode() != BillingResponseCode.OK) {
                            onPurchaseResult(launchResult, null);
                        }
                    }
                });
            }

            @Override
            public void onFailure(String error) {
                LogUtil.log("AppGooglePay8", "createOrder failed:" + productId);
                callback.onError(productId);
            }
        });
    }

    /**
     * The end of the purchase flow: a paid order is confirmed (a consumable one stays unfinished
     * until finishOrder), a cancelled or failed one is marked failed.
     */
    @Override
    public void onPurchaseResult(BillingResult billingResult, List<Purchase> purchases) {
        // The callback is taken and cleared first so each buy is answered once; a result arriving
        // with no buy waiting changes nothing.
        BuyCallback callback = buyCallback;
        if (callback == null) {
            return;
        }
        buyCallback = null;
        // Success needs an OK code and at least one purchase; OK with a null or empty list counts
        // as failure and marks the order failed.
        if (billingResult.getResponseCode() == BillingResponseCode.OK && purchases != null && !purchases.isEmpty()) {
            storage.confirmOrder(buyOrderId);
            callback.onSuccess(buyProductId);
        } else {
            storage.markOrderFailed(buyProductId, buyOrderId);
            // Only USER_CANCELED is reported as a cancel; any other code, including a failed
            // launch, becomes onError.
            if (billingResult.getResponseCode() == BillingResponseCode.USER_CANCELED) {
                callback.onCancel(buyProductId);
            } else {
                callback.onError(buyProductId);
            }
        }
    }

    /**
     * Finishes an order: a consumable purchase is consumed in the store and its record removed;
     * any other order is confirmed.
     */
    public void finishOrder(String orderId) {
        // An order with no record does nothing.
        GooglePayAllBuyInfo.BuyInfo info = storage.findBuyInfoByOrderThenProduct(orderId);
        if (info == null) {
            return;
        }
        // Any type but 1 is only confirmed in the records, with no store call.
        if (info.type != 1) {
            storage.confirmOrder(info.orderId);
            return;
        }
        connect(new Callback() {
            @Override
            public void onConnect() {
                // Only in-app purchases are searched, as only type 1 gets this far.
                queryPurchases(BillingClient.ProductType.INAPP, new BaseOrderCallback() {
                    @Override
                    public void onError(int code) {
                        // On a query error the record stays, so a later finishOrder can try again.
                        LogUtil.log("AppGooglePay8", "finishOrder query error:" + code);
                    }

                    @Override
                    public void onSuccess(List<Purchase> purchases) {
                        for (Purchase purchase : purchases) {
                            // The first purchase listing the product is consumed and the loop
                            // ends, so one call consumes at most one purchase; the record goes
                            // only after the store reports success.
                            if (purchase.getProducts().contains(info.productId)) {
                                consumePurchase(purchase, new ConsumeCallback() {
                                    @Override
                                    public void onSuccess() {
                                        storage.removeFinishedOrder(info.productId, info.orderId);
                                    }

                                    @Override
                                    public void onFail() {
                                        LogUtil.log("AppGooglePay8", "finishOrder consume failed:" + info.orderId);
                                    }
                                });
                                return;
                            }
                        }
                        // Already consumed, for example by initInAppPurchases at a start.
                        storage.removeFinishedOrder(info.productId, info.orderId);
                    }
                });
            }

            @Override
            public void onDisconnect() {
                LogUtil.log("AppGooglePay8", "finishOrder disconnected:" + orderId);
            }
        });
    }

    /**
     * Reads the store's subscription of this product: status 1 with the next renewal date, from the
     * purchase time and the product's subPeriod, or status 0 when there is none.
     */
    public void getSubscriptionStatus(String productId, SubscriptionStatusCallback callback) {
        connect(new Callback() {
            @Override
            public void onConnect() {
                queryPurchases(BillingClient.ProductType.SUBS, new BaseOrderCallback() {
                    @Override
                    public void onError(int code) {
                        // Each failure path reports status 0 with an empty order id and date, the
                        // same answer as having no subscription.
                        callback.onResult(productId, "", 0, "");
                    }

                    @Override
                    public void onSuccess(List<Purchase> purchases) {
                        for (Purchase purchase : purchases) {
                            // Only the PURCHASED state counts; a pending purchase of the product
                            // is reported as not subscribed.
                            if (purchase.getProducts().contains(productId) && purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                                // The date reported is the one updateSubscriptionStatus returns
                                // after recording status 1.
                                String expiresDate = storage.updateSubscriptionStatus(productId, 1, expiresDate(productId, purchase.getPurchaseTime()));
                                // The order id comes from the records; a store purchase without a
                                // record reports an empty order id.
                                GooglePayAllBuyInfo.BuyInfo info = storage.findBuyInfoByProductThenOrder(productId);
                                callback.onResult(productId, info == null ? "" : info.orderId, 1, expiresDate);
                                return;
                            }
                        }
                        callback.onResult(productId, "", 0, "");
                    }
                });
            }

            @Override
            public void onDisconnect() {
                callback.onResult(productId, "", 0, "");
            }
        });
    }

    /**
     * The end of the current period of a subscription bought at purchaseTime, as
     * "yyyy-MM-dd HH:mm:ss"; "" when the product has no subPeriod.
     */
    public String expiresDate(String productId, long purchaseTime) {
        // No product record or no subPeriod, as for a consumable, gives an empty date.
        GooglePayProductBean bean = findProductBean(productId);
        if (bean == null || bean.subPeriod == null) {
            return "";
        }
        // A subPeriod that is not an ISO-8601 period makes Period.parse throw; P1W parses as seven
        // days.
        Period period = Period.parse(bean.subPeriod);
        Calendar expires = Calendar.getInstance();
        expires.setTimeInMillis(purchaseTime);
        // The period is added at least once, then again until the date is past now, which gives
        // the end of the current period: bought on day 10 of a month with P1M and checked 75 days
        // later, it steps one, two and three months on and stops on day 10 three months after the
        // purchase.
        do {
            expires.add(Calendar.YEAR, period.getYears());
            expires.add(Calendar.MONTH, period.getMonths());
            expires.add(Calendar.DAY_OF_MONTH, period.getDays());
        } while (expires.getTimeInMillis() <= System.currentTimeMillis());
        // Calendar uses the default time zone, so the time is local; Locale.US keeps the digits
        // ASCII.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(expires.getTime());
    }

    /**
     * Reloads the prices and records the store's purchases that the records lack.
     */
    public void refresh() {
        // Prices and purchases are fetched independently of each other; the price outcome is only
        // logged.
        loadProductDetails(new ProductDetailsCallback() {
            @Override
            public void onError() {
                LogUtil.log("AppGooglePay8", "refresh prices failed");
            }

            @Override
            public void onSuccess(List<ProductDetails> list) {
                LogUtil.log("AppGooglePay8", "refresh prices:" + list.size());
            }
        });
        connect(new Callback() {
            @Override
            public void onConnect() {
                // One query per product type; each answers and saves on its own.
                for (String productType : new String[]{BillingClient.ProductType.INAPP, BillingClient.ProductType.SUBS}) {
                    queryPurchases(productType, new BaseOrderCallback() {
                        @Override
                        public void onError(int code) {
                            LogUtil.log("AppGooglePay8", "refresh purchases failed:" + code);
                        }

                        @Override
                        public void onSuccess(List<Purchase> purchases) {
                            for (Purchase purchase : purchases) {
                                // Only the first product of each purchase is checked against the
                                // records.
                                String productId = purchase.getProducts().get(0);
                                if (storage.findBuyInfoByProductThenOrder(productId) == null) {
                                    // A subscription missing from the records goes through
                                    // updateOrderStatus, an in-app purchase through markOrderPaid,
                                    // each with the store's order id.
                                    if (BillingClient.ProductType.SUBS.equals(productType)) {
                                        storage.updateOrderStatus(productId, purchase.getOrderId());
                                    } else {
                                        storage.markOrderPaid(productId, purchase.getOrderId());
                                    }
                                }
                            }
                            // Saved after each type's batch, even when nothing was added.
                            storage.saveAllBuyInfo();
                        }
                    });
                }
            }

            @Override
            public void onDisconnect() {
                LogUtil.log("AppGooglePay8", "refresh purchases disconnected");
            }
        });
    }

    /**
     * Ends the billing connection.
     */
    public void cancelSubscribe() {
        // connected is cleared along with the connection so the flag matches the ended client.
        billingClient.endConnection();
        connected = false;
    }
}
