/*
 * Keeps the purchase bookkeeping: buy records held in memory and persisted as JSON in shared
 * preferences under "GooglePayAllBuyInfo", a price list under "GooglePayDetailList", and product
 * definitions read from the asset product_info.json. Each store is loaded lazily on first access
 * and cached in a field, so later reads go to memory. createOrder asks PayNetManager for a server
 * order id and records it. The other mutators find records by product id or order id and write
 * numeric buyStatues values. updateSubscriptionStatus, createOrder, removeFinishedOrder,
 * markOrderFailed and confirmOrder save at once, while addPendingOrder, markOrderPaid and
 * updateOrderStatus change only memory until the next saveAllBuyInfo.
 */
package com.model.pay;

import android.content.Context;
import android.text.TextUtils;

import com.android.billingclient.api.ProductDetails;
import com.google.gson.reflect.TypeToken;
import com.model.base.bean.GooglePayPriceInfoBean;
import com.model.pay.net.PayNetManager;
import com.model.pay.net.PayRequestCreateResult;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import callback.RequestCallback;

import util.AssetsUtil;
import util.GsonUtil;
import util.LogUtil;
import util.SPUtil;

public class GooglePayStorage {

    /**
     * Null until getProductBeans reads a non-empty asset.
     */
    public ArrayList<GooglePayProductBean> productBeans;
    /**
     * Null until getPriceInfoList parses stored data or savePriceInfoList fills it.
     */
    public ArrayList<GooglePayPriceInfoBean> priceInfoList;
    /**
     * Loaded once by getAllBuyInfo; every record list handed out belongs to this object.
     */
    public GooglePayAllBuyInfo allBuyInfo;

    /**
     * Appends without checking for an existing record with the same ids; the new record is saved
     * only by a later saveAllBuyInfo.
     */
    public void addPendingOrder(String productID, String orderId, int type) {
        GooglePayAllBuyInfo.BuyInfo info = new GooglePayAllBuyInfo.BuyInfo();
        info.productId = productID;
        info.type = type;
        info.buyStatues = 29;
        info.orderId = orderId;
        info.isConsume = false;
        getBuyInfoList().add(info);
    }

    /**
     * Sets status 29 on every record with this productId, whatever its order id. orderId is used
     * only when no record matches and a new record (type 2, isConsume true) is appended. Nothing
     * is saved here.
     */
    public void markOrderPaid(String productId, String orderId) {
        ArrayList<GooglePayAllBuyInfo.BuyInfo> all = getBuyInfoList();
        boolean update = false;
        for (GooglePayAllBuyInfo.BuyInfo info : all) {
            if (info.productId.equals(productId)) {
                info.buyStatues = 29;
                update = true;
            }
        }

        if (!update) {
            GooglePayAllBuyInfo.BuyInfo info = new GooglePayAllBuyInfo.BuyInfo();
            info.productId = productId;
            info.type = 2;
            info.buyStatues = 29;
            info.orderId = orderId;
            info.isConsume = true;
            all.add(info);
        }
    }

    /**
     * Updates every record with this productId, appends a type 3 record with an empty orderId if
     * none exists, then saves. Returns expiresDate, or "" when it is null or empty; for example, a
     * null expiresDate comes back as "".
     */
    public String updateSubscriptionStatus(String productId, int subStatues, String expiresDate) {
        ArrayList<GooglePayAllBuyInfo.BuyInfo> all = getBuyInfoList();
        boolean exists = false;
        String expiresDateNew = "";
        for (GooglePayAllBuyInfo.BuyInfo info : all) {
            if (info.productId.equals(productId)) {
                info.buyStatues = 29;
                info.subStatues = subStatues;
                info.expiresDate = expiresDate;
                expiresDateNew = expiresDate;
                exists = true;
            }
        }

        if (!exists) {
            GooglePayAllBuyInfo.BuyInfo info = new GooglePayAllBuyInfo.BuyInfo();
            info.productId = productId;
            info.type = 3;
            info.buyStatues = 29;
            info.isConsume = true;
            info.subStatues = subStatues;
            info.expiresDate = expiresDate;
            info.orderId = "";
            all.add(info);
            expiresDateNew = info.expiresDate;
        }
        saveAllBuyInfo();

        if (TextUtils.isEmpty(expiresDateNew)) {
            return "";
        }
        return expiresDateNew;
    }


