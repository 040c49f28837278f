// Stand-in for Google Play Billing (the Play billing service cannot run here), with the library's
// names for the members the app calls; see BillingClient for the store behind it.
package com.android.billingclient.api;

public class BillingResult {

    private final int responseCode;

    /**
     * Holds only the code. The library's result also has a debug message.
     */
    public BillingResult(int responseCode) {
        this.responseCode = responseCode;
    }

    /** The response code, one of BillingClient.BillingResponseCode. */
    public int getResponseCode() {
        return responseCode;
    }
}
