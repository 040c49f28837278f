/*
 * Calls the pay service found in the service locator directly, not over the channel, then reads
 * its record list and the store's purchases. Tests set store behavior through BillingClient's
 * static fields and a pay server before buying. buy and the status queries block through waitFor
 * until their callback fires.
 */
package app.bridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.android.billingclient.api.BillingClient;
import com.model.pay.GooglePayAllBuyInfo;
import com.model.pay.GooglePayService;

import org.junit.Test;
import org.robolectric.Robolectric;

import callback.PayCallback;
import locator.ServiceLocator;
import service.IPayService;

/** The pay service as the start made it. */
public class PayServiceTest extends ChannelTestBase {

  GooglePayService service() {
    // Fails with a class cast exception if another pay service type is registered.
    return (GooglePayService) ServiceLocator.getInstance().getService(IPayService.class);
  }

  /** Buys and answers "success" or the failure message. */
  String buy(String productId) throws InterruptedException {
    // Stays null if neither callback fires within 5 s, and buy then returns null.
    String[] outcome = {null};
    service().buy(productId, new PayCallback() {
      @Override
      public void onSuccess(String productID) {
        outcome[0] = "success " + productID;
      }

      @Override
      public void onFail(String productID, String msg) {
        outcome[0] = msg + " " + productID;
      }
    });
    waitFor(() -> outcome[0] != null);
    return outcome[0];
  }

  GooglePayAllBuyInfo.BuyInfo lastRecord() {
    // Throws when no record is kept.
    return service().dataStore.getBuyInfoList().get(service().dataStore.getBuyInfoList().size() - 1);
  }

  @Test
  public void unpaidStoreCancelsEveryBuyAndMarksItFailed() throws Exception {
    startPayServer();
    priceProducts();
    for (String productId : new String[]{"coins_100", "remove_ads", "vip_monthly"}) {
      // A store that does not pay cancels each buy; the record keeps status 21, nothing restores
      // and no order stays unfinished.
      assertEquals("pay cancel " + productId, buy(productId));
      assertEquals(productId, lastRecord().productId);
      assertEquals(21, lastRecord().buyStatues);
      assertNull(service().restoreProduct(productId));
    }
    assertEquals("", service().getAllUnFinishOrderID());
  }

  @Test
  public void paidConsumableStaysUnfinishedUntilTheUserFinishesIt() throws Exception {
    startPayServer();
    priceProducts();
    BillingClient.storePays = true;
    assertEquals("success coins_100", buy("coins_100"));
    String orderId = lastRecord().orderId;
    // The unfinished list holds orderId:productId entries, and the store purchase stays until the
    // user side finishes the order.
    assertEquals(orderId + ":coins_100", service().getAllUnFinishOrderID());
    assertEquals("coins_100", service().restoreProduct("coins_100"));
    assertEquals(1, BillingClient.storePurchases.size());

    // Finishing the order consumes the store purchase, and the record is then removed.
    service().buySuccessCallBackFormUser(orderId);
    waitFor(() -> BillingClient.storePurchases.isEmpty());
    assertTrue(BillingClient.storePurchases.isEmpty());
    assertEquals("", service().getAllUnFinishOrderID());
    assertTrue(service().dataStore.getBuyInfoList().isEmpty());
  }