    /**
     * Works like markOrderPaid, except that a newly appended record gets type 3. Returns true only
     * when an existing record matched, and nothing is saved here.
     */
    public boolean updateOrderStatus(String productId, String orderId) {
        ArrayList<GooglePayAllBuyInfo.BuyInfo> all = getBuyInfoList();
        boolean update = false;
        for (GooglePayAllBuyInfo.BuyInfo info : all) {
            if (info.productId.equals(productId)) {
                info.buyStatues = 29;
                update = true;
            }
        }

        if (!update) {
            GooglePayAllBuyInfo.BuyInfo info = new GooglePayAllBuyInfo.BuyInfo();
            info.productId = productId;
            info.type = 3;
            info.buyStatues = 29;
            info.orderId = orderId;
            info.isConsume = true;
            all.add(info);
        }
        return update;
    }


    /**
     * Builds a record with status 10 but does not add it to the list.
     */
    public GooglePayAllBuyInfo.BuyInfo createBuyInfo(String productId, String orderId, int type, String subPeriod) {
        GooglePayAllBuyInfo.BuyInfo info = new GooglePayAllBuyInfo.BuyInfo();
        info.productId = productId;
        info.orderId = orderId;
        info.type = type;
        info.subPeriod = subPeriod;
        info.buyStatues = 10;
        return info;
    }

    public interface CreateOrderCallback {
        void onSuccess(String orderId);

        void onFailure(String error);
    }

    /**
     * With a null callback no request is sent. On a response, the record is appended, set to
     * status 19 and reported, and only then saved. An empty response, a thrown exception or a
     * network error each report onFailure with an empty message.
     */
    public void createOrder(GooglePayProductBean productBean, CreateOrderCallback callback) {
        if (callback != null) {
            PayNetManager.getInstance().createOrder(productBean.productId, new RequestCallback() {
                @Override
                public void onSuccess(String response) {
                    if (TextUtils.isEmpty(response)) {
                        callback.onFailure("");
                        return;
                    }
                    try {
                        // Any exception thrown here, including one from parsing, is caught below
                        // and reported as a failure.
                        PayRequestCreateResult result = GsonUtil.fromJson(response, PayRequestCreateResult.class);
                        ArrayList<GooglePayAllBuyInfo.BuyInfo> all = getBuyInfoList();
                        GooglePayAllBuyInfo.BuyInfo info = createBuyInfo(
                                productBean.productId, result.order_id,
                                productBean.type,
                                productBean.subPeriod);
                        all.add(info);
                        info.buyStatues = 19;
                        callback.onSuccess(result.order_id);
                        saveAllBuyInfo();
                    } catch (Exception e) {
                        e.printStackTrace();
                        callback.onFailure("");
                    }
                }

                @Override
                public void onError(int code, String error) {
                    callback.onFailure("");
                }
            });
        }
    }

    /**
     * Falls back to an empty object when nothing is stored or parsing yields null. Because the
     * cached object is then non-null and reused, the preference is read at most once per instance.
     */
    public GooglePayAllBuyInfo getAllBuyInfo() {
        if (this.allBuyInfo == null) {
            String json = SPUtil.getInstance().getString("GooglePayAllBuyInfo", "");
            if (!TextUtils.isEmpty(json)) {
                this.allBuyInfo = GsonUtil.fromJson(json, GooglePayAllBuyInfo.class);
            }
            if (this.allBuyInfo == null) {
                this.allBuyInfo = new GooglePayAllBuyInfo();
            }
        }
        return this.allBuyInfo;
    }


    /**
     * Returns the live list, not a copy: callers' changes alter the cached state and are persisted
     * by the next saveAllBuyInfo.
     */
    public ArrayList<GooglePayAllBuyInfo.BuyInfo> getBuyInfoList() {
        ArrayList<GooglePayAllBuyInfo.BuyInfo> all = getAllBuyInfo().allBuyInfoList;
        if (all == null) {
            all = new ArrayList<>();
            getAllBuyInfo().allBuyInfoList = all;
        }
        return all;
    }

    /**
     * Collects records that are not consumed and have status 29. Example: two qualifying records
     * (A1, p1) and (A2, p2) give "A1:p1,A2:p2". The leading comma from the first append is
     * stripped, and no match gives "".
     */
    public String getUnFinishOrderIds() {
        ArrayList<GooglePayAllBuyInfo.BuyInfo> all = getBuyInfoList();
        StringBuilder orderMap = new StringBuilder();
        for (int i = 0; i < all.size(); i++) {
            GooglePayAllBuyInfo.BuyInfo info = all.get(i);
            if (!info.isConsume && info.buyStatues == 29) {
                orderMap.append(",").append(info.orderId).append(":").append(info.productId);
            }
        }
        String orderIds = orderMap.toString();
        if (orderIds.startsWith(",")) {
            orderIds = orderIds.substring(1);
        }
        LogUtil.log("AppGooglePay8", "getAllUnFinishOrderID db:" + orderIds);
        return orderIds;
    }

