/*
 * Wraps a Google Play BillingClient for one activity: init builds the client and queues a first
 * task that, once connected, lists owned in-app purchases and consumes them. init must run before
 * any other method, since it sets activity, handler and billingClient. Work that needs a
 * connection goes through connect, which holds callbacks in pendingCallbacks and flushes them with
 * onConnect when setup succeeds, or with onDisconnect when retryConnection gives up after
 * maxRetryCount tries. The connected and connecting flags and retryCount are shared by connect,
 * retryConnection and the billing listeners. Purchase-flow results reach the subclass through
 * onPurchaseResult, while query and consume results are posted to the activity's UI thread.
 */
package com.model.pay;

import android.app.Activity;
import android.os.Handler;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClient.BillingResponseCode;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryPurchasesParams;

import java.util.ArrayList;
import java.util.List;

import util.LogUtil;

public abstract class GooglePayManager {

    /**
     * Set by init; used to post results to the UI thread, and that posting is skipped whenever
     * isFinishing() reports true.
     */
    public Activity activity;
    /**
     * Set by init; used only to delay reconnection attempts in retryConnection.
     */
    public Handler handler;
    public BillingClient billingClient;
    /**
     * Set to true when a setup call returns OK. Cleared by a SERVICE_DISCONNECTED purchase result,
     * by a disconnect reported to connect's listener, or when retryConnection gives up. While it
     * is true, connect runs queued callbacks at once without touching the client.
     */
    public boolean connected = false;
    /**
     * True from a fresh startConnection until setup succeeds or retries run out; while it is set,
     * new connect calls only queue their callback.
     */
    public boolean connecting;
    /**
     * Registered with the client in init, so it receives every purchase-flow result; purchases may
     * be null, and it is logged only when non-empty.
     */
    public final PurchasesUpdatedListener purchasesUpdatedListener = new PurchasesUpdatedListener() {
        @Override
        public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
            LogUtil.log("AppGooglePayConsume", "onPurchasesUpdated code:" + billingResult.getResponseCode());
            if (purchases != null && !purchases.isEmpty()) {
                for (Purchase purchase : purchases) {
                    LogUtil.log("AppGooglePayConsume", "onPurchasesUpdated purchases:" + purchase.getOriginalJson());
                }
            }

            // Marking the client as disconnected here makes the next connect call start a fresh
            // connection instead of running callbacks against a dead service.
            if (billingResult.getResponseCode() == BillingResponseCode.SERVICE_DISCONNECTED) {
                connected = false;
            }
            onPurchaseResult(billingResult, purchases);
        }
    };

    /**
     * Receives the end of a purchase flow.
     */
    public abstract void onPurchaseResult(BillingResult billingResult, List<Purchase> purchases);

    /**
     * Callbacks waiting for a connection. Every call site of the two run methods passes this same
     * list, and they empty it after notifying it, so a callback that has been flushed is not
     * notified again.
     */
    public ArrayList<ProductDetail.Callback> pendingCallbacks = new ArrayList<>();

    /**
     * Calls onConnect on whatever thread invoked it: the caller's thread when already connected,
     * or the thread that delivers the setup callback otherwise. Callbacks that touch the UI must
     * switch threads themselves, as the one in init does.
     */
    public void runConnectedActions(ArrayList<ProductDetail.Callback> pendingCallbacks) {
        LogUtil.log("AppGooglePayConsume", "actionRunConnected");
        if (!pendingCallbacks.isEmpty()) {
            LogUtil.log("AppGooglePayConsume", "actionRunConnected no isEmpty");
            for (ProductDetail.Callback action : pendingCallbacks) {
                if (action != null) {
                    action.onConnect();
                }
            }
            // Clearing after the loop rather than inside it avoids changing the list while it is
            // being iterated.
            pendingCallbacks.clear();
        } else {
            LogUtil.log("AppGooglePayConsume", "actionRunConnected  isEmpty");
        }
    }

    /**
     * Mirrors runConnectedActions for the give-up path in retryConnection: each queued callback
     * gets onDisconnect and the queue is emptied.
     */
    public void runFailedActions(ArrayList<ProductDetail.Callback> pendingCallbacks) {
        if (!pendingCallbacks.isEmpty()) {
            for (ProductDetail.Callback callback : pendingCallbacks) {
                if (callback != null) {
                    callback.onDisconnect();
                }
            }
            pendingCallbacks.clear();
        }
    }

    /**
     * Upper bound checked in retryConnection: with 10, the eleventh consecutive failed attempt
     * stops retrying.
     */
    public int maxRetryCount = 10;
    /**
     * Attempts made since the last fresh connect; it also sets the delay before the next attempt
     * in retryConnection.
     */
    public int retryCount = 0;

    public void connect(ProductDetail.Callback callback) {
        // The callback is queued before the state check, so every branch below either flushes it
        // now or leaves it for the flush after setup.
        if (callback != null) {
            pendingCallbacks.add(callback);
        }

        if (connected) {
            runConnectedActions(pendingCallbacks);
        } else if (connecting) {
            // a connection attempt is already running; give it one more retry
            if (--retryCount < 0) {
                // The clamp keeps the counter at zero or above, so the delay computed in
                // retryConnection stays positive.
                retryCount = 0;
            }
            LogUtil.log("AppGooglePayConsume", "retrying... count:" + retryCount);
        }else {
            // A fresh connection starts the retry budget over.
            retryCount = 0;
            // Set before startConnection, so calls made while setup is pending take the queue-only
            // branch above.
            connecting = true;
            LogUtil.log("AppGooglePayConsume", "startConnection");
            billingClient.startConnection(new BillingClientStateListener() {
                @Override
                public void onBillingSetupFinished(BillingResult billingResult) {
                    LogUtil.log("AppGooglePayConsume", "setupFinished ResponseCod:" + billingResult.getResponseCode());
                    if (billingResult.getResponseCode() == BillingResponseCode.OK) {
                        connected = true;
                        connecting = false;
                        // Flushes everything queued while setup was pending, including callbacks
                        // added by other connect calls in the meantime.
                        runConnectedActions(pendingCallbacks);
                    } else {
                        // connecting stays true here, so further connect calls keep queueing while
                        // the retry loop runs.
                        retryConnection();
                    }

                }

                @Override
                public void onBillingServiceDisconnected() {
                    LogUtil.log("AppGooglePayConsume", "Disconnected");
                    // Only connected is cleared; the retry loop reconnects and flushes anything
                    // queued since.
                    connected = false;
                    retryConnection();
                }
            });
        }
    }

    /**
     * Consumes by purchase token alone. The optional callback is invoked on the UI thread, and not
     * at all if the activity is finishing when the response arrives.
     */
    public void consumePurchase(Purchase purchase, ProductDetail.ConsumeCallback callback) {
        ConsumeParams params = ConsumeParams
                .newBuilder()
                .setPurchaseToken(purchase.getPurchaseToken())
                .build();
        ConsumeResponseListener listener = new ConsumeResponseListener() {
            @Override
            public void onConsumeResponse(BillingResult billingResult, String purchaseToken) {
                if (billingResult.getResponseCode() == BillingResponseCode.OK) {
                    LogUtil.log("AppGooglePayConsume", "onConsumeResponse true");

                    if (!activity.isFinishing()) {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (callback != null) {
                                    callback.onSuccess();
                                }
                            }
                        });
                    }
                } else {
                    LogUtil.log("AppGooglePayConsume", "onConsumeResponse false:" + billingResult.getResponseCode());
                    if (!activity.isFinishing()) {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (callback != null) {
                                    callback.onFail();
                                }
                            }
                        });
                    }
                }
            }

        };
        // Returns at once; the listener above reports the outcome later.
        billingClient.consumeAsync(params, listener);
    }

    /**
     * The initial connect callback's onDisconnect only logs, so when connecting fails no purchases
     * are queried or consumed by init.
     */
    public void init(Activity activity, Handler handler) {
        this.activity = activity;
        this.handler = handler;

        billingClient = BillingClient
                .newBuilder(activity)
                .setListener(purchasesUpdatedListener)
                .enablePendingPurchases()
                .build();

        connect(new ProductDetail.Callback() {
            @Override
            public void onDisconnect() {
                LogUtil.log("AppGooglePayConsume", "queryProductDetailsAsync... onDisconnect");
            }

            @Override
            public void onConnect() {
                LogUtil.log("AppGooglePayConsume", "queryProductDetailsAsync...onConnect " + "threadName：" + Thread.currentThread().getName());
                // Hops to the UI thread because onConnect may run on the billing callback's
                // thread; the hop is skipped entirely if the activity is already finishing.
                if (!activity.isFinishing()) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            initInAppPurchases();
                        }
                    });
                }
            }
        });
    }

    /**
     * Consumes only purchases with a purchase token whose state is PURCHASED; every other
     * purchase is left untouched. Query errors are ignored, so nothing is retried here.
     */
    public void initInAppPurchases() {
        queryPurchases(BillingClient.ProductType.INAPP, new ProductDetail.BaseOrderCallback() {

            @Override
            public void onError(int code) {

            }

            @Override
            public void onSuccess(List<Purchase> purchases) {
                // Runs on the UI thread, posted by queryPurchases.
                for (Purchase purchase : purchases) {
                    LogUtil.log("AppGooglePayConsume", "initInApp list purchase:" + purchase.getOriginalJson());

                    // get(0) requires getProducts() to hold at least one entry; the value only appears in
                    // log lines.
                    String productId = purchase.getProducts().get(0);

                    if (!TextUtils.isEmpty(purchase.getPurchaseToken())) {
                        if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                            consumePurchase(purchase, new ProductDetail.ConsumeCallback() {
                                @Override
                                public void onSuccess() {
                                    LogUtil.log("AppGooglePayConsume", "consume onSuccess:" + productId);
                                }

                                @Override
                                public void onFail() {
                                    LogUtil.log("AppGooglePayConsume", "consume onFail:" + productId);
                                }
                            });
                        }
                    }
                }
            }
        });
    }

    /**
     * Queries owned purchases of the given product type (INAPP in this file). When the result is
     * not OK, the BillingResult code is passed to onError. Either outcome is posted to the UI
     * thread only while the activity is not finishing.
     */
    public void queryPurchases(String productType, ProductDetail.BaseOrderCallback callback) {
        LogUtil.log("AppGooglePayConsume", "queryPurchasesAsync productType：" + productType);
        QueryPurchasesParams params = QueryPurchasesParams.newBuilder()
                .setProductType(productType)
                .build();
        PurchasesResponseListener listener = new PurchasesResponseListener() {

            @Override
            public void onQueryPurchasesResponse(@NonNull BillingResult result, @NonNull List<Purchase> list) {
                LogUtil.log("AppGooglePayConsume", "queryPurchasesAsync code :" + result.getResponseCode());

                if (result.getResponseCode() == BillingResponseCode.OK) {
                    if (!activity.isFinishing()) {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (callback != null) {
                                    callback.onSuccess(list);
                                }
                            }
                        });
                    }
                } else {
                    LogUtil.log("AppGooglePayConsume", "queryPurchasesAsync error");
                    if (!activity.isFinishing()) {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (callback != null) {
                                    callback.onError(result.getResponseCode());
                                }
                            }
                        });
                    }
                }

            }

        };
        billingClient.queryPurchasesAsync(params, listener);
    }

    /**
     * Each call counts one failed attempt. Past maxRetryCount it resets both flags and fails every
     * queued callback; otherwise it schedules another startConnection through handler.
     */
    public void retryConnection() {
        retryCount++;
        LogUtil.log("AppGooglePayConsume", "retryConnection retryCount:" + retryCount);

        // Example with maxRetryCount 10: calls that raise retryCount to 1 through 10 schedule
        // retries, and the call that raises it to 11 gives up. Each extra connect call made in the
        // meantime lowers the count by one, which buys one more attempt.
        if (retryCount > maxRetryCount) {
            connected = false;
            connecting = false;
            runFailedActions(pendingCallbacks);
            return;
        }

        // wait a little longer on every attempt
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Fires after retryCount × 100 ms, for example 100 ms on the first retry and 1000
                // ms on the tenth. Its listener feeds failures and disconnects back into
                // retryConnection, which forms the loop.
                billingClient.startConnection(new BillingClientStateListener() {
                    @Override
                    public void onBillingSetupFinished(BillingResult billingResult) {
                        if (billingResult.getResponseCode() == BillingResponseCode.OK) {
                            connected = true;
                            connecting = false;
                            runConnectedActions(pendingCallbacks);
                        } else {
                            retryConnection();
                        }

                    }

                    @Override
                    public void onBillingServiceDisconnected() {
                        retryConnection();
                    }
                });
            }
        }, retryCount * 100L);

    }
}