  @Test
  public void paidOneTimeProductIsFinishedAtOnceAndSubscriptionHasExpiry() throws Exception {
    startPayServer();
    priceProducts();
    BillingClient.storePays = true;
    assertEquals("success remove_ads", buy("remove_ads"));
    // This one-time product is not listed as unfinished but still restores.
    assertEquals("", service().getAllUnFinishOrderID());
    assertEquals("remove_ads", service().restoreProduct("remove_ads"));

    assertEquals("success vip_monthly", buy("vip_monthly"));
    String[] status = {null};
    service().getSubscriptionStatus("vip_monthly", (productId, orderId, subStatus, expiresDate) ->
        status[0] = subStatus + " " + orderId + " " + expiresDate);
    waitFor(() -> status[0] != null);
    // Expects status 1, an order id and an expiry written as year-month-day hour:minute:second.
    assertTrue(status[0], status[0].matches("1 order-\\S+ \\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
  }

  @Test
  public void subscriptionNotInTheStoreHasStatusZero() throws Exception {
    int[] status = {-1};
    // -1 marks that no answer has come yet; with no pay server and no store product, the status is
    // 0.
    service().getSubscriptionStatus("vip_monthly", (productId, orderId, subStatus, expiresDate) -> status[0] = subStatus);
    waitFor(() -> status[0] != -1);
    assertEquals(0, status[0]);
  }

  @Test
  public void pricesOfKnownProductsOnly() throws Exception {
    // 1234500000 millionths gives priceNumber 1234.5; price keeps the store text without the
    // currency symbol, which goes to priceCountryApiType.
    BillingClient.storeProducts.add(new com.android.billingclient.api.ProductDetails(
        "vip_monthly", BillingClient.ProductType.SUBS, "€1.234,50", 1234500000L, "EUR"));
    service().loadProductInfo("vip_monthly");
    waitFor(() -> service().getProductInfoStatic("vip_monthly") != null);
    assertEquals("{\"sku\":\"vip_monthly\",\"price\":\"1.234,50\",\"priceCountryApiType\":\"€\","
        + "\"priceCountryApiCode\":\"EUR\",\"priceNumber\":1234.5}", service().getProductInfoStatic("vip_monthly"));
    // Products that were never loaded answer null.
    assertNull(service().getProductInfoStatic("coins_100"));

    // A later load with new prices is seen too.
    priceProducts();
    service().loadProductInfo("coins_100");
    waitFor(() -> service().getProductInfoStatic("coins_100") != null);
    assertNotNull(service().getProductInfoStatic("coins_100"));
  }

  @Test
  public void createOrderFailureIsAPayError() throws Exception {
    priceProducts();
    // A stopped server, a refusing path and an unknown product each fail as pay error, and none of
    // them leaves a record.
    startPayServer().stop();
    assertEquals("pay error coins_100", buy("coins_100"));
    // A server that refuses the request.
    startPayServer();
    call("putPayRequestHeader", "payRequestHeader", "{}", "baseUrl", payServer.baseUrl() + "/refused");
    assertEquals("pay error coins_100", buy("coins_100"));
    assertEquals("pay error unknown_product", buy("unknown_product"));
    assertTrue(service().dataStore.getBuyInfoList().isEmpty());
  }

  @Test
  public void changedPayHeaderRecordsTheStorePurchasesTheRecordsLack() throws Exception {
    startPayServer();
    priceProducts();
    BillingClient.storePays = true;
    buy("vip_monthly");
    // Clearing the records leaves the store purchase unrecorded; a changed token in the pay header
    // makes the service add it back with type 3 and status 29.
    service().dataStore.getBuyInfoList().clear();
    assertNull(service().restoreProduct("vip_monthly"));
    call("putPayRequestHeader", "payRequestHeader", "{\"token\":\"changed\"}", "baseUrl", payServer.baseUrl());
    waitFor(() -> service().restoreProduct("vip_monthly") != null);
    assertEquals(3, lastRecord().type);
    assertEquals(29, lastRecord().buyStatues);
  }

  @Test
  public void cancelSubscribeEndsTheConnection() {
    // cancelSubscribe closes the billing connection and clears the connected flag.
    assertTrue(service().payManager.billingClient.isReady());
    service().cancelSubscribe();
    assertFalse(service().payManager.billingClient.isReady());
    assertFalse(service().payManager.connected);
  }

  @Test
  public void failedSetupIsRetriedAndLeftoverPurchasesAreConsumed() throws Exception {
    startPayServer();
    priceProducts();
    BillingClient.storePays = true;
    // Leaves one consumable purchase in the store.
    buy("coins_100");
    assertEquals(1, BillingClient.storePurchases.size());

    // The next three connection attempts fail, so the new activity's service retries three times
    // before it connects, then consumes the leftover purchase.
    BillingClient.failingSetups = 3;
    activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    waitFor(() -> service().payManager.connected);
    assertEquals(3, service().payManager.retryCount);
    waitFor(() -> BillingClient.storePurchases.isEmpty());
    assertTrue(BillingClient.storePurchases.isEmpty());
  }
}