    /**
     * Walks from the end, so the most recently added match wins; order ids are checked across the
     * whole list before product ids are tried. Returns null if neither matches.
     */
    public GooglePayAllBuyInfo.BuyInfo findBuyInfoByOrderThenProduct(String id) {
        ArrayList<GooglePayAllBuyInfo.BuyInfo> dataBuyInfo = getBuyInfoList();
        for (int i = dataBuyInfo.size() - 1; i >= 0; i--) {
            GooglePayAllBuyInfo.BuyInfo info = dataBuyInfo.get(i);
            if (info.orderId.equals(id)) {
                return info;
            }
        }

        for (int i = dataBuyInfo.size() - 1; i >= 0; i--) {
            GooglePayAllBuyInfo.BuyInfo info = dataBuyInfo.get(i);
            if (info.productId.equals(id)) {
                return info;
            }
        }
        return null;
    }

    /**
     * Same as findBuyInfoByOrderThenProduct, with the two passes swapped.
     */
    public GooglePayAllBuyInfo.BuyInfo findBuyInfoByProductThenOrder(String id) {
        ArrayList<GooglePayAllBuyInfo.BuyInfo> dataBuyInfo = getBuyInfoList();
        for (int i = dataBuyInfo.size() - 1; i >= 0; i--) {
            GooglePayAllBuyInfo.BuyInfo info = dataBuyInfo.get(i);
            if (info.productId.equals(id)) {
                return info;
            }
        }

        for (int i = dataBuyInfo.size() - 1; i >= 0; i--) {
            GooglePayAllBuyInfo.BuyInfo info = dataBuyInfo.get(i);
            if (info.orderId.equals(id)) {
                return info;
            }
        }
        return null;
    }

    /**
     * Returns the stored price entry for this sku as JSON, or null when the list is missing or
     * empty or has no match.
     */
    public String getPriceInfoJson(String productID) {
        ArrayList<GooglePayPriceInfoBean> list = getPriceInfoList();
        if (list != null && !list.isEmpty()) {
            for (GooglePayPriceInfoBean bean : list) {
                if (bean.sku.equals(productID)) {
                    return GsonUtil.toJson(bean);
                }
            }
        }
        return null;
    }

    /**
     * May return null when nothing is stored or parsing yields null. Cached once loaded;
     * savePriceInfoList replaces the cached list too.
     */
    public ArrayList<GooglePayPriceInfoBean> getPriceInfoList() {
        if (priceInfoList == null) {
            String json = SPUtil.getInstance().getString("GooglePayDetailList", "");
            Type type = new TypeToken<ArrayList<GooglePayPriceInfoBean>>() {
            }.getType();
            // If this yields null, the field stays null and the next call reads the preference
            // again.
            priceInfoList = GsonUtil.fromJsonByType(json, type);
        }
        return priceInfoList;
    }

    /**
     * Reads the asset only while productBeans is null. An empty asset leaves the field null, so
     * null is returned and the read is repeated on the next call.
     */
    public ArrayList<GooglePayProductBean> getProductBeans(Context context) {
        if (productBeans == null) {
            String json = AssetsUtil.readAssetFile(context, "product_info.json");
            String logTag = "AppGooglePay8";
            LogUtil.log(logTag, "initProductBeans json:" + json);
            if (!TextUtils.isEmpty(json)) {
                Type type = new TypeToken<ArrayList<GooglePayProductBean>>() {
                }.getType();
                productBeans = GsonUtil.fromJsonByType(json, type);
                LogUtil.log(logTag, "productBeans productBeans:" + productBeans.size());
            } else {
                LogUtil.log(logTag, "**************error******************" +
                        "product_info.json is empty");
            }
        }
        return productBeans;
    }

    /**
     * Writes the whole cached object, so every in-memory change since the last save is persisted
     * together.
     */
    public void saveAllBuyInfo() {
        String saveJson = GsonUtil.toJson(getAllBuyInfo());
        LogUtil.log("AppGooglePay8", "saveAllBuyInfo json:" + saveJson);
        SPUtil.getInstance().putString("GooglePayAllBuyInfo", saveJson);
    }

