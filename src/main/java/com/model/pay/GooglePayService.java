/*
 * Implements the IPayService entry points by delegating to a ProductDetail and a GooglePayStorage
 * that init creates; AutoService registers the class as an IPayService provider for ServiceLoader
 * lookup. Before init runs, most methods return null or a default, or report failure, without
 * doing any work. init also forwards request headers to PayNetManager, and on a header change it
 * additionally calls refresh on the ProductDetail. buy shows a loading dialog for the length of
 * the purchase and translates its three outcomes into PayCallback calls, while both
 * order-finishing entry points call finishOrder with the order id.
 */
package com.model.pay;

import android.app.Activity;
import android.os.Handler;

import com.android.billingclient.api.ProductDetails;
import com.google.auto.service.AutoService;
import com.model.base.bean.RequestHeader;
import com.model.base.manager.HeaderManager;
import com.model.pay.net.PayNetManager;

import java.util.ArrayList;
import java.util.List;

import callback.PayCallback;
import callback.SubscriptionStatusCallback;

import service.IPayService;

import util.LogUtil;

import dialog.LoadingDialog;

@AutoService(IPayService.class)
public class GooglePayService implements IPayService {


    /**
     * Created by init and null before that, which the guarded methods below check.
     */
    public ProductDetail payManager;
    /**
     * The same storage instance is handed to ProductDetail, so what restoreProduct and
     * getAllUnFinishOrderID read is the state it maintains.
     */
    public GooglePayStorage dataStore;
    public Activity activity;

    public GooglePayService() {
    }

    @Override
    public void onResume() {

    }

    @Override
    public void init(Activity activity, Handler handler) {
        LogUtil.log("AppGooglePay8", "init service:");
        this.activity = activity;
        this.dataStore = new GooglePayStorage();
        this.payManager = new ProductDetail(dataStore);

        payManager.init(activity, handler);

        // When the header is ready, only the network layer gets it. When the header changes,
        // payManager.refresh() also runs, after the new header has been stored.
        HeaderManager.getInstance().setHeaderListener(new HeaderManager.HeaderListener() {
            @Override
            public void onHeaderReady(String json, RequestHeader header) {
                PayNetManager.getInstance().setHeader(json, header);
            }

            @Override
            public void onHeaderChanged(String json, RequestHeader header) {
                PayNetManager.getInstance().setHeader(json, header);
                payManager.refresh();
            }
        });
    }

    @Override
    public void getSubscriptionStatus(String productID, SubscriptionStatusCallback callback) {
        if (payManager == null) {
            if (callback != null) {
                // Before init, answers at once with empty strings and 0 instead of querying.
                callback.onResult(productID, "", 0, "");
            }
            return;
        }
        LogUtil.log("AppGooglePay8", "getSubscriptionStatus service:" + productID);
        payManager.getSubscriptionStatus(productID, callback);
    }

    /**
     * Replaced on every buy call.
     */
    public LoadingDialog loadingDialog;

    @Override
    public void buy(String productID, PayCallback callback) {
        LogUtil.log("AppGooglePay8", "buy service:" + productID);
        if (this.payManager == null) {
            if (callback != null) {
                callback.onFail("", "pay error");
            }
            return;
        }
        // Each of the three outcomes below reports to the caller first and then dismisses this
        // buy's dialog, even when a later buy has replaced the field.
        LoadingDialog dialog = loadingDialog = new LoadingDialog();
        loadingDialog.show(activity,"wait...");

        // Maps the outcomes: error becomes onFail with "pay error", cancel becomes onFail with
        // "pay cancel", and success becomes onSuccess, each with the id that ProductDetail passes
        // back.
        payManager.buy(productID, new ProductDetail.BuyCallback() {
            @Override
            public void onError(String productID) {
                if (callback != null) {
                    callback.onFail(productID, "pay error");
                }

                dialog.dismiss();
            }

            @Override
            public void onCancel(String productID) {
                if (callback != null) {
                    callback.onFail(productID, "pay cancel");
                }

                dialog.dismiss();
            }

            @Override
            public void onSuccess(String productID) {
                if (callback != null) {
                    callback.onSuccess(productID);
                }

                dialog.dismiss();
            }
        });
    }

    @Override
    public void loadProductInfo(String productID) {
        if (this.payManager == null) return;
        LogUtil.log("AppGooglePay8", "loadProductInfo service:" + productID);
        // productID is only logged, and both callbacks are empty, so the caller gets no result
        // here; any effect comes from loadProductDetails itself.
        payManager.loadProductDetails(new ProductDetail.ProductDetailsCallback() {
            @Override
            public void onError() {

            }

            @Override
            public void onSuccess(List<ProductDetails> list) {

            }
        });
    }

    @Override
    public String getProductInfoStatic(String productID) {
        if (this.payManager == null) return null;
        LogUtil.log("AppGooglePay8", "getProductInfoStatic service:" + productID);
        return payManager.getProductInfoStatic(productID);
    }

    @Override
    public String restoreProduct(String productID) {
        if (this.dataStore == null) return null;
        LogUtil.log("AppGooglePay8", "restoreProduct service:" + productID);
        ArrayList<GooglePayAllBuyInfo.BuyInfo> all = this.dataStore.getBuyInfoList();
        if (!all.isEmpty()) {
            for (GooglePayAllBuyInfo.BuyInfo info : all) {
                // Returns productID only if a stored record has that id and status 29; otherwise
                // it returns null, including when the list is empty.
                if (info.productId.equals(productID)
                        && info.buyStatues == 29) {
                    return info.productId;
                }
            }
        }
        return null;
    }

    @Override
    public String getAllUnFinishOrderID() {
        if (this.dataStore == null) return null;
        LogUtil.log("AppGooglePay8", "getAllUnFinishOrderID service:");
        // The result holds comma-separated orderId:productId pairs built by
        // GooglePayStorage.getUnFinishOrderIds.
        return this.dataStore.getUnFinishOrderIds();
    }


    @Override
    public void getFixOrdersByPlat() {
        // Only logs; no request is made.
        LogUtil.log("AppGooglePay8", "getFixOrdersByPlat service:");
    }


    @Override
    public void getFailedOrdersByPlat() {
        // Only logs; no request is made.
        LogUtil.log("AppGooglePay8", "getFailedOrdersByPlat service:");
    }

    @Override
    public void fixOrderResultByPlat(String orderId, String productId, String result) {
        if (this.payManager == null) return;
        LogUtil.log("AppGooglePay8", "fixOrderResultByPlat service:" + orderId);
        // Only orderId is used; productId and result are ignored.
        payManager.finishOrder(orderId);
    }

    @Override
    public void buySuccessCallBackFormUser(String orderID) {
        if (this.payManager == null) return;
        LogUtil.log("AppGooglePay8", "buySuccessCallBackFormUser service:" + orderID);
        // Makes the same call as fixOrderResultByPlat, so either path finishes the order by its
        // id.
        payManager.finishOrder(orderID);
    }

    @Override
    public void cancelSubscribe() {
        LogUtil.log("AppGooglePay8", "cancelSubscribe service:");
        payManager.cancelSubscribe();
    }


}
