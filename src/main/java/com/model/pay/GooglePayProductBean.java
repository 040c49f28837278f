package com.model.pay;

/**
 * One product of product_info.json. type: 1 consumable, 2 one-time, 3 subscription; subPeriod is
 * the subscription's ISO-8601 period, such as P1M.
 */
public class GooglePayProductBean {
    public String productId;
    /**
     * Only 3 maps to the store's SUBS type; 1 and 2 both query as INAPP.
     */
    public int type;
    public String subPeriod;
}