    /**
     * Rebuilds the whole price list from the given details, persists it and replaces the cached
     * list, so entries absent from list are dropped.
     */
    public void savePriceInfoList(List<ProductDetails> list) {
        ArrayList<GooglePayPriceInfoBean> beans = new ArrayList<>();
        for (ProductDetails productDetails : list) {
            GooglePayPriceInfoBean bean = new GooglePayPriceInfoBean();
            bean.sku = productDetails.getProductId();

            if (productDetails.getOneTimePurchaseOfferDetails() != null) {
                String result = productDetails.getOneTimePurchaseOfferDetails().getFormattedPrice();
                LogUtil.log("AppGooglePay8", "saveProductDetailList google formattedPrice:" + result);
                // Example: a formatted price of "$1.99" gives price "1.99" and priceCountryApiType
                // "$". priceNumber divides micros by one million, so 1990000 becomes 1.99.
                bean.price = result.replaceAll("[^0-9,.]", "");
                bean.priceCountryApiType = result.replaceAll("[0-9,.]", "");
                bean.priceCountryApiCode = productDetails.getOneTimePurchaseOfferDetails().getPriceCurrencyCode();
                bean.priceNumber = productDetails.getOneTimePurchaseOfferDetails().getPriceAmountMicros() / 1000000.00;
            }

            // When there are subscription offers, the first pricing phase of the first offer overwrites the
            // values set above.
            if (productDetails.getSubscriptionOfferDetails() != null) {
                List<ProductDetails.SubscriptionOfferDetails> subInfoList = productDetails.getSubscriptionOfferDetails();
                if (!subInfoList.isEmpty()) {
                    ProductDetails.PricingPhases pricingPhases = subInfoList.get(0).getPricingPhases();
                    if (!pricingPhases.getPricingPhaseList().isEmpty()) {
                        ProductDetails.PricingPhase pricingPhase = pricingPhases.getPricingPhaseList().get(0);
                        String result = pricingPhase.getFormattedPrice();
                        LogUtil.log("AppGooglePay8", "saveProductDetailList google formattedPrice:" + result);
                        bean.price = result.replaceAll("[^0-9,.]", "");
                        bean.priceCountryApiType = result.replaceAll("[0-9,.]", "");
                        bean.priceCountryApiCode = pricingPhase.getPriceCurrencyCode();
                        bean.priceNumber = pricingPhase.getPriceAmountMicros() / 1000000.00;
                    }
                }
            }
            beans.add(bean);
        }

        String saveJson = GsonUtil.toJson(beans);
        LogUtil.log("AppGooglePay8", "saveProductDetailList json:" + saveJson);
        SPUtil.getInstance().putString("GooglePayDetailList", saveJson);
        priceInfoList = beans;
    }

    /**
     * Removes only the first record with this orderId; productId is unused. The break right after
     * remove stops the for-each loop from advancing over the modified list, which could throw
     * ConcurrentModificationException. Saves even when nothing matched.
     */
    public void removeFinishedOrder(String productId, String orderId) {
        ArrayList<GooglePayAllBuyInfo.BuyInfo> all = getBuyInfoList();
        for (GooglePayAllBuyInfo.BuyInfo info : all) {
            if (orderId.equals(info.orderId)) {
                info.buyStatues = 22;
                all.remove(info);
                break;
            }
        }
        saveAllBuyInfo();

    }

    /**
     * Marks the first record with this orderId as status 21 and keeps it in the list; saves even
     * when nothing matched.
     */
    public void markOrderFailed(String productId, String orderId) {
        ArrayList<GooglePayAllBuyInfo.BuyInfo> all = getBuyInfoList();
        for (GooglePayAllBuyInfo.BuyInfo info : all) {
            if (orderId.equals(info.orderId)) {
                info.buyStatues = 21;
                break;
            }
        }
        saveAllBuyInfo();
    }

    /**
     * Sets status 29 on the first record with this orderId. isConsume becomes true except for type
     * 1 records, which keep their flag, so an unconsumed type 1 order still appears in
     * getUnFinishOrderIds.
     */
    public void confirmOrder(String orderId) {
        ArrayList<GooglePayAllBuyInfo.BuyInfo> all = getBuyInfoList();
        for (GooglePayAllBuyInfo.BuyInfo info : all) {
            if (orderId.equals(info.orderId)) {
                info.buyStatues = 29;
                if (info.type != 1) {
                    info.isConsume = true;
                }
                break;
            }
        }
        saveAllBuyInfo();
    }

}
