/*
 * Drives the purchase methods through call and checks three things: the JSON each call answers,
 * the analytics event it posts, and the purchases left in BillingClient.storePurchases. Tests that
 * buy first run startPayServer and priceProducts. They then set BillingClient.storePays, which
 * turns the billing flow from a user cancel into a paid purchase, so the same call is checked
 * unpaid and then paid. The order test depends on finishing and fixing an order removing the
 * purchase on a later main-thread post, so it waits for storePurchases to shrink before it lists
 * the orders again.
 */
package app.bridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.android.billingclient.api.BillingClient;
import com.model.pay.GooglePayService;

import org.junit.Test;

import analytics.AnalyticsSdk;
import locator.ServiceLocator;
import service.IPayService;

/** Purchases, orders and product info over the channel. */
public class PurchaseChannelTest extends ChannelTestBase {

  /**
   * Ids passed as the first argument of call; the constant names are only how these tests refer to
   * them.
   */
  static final String BUY_PRODUCT = "h461ebd2b773878eac9f78a891912d65";
  static final String BUY_PRODUCT_ASYNC = "bf893ee24950069dd823e083338a456d";
  static final String PAY_PRODUCT = "f5693efe95344dd823e0833383r423r5";
  static final String QUERY_SUBSCRIPTION = "tc5d62be750feb4ae263f4e718e97cf4";
  static final String RESTORE_PRODUCT = "c6e6d750bf6ae29a028849dd9af867f0";
  static final String GET_PURCHASED_ORDERS = "ka5f43b47882455e772a15cdb8a9bc16";
  static final String FINISH_ORDER = "qb4a90ab88a295ddb7e273cfbe0ccd1c";
  static final String FIX_UNFINISHED_ORDER = "ze58965390f0ec627c438dad2fef3006";

  /**
   * Formats the newest analytics event as its name, a space and its data parameter, for example
   * "payFailed " followed by the failure JSON; with no event logged, get(-1) throws, and a missing
   * data key prints as null.
   */
  String lastEvent() {
    AnalyticsSdk.Event event = AnalyticsSdk.events.get(AnalyticsSdk.events.size() - 1);
    return event.name + " " + event.params.get("data");
  }

  @Test
  public void buyProductAnswersOrderOrFalse() throws Exception {
    startPayServer();
    priceProducts();
    // Unpaid, BUY_PRODUCT answers FALSE, while PAY_PRODUCT and BUY_PRODUCT_ASYNC answer a failure
    // JSON for the same cancel.
    assertEquals(Boolean.FALSE, call(BUY_PRODUCT, "productId", "remove_ads"));
    BillingClient.storePays = true;
    // The paid answer of BUY_PRODUCT has an empty orderId, unlike PAY_PRODUCT's, which carries an
    // order- id.
    assertEquals("{\"sku\":\"remove_ads\",\"orderId\":\"\",\"status\":1,\"expiresDate\":\"\",\"result\":1}",
        call(BUY_PRODUCT, "productId", "remove_ads"));
  }

  @Test
  public void payProductAnswersJsonAndPostsTheEvent() throws Exception {
    startPayServer();
    priceProducts();
    // A cancelled flow gives status -1 and result 2, and the same text is the data of the
    // payFailed event.
    String failed = "{\"sku\":\"coins_100\",\"orderId\":\"\",\"status\":-1,\"expiresDate\":\"\",\"result\":2}";
    assertEquals(failed, call(PAY_PRODUCT, "productId", "coins_100"));
    assertEquals("payFailed " + failed, lastEvent());

    BillingClient.storePays = true;
    String paid = (String) call(PAY_PRODUCT, "productId", "coins_100");
    // Only the order- prefix of the order id is fixed; the rest is any run of non-space
    // characters.
    assertTrue(paid, paid.matches("\\{\"sku\":\"coins_100\",\"orderId\":\"order-\\S+\",\"status\":1,\"expiresDate\":\"\",\"result\":1}"));
    assertEquals("paySucess " + paid, lastEvent());
  }

  @Test
  public void buyProductAsyncAnswersTheSubscription() throws Exception {
    startPayServer();
    priceProducts();
    assertEquals("{\"sku\":\"vip_monthly\",\"orderId\":\"\",\"status\":-1,\"expiresDate\":\"\",\"result\":2}",
        call(BUY_PRODUCT_ASYNC, "productId", "vip_monthly"));
    BillingClient.storePays = true;
    String paid = (String) call(BUY_PRODUCT_ASYNC, "productId", "vip_monthly");
    // A subscription also gets an expiresDate, matched only by its leading four-digit year.
    assertTrue(paid, paid.matches("\\{\"sku\":\"vip_monthly\",\"orderId\":\"order-\\S+\",\"status\":1,\"expiresDate\":\"\\d{4}-.+\",\"result\":1}"));
    assertEquals("paySucess " + paid, lastEvent());
  }

