// Stand-in for Google Play Billing (the Play billing service cannot run here), with the library's
// names for the members the app calls; see BillingClient for the store behind it.
package com.android.billingclient.api;

public interface ConsumeResponseListener {
    void onConsumeResponse(BillingResult billingResult, String purchaseToken);
}
