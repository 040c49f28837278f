// Stand-in for Google Play Billing (the Play billing service cannot run here). It keeps the member
// names the app calls; see BillingClient for the store behind it.
package com.android.billingclient.api;

public class BillingResult {

    private final int responseCode;

    public BillingResult(int responseCode) {
        this.responseCode = responseCode;
    }

    /** The response code, one of BillingClient.BillingResponseCode. */
    public int b() {
        return responseCode;
    }
}
