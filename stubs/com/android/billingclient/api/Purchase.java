// Stand-in for Google Play Billing (the Play billing service cannot run here), with the library's
// names for the members the app calls; see BillingClient for the store behind it.
package com.android.billingclient.api;

import java.util.Collections;
import java.util.List;

public class Purchase {

    public static class PurchaseState {
        public static final int UNSPECIFIED_STATE = 0;
        public static final int PURCHASED = 1;
        public static final int PENDING = 2;
    }

    private final String orderId;
    private final String productId;
    private final String purchaseToken;
    private final long purchaseTime;
    final String productType;

    Purchase(String orderId, String productId, String purchaseToken, long purchaseTime, String productType) {
        this.orderId = orderId;
        this.productId = productId;
        this.purchaseToken = purchaseToken;
        this.purchaseTime = purchaseTime;
        this.productType = productType;
    }

    public String getOriginalJson() {
        return "{\"orderId\":\"" + orderId + "\",\"productId\":\"" + productId + "\",\"purchaseToken\":\""
                + purchaseToken + "\",\"purchaseTime\":" + purchaseTime + ",\"purchaseState\":" + getPurchaseState() + "}";
    }

    public List<String> getProducts() {
        return Collections.singletonList(productId);
    }

    /** The purchase state; the store holds only paid purchases. */
    public int getPurchaseState() {
        // Always PURCHASED here; Play Billing also reports PENDING purchases.
        return PurchaseState.PURCHASED;
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }

    public String getOrderId() {
        return orderId;
    }

    public long getPurchaseTime() {
        return purchaseTime;
    }
}