  @Test
  public void querySubscriptionAndRestoreProduct() throws Exception {
    // Before startPayServer, querying and restoring both answer the failure JSON, and the query
    // posts querySubFailed as the first event.
    assertEquals("{\"sku\":\"vip_monthly\",\"orderId\":\"\",\"status\":-1,\"expiresDate\":\"\",\"result\":2}",
        call(QUERY_SUBSCRIPTION, "productId", "vip_monthly"));
    assertEquals("querySubFailed", AnalyticsSdk.events.get(0).name);
    assertEquals("{\"sku\":\"remove_ads\",\"orderId\":\"\",\"status\":-1,\"expiresDate\":\"\",\"result\":2}",
        call(RESTORE_PRODUCT, "productId", "remove_ads"));

    startPayServer();
    priceProducts();
    BillingClient.storePays = true;
    call(BUY_PRODUCT_ASYNC, "productId", "vip_monthly");
    call(BUY_PRODUCT, "productId", "remove_ads");
    String status = (String) call(QUERY_SUBSCRIPTION, "productId", "vip_monthly");
    assertTrue(status, status.matches(".*\"status\":1,\"expiresDate\":\"\\d{4}-.+\",\"result\":1}"));
    // Restoring a bought remove_ads answers its sku as the orderId, unlike the empty orderId of
    // BUY_PRODUCT's own answer.
    assertEquals("{\"sku\":\"remove_ads\",\"orderId\":\"remove_ads\",\"status\":1,\"expiresDate\":\"\",\"result\":1}",
        call(RESTORE_PRODUCT, "productId", "remove_ads"));
  }

  @Test
  public void unfinishedOrdersAreListedUntilFinished() throws Exception {
    startPayServer();
    priceProducts();
    BillingClient.storePays = true;
    call(BUY_PRODUCT, "productId", "coins_100");
    call(BUY_PRODUCT, "productId", "coins_100");
    // The answer lists unfinished purchases as comma-separated id:sku pairs, so two buys of
    // coins_100 give two entries.
    String[] orders = ((String) call(GET_PURCHASED_ORDERS)).split(",");
    assertEquals(2, orders.length);
    assertTrue(orders[0].endsWith(":coins_100"));

    // The id before the colon finishes one order; the removal reaches storePurchases on a later
    // post, hence the wait.
    assertEquals(Boolean.TRUE, call(FINISH_ORDER, "orderId", orders[0].split(":")[0]));
    waitFor(() -> BillingClient.storePurchases.size() == 1);
    assertEquals(orders[1], call(GET_PURCHASED_ORDERS));
    assertEquals(Boolean.TRUE, call(FIX_UNFINISHED_ORDER, "orderId", orders[1].split(":")[0]));
    waitFor(() -> BillingClient.storePurchases.isEmpty());
    // Once no orders are left, the list is an empty string.
    assertEquals("", call(GET_PURCHASED_ORDERS));
    // Without an orderId, both calls still answer TRUE.
    assertEquals(Boolean.TRUE, call(FINISH_ORDER));
    assertEquals(Boolean.TRUE, call(FIX_UNFINISHED_ORDER));
  }

  @Test
  public void productInfosOfTheIdsTheStoreKnows() throws Exception {
    // The first call answers TRUE even before priceProducts, and the second answers the same ids
    // back as given.
    assertEquals(Boolean.TRUE, call("u6e2099efba2c8214fe49e3817a7d44b", "productIds", "coins_100,vip_monthly"));
    assertEquals("coins_100,vip_monthly", call("fbcf66fb6f43005ab46dbff9dbe9658c"));
    // Before priceProducts no info is known, so the answer is empty.
    assertEquals("", call("i60fa646e7493feb43529984560dd73c", "productIds", "coins_100,vip_monthly"));

    priceProducts();
    assertEquals(Boolean.TRUE, call("e347f2ba4f51bbcbe55e8896271d2bb4"));
    // The unknown id nothing is dropped; the answer is a JSON array in request order, with price
    // as text and priceNumber as a number.
    String infos = (String) call("i60fa646e7493feb43529984560dd73c", "productIds", "coins_100,vip_monthly,nothing");
    assertTrue(infos, infos.matches("\\[\\{\"sku\":\"coins_100\",\"price\":\"0.99\",.*},\\{\"sku\":\"vip_monthly\",.*\"priceNumber\":4.99}]"));
  }

  @Test
  public void disconnectBillingEndsTheConnection() throws Exception {
    // Reads the billing client of the located GooglePayService to see its readiness after the
    // call.
    GooglePayService service = (GooglePayService) ServiceLocator.getInstance().getService(IPayService.class);
    call("9eb1960c09d4e9dae7693b743532a469");
    assertFalse(service.payManager.billingClient.isReady());
  }
}
