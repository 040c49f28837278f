// Stand-in for Google Play Billing (the Play billing service cannot run here). It keeps the member
// names the app calls; see BillingClient for the store behind it.
package com.android.billingclient.api;

public class ConsumeParams {

    final String purchaseToken;

    private ConsumeParams(String purchaseToken) {
        this.purchaseToken = purchaseToken;
    }

    /** A new builder. */
    public static Builder b() {
        return new Builder();
    }

    public static class Builder {
        private String purchaseToken;

        public Builder setPurchaseToken(String purchaseToken) {
            this.purchaseToken = purchaseToken;
            return this;
        }

        /** Builds the params. */
        public ConsumeParams a() {
            return new ConsumeParams(purchaseToken);
        }
    }
}
