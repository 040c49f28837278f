package com.model.pay.net;

/**
 * The pay server's answer to a create-order request.
 */
public class PayRequestCreateResult {
    /**
     * Named after the answer's order_id key; the field name must match that key.
     */
    public String order_id;
}
