// Stand-in for Google Play Billing (the Play billing service cannot run here), with the library's
// names for the members the app calls; see BillingClient for the store behind it.
//
// The store behind it answers unpaid: setup succeeds, queries return what the store holds (nothing
// at start), and a purchase flow ends USER_CANCELED. Only a test's own call changes that, through
// storeProducts, storePays and failingSetups. Every answer arrives later on the main thread.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

public class BillingClient {

    public static class BillingResponseCode {
        public static final int SERVICE_DISCONNECTED = -1;
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;
        public static final int SERVICE_UNAVAILABLE = 2;
        public static final int ITEM_UNAVAILABLE = 4;
        public static final int DEVELOPER_ERROR = 5;
        public static final int ERROR = 6;
        public static final int ITEM_NOT_OWNED = 8;
    }

    public static class ProductType {
        public static final String INAPP = "inapp";
        public static final String SUBS = "subs";
    }

    /** The products the store sells, with their prices. */
    public static final List<ProductDetails> storeProducts = new ArrayList<>();
    /** The paid purchases the store holds. */
    public static final List<Purchase> storePurchases = new ArrayList<>();
    /** Whether a purchase flow pays; otherwise the user cancels it. */
    public static boolean storePays;
    /** How many setups fail before one succeeds. */
    public static int failingSetups;

    private final PurchasesUpdatedListener listener;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private boolean ready;

    private BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public static class Builder {
        private PurchasesUpdatedListener listener;

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder enablePendingPurchases() {
            return this;
        }

        /**
         * Builds with no listener and without enablePendingPurchases, unlike the library, whose
         * build() throws for either.
         */
        public BillingClient build() {
            return new BillingClient(listener);
        }
    }

    public boolean isReady() {
        return ready;
    }

    /**
     * Unlike the library, this stub never calls onBillingServiceDisconnected.
     */
    public void startConnection(BillingClientStateListener stateListener) {
        mainHandler.post(() -> {
            if (failingSetups > 0) {
                failingSetups--;
                stateListener.onBillingSetupFinished(new BillingResult(BillingResponseCode.SERVICE_UNAVAILABLE));
            } else {
                ready = true;
                stateListener.onBillingSetupFinished(new BillingResult(BillingResponseCode.OK));
            }
        });
    }

    public void endConnection() {
        ready = false;
    }

    public void queryPurchasesAsync(QueryPurchasesParams params, PurchasesResponseListener responseListener) {
        mainHandler.post(() -> {
            if (!ready) {
                responseListener.onQueryPurchasesResponse(new BillingResult(BillingResponseCode.SERVICE_DISCONNECTED), new ArrayList<>());
                return;
            }
            List<Purchase> found = new ArrayList<>();
            for (Purchase purchase : storePurchases) {
                if (purchase.productType.equals(params.productType)) {
                    found.add(purchase);
                }
            }
            responseListener.onQueryPurchasesResponse(new BillingResult(BillingResponseCode.OK), found);
        });
    }

    public void queryProductDetailsAsync(QueryProductDetailsParams params, ProductDetailsResponseListener responseListener) {
        mainHandler.post(() -> {
            if (!ready) {
                responseListener.onProductDetailsResponse(new BillingResult(BillingResponseCode.SERVICE_DISCONNECTED), new ArrayList<>());
                return;
            }
            List<ProductDetails> found = new ArrayList<>();
            for (QueryProductDetailsParams.Product product : params.productList) {
                for (ProductDetails details : storeProducts) {
                    if (details.getProductId().equals(product.productId) && details.getProductType().equals(product.productType)) {
                        found.add(details);
                    }
                }
            }
            responseListener.onProductDetailsResponse(new BillingResult(BillingResponseCode.OK), found);
        });
    }

    /** Shows the purchase flow; its end reaches the PurchasesUpdatedListener. */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        if (!ready) {
            return new BillingResult(BillingResponseCode.SERVICE_DISCONNECTED);
        }
        ProductDetails details = params.productDetailsParamsList.get(0).productDetails;
        mainHandler.post(() -> {
            if (!storePays) {
                listener.onPurchasesUpdated(new BillingResult(BillingResponseCode.USER_CANCELED), null);
                return;
            }
            Purchase purchase = new Purchase("GPA." + UUID.randomUUID(), details.getProductId(), UUID.randomUUID().toString(),
                    System.currentTimeMillis(), details.getProductType());
            storePurchases.add(purchase);
            listener.onPurchasesUpdated(new BillingResult(BillingResponseCode.OK), Collections.singletonList(purchase));
        });
        return new BillingResult(BillingResponseCode.OK);
    }

    /** Uses up a paid purchase, so that it can be bought again. */
    public void consumeAsync(ConsumeParams params, ConsumeResponseListener responseListener) {
        mainHandler.post(() -> {
            boolean removed = storePurchases.removeIf(purchase -> purchase.getPurchaseToken().equals(params.purchaseToken));
            int code = removed ? BillingResponseCode.OK : BillingResponseCode.ITEM_NOT_OWNED;
            responseListener.onConsumeResponse(new BillingResult(code), params.purchaseToken);
        });
    }
}
