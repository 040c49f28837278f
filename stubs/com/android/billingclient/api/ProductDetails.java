// Stand-in for Google Play Billing (the Play billing service cannot run here). It keeps the member
// names the app calls; see BillingClient for the store behind it.
package com.android.billingclient.api;

import java.util.Collections;
import java.util.List;

public class ProductDetails {

    private final String productId;
    private final String productType;
    private final OneTimePurchaseOfferDetails oneTimeOffer;
    private final List<SubscriptionOfferDetails> subscriptionOffers;

    /**
     * A product of the store, priced by formattedPrice, priceMicros and currencyCode: a one-time
     * offer for ProductType.INAPP, one subscription offer with one pricing phase for SUBS. Only a
     * test's own call makes one.
     */
    public ProductDetails(String productId, String productType, String formattedPrice, long priceMicros, String currencyCode) {
        this.productId = productId;
        this.productType = productType;
        if (BillingClient.ProductType.SUBS.equals(productType)) {
            oneTimeOffer = null;
            PricingPhase phase = new PricingPhase(formattedPrice, priceMicros, currencyCode);
            subscriptionOffers = Collections.singletonList(new SubscriptionOfferDetails(new PricingPhases(Collections.singletonList(phase))));
        } else {
            oneTimeOffer = new OneTimePurchaseOfferDetails(formattedPrice, priceMicros, currencyCode);
            subscriptionOffers = null;
        }
    }

    /** The one-time offer, null for a subscription. */
    public OneTimePurchaseOfferDetails a() {
        return oneTimeOffer;
    }

    /** The product id. */
    public String b() {
        return productId;
    }

    /** The subscription offers, null for a one-time product. */
    public List<SubscriptionOfferDetails> d() {
        return subscriptionOffers;
    }

    public String getProductType() {
        return productType;
    }

    public static class OneTimePurchaseOfferDetails {
        private final String formattedPrice;
        private final long priceMicros;
        private final String currencyCode;

        OneTimePurchaseOfferDetails(String formattedPrice, long priceMicros, String currencyCode) {
            this.formattedPrice = formattedPrice;
            this.priceMicros = priceMicros;
            this.currencyCode = currencyCode;
        }

        /** The formatted price. */
        public String a() {
            return formattedPrice;
        }

        /** The price in micros. */
        public long b() {
            return priceMicros;
        }

        /** The currency code. */
        public String c() {
            return currencyCode;
        }
    }

    public static class SubscriptionOfferDetails {
        private final PricingPhases pricingPhases;

        SubscriptionOfferDetails(PricingPhases pricingPhases) {
            this.pricingPhases = pricingPhases;
        }

        /** The offer's pricing phases. */
        public PricingPhases b() {
            return pricingPhases;
        }
    }

    public static class PricingPhases {
        private final List<PricingPhase> phases;

        PricingPhases(List<PricingPhase> phases) {
            this.phases = phases;
        }

        /** The phase list. */
        public List<PricingPhase> a() {
            return phases;
        }
    }

    public static class PricingPhase extends OneTimePurchaseOfferDetails {
        PricingPhase(String formattedPrice, long priceMicros, String currencyCode) {
            super(formattedPrice, priceMicros, currencyCode);
        }
    }
}
