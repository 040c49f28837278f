package com.model.pay;

import java.util.ArrayList;

/**
 * All purchase records, stored as one JSON value.
 */
public class GooglePayAllBuyInfo {

    /**
     * The field names are the keys of the stored JSON, so renaming one (buyStatues, subStatues)
     * leaves saved records unread.
     */
    public ArrayList<BuyInfo> allBuyInfoList;

    /**
     * One order. type: 1 consumable, 2 one-time, 3 subscription. buyStatues: 10 created, 19 order
     * made, 29 paid, 21 failed, 22 finished.
     */
    public static class BuyInfo {
        public String productId;
        public String orderId;
        public int type;
        public int buyStatues;
        public boolean isConsume;
        public int subStatues;
        public String expiresDate;
        public String subPeriod;
    }
}
