// Stand-in for Google Play Billing (the Play billing service cannot run here). It keeps the member
// names the app calls; see BillingClient for the store behind it.
package com.android.billingclient.api;

import java.util.List;

public interface ProductDetailsResponseListener {
    void onProductDetailsResponse(BillingResult billingResult, List<ProductDetails> productDetailsList);
}
