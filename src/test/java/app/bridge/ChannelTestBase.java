/*
 * Gives each test a fresh MainActivity and sends method calls to it over its platform channel, the
 * same path the Dart side uses. Static billing store state and analytics events are cleared before
 * each launch because they outlive a single test. call and waitFor block by pumping the main
 * looper, and the pay helpers hand in a pay server URL and store products before any purchase.
 */
package app.bridge;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.ProductDetails;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import analytics.AnalyticsSdk;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import payserver.PayServer;

/** Starts MainActivity and talks to it over the platform channel, as the Dart side does. */
@RunWith(RobolectricTestRunner.class)
public abstract class ChannelTestBase {

  /**
   * These sentinels are compared by identity, so a reply string with the same text is never
   * mistaken for them.
   */
  static final Object NOT_IMPLEMENTED = "<notImplemented>";
  static final Object NO_REPLY = "<no reply>";

  ActivityController<MainActivity> controller;
  MainActivity activity;
  PayServer payServer;

  @Before
  public void start() {
    BillingClient.storeProducts.clear();
    BillingClient.storePurchases.clear();
    BillingClient.storePays = false;
    BillingClient.failingSetups = 0;
    AnalyticsSdk.events.clear();
    // setup drives the activity to resumed and visible; idle then lets posted startup work run.
    controller = Robolectric.buildActivity(MainActivity.class).setup();
    activity = controller.get();
    idle();
  }

  @After
  public void stop() {
    // Null when the test never started a pay server.
    if (payServer != null) {
      payServer.stop();
    }
    activity.finish();
  }

  static void idle() {
    // Advances the main looper's clock by 20 ms and runs what is due.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
  }

  static Map<String, Object> args(Object... keysAndValues) {
    Map<String, Object> args = new HashMap<>();
    // Reads keys and values in pairs, so ("key", "name", "def", "d") gives {key=name, def=d}; an
    // odd count throws on the missing value.
    for (int i = 0; i < keysAndValues.length; i += 2) {
      args.put((String) keysAndValues[i], keysAndValues[i + 1]);
    }
    return args;
  }

  /** Sends the call and waits up to 5 s for its reply: the value, NOT_IMPLEMENTED or NO_REPLY. */
  Object call(String method, Object... keysAndValues) throws InterruptedException {
    // A one-element array lets the anonymous result set the reply; a null reply stays null, and
    // errors become "error CODE".
    Object[] reply = {NO_REPLY};
    activity.getFlutterEngine().getDartExecutor().send(PlatformMethodChannel.CHANNEL_NAME,
        new MethodCall(method, args(keysAndValues)), new MethodChannel.Result() {
          @Override
          public void success(Object result) {
            reply[0] = result;
          }

          @Override
          public void error(String errorCode, String errorMessage, Object errorDetails) {
            reply[0] = "error " + errorCode;
          }

          @Override
          public void notImplemented() {
            reply[0] = NOT_IMPLEMENTED;
          }
        });
    // If no reply comes within 5 s, NO_REPLY is returned for the test to assert on.
    waitFor(() -> reply[0] != NO_REPLY);
    return reply[0];
  }

  /** Runs the main looper until the condition holds, 5 s at most. */
  static void waitFor(BooleanSupplier condition) throws InterruptedException {
    // 250 rounds of 20 ms sleep give the 5 s limit; each round also idles the looper, and a
    // condition that is already true returns at once.
    for (int i = 0; i < 250 && !condition.getAsBoolean(); i++) {
      idle();
      Thread.sleep(20);
    }
  }

  /** Starts the pay server and hands its URL in as the Dart side does. */
  PayServer startPayServer() throws Exception {
    payServer = new PayServer();
    // nanoTime makes the token differ from any earlier one in the same run.
    call("putPayRequestHeader", "payRequestHeader", "{\"token\":\"" + System.nanoTime() + "\"}", "baseUrl", payServer.baseUrl());
    return payServer;
  }

  /** Gives the store the products of product_info.json with prices. */
  static void priceProducts() {
    // Amounts are in millionths of the currency unit, so 990000 is 0.99.
    BillingClient.storeProducts.add(new ProductDetails("coins_100", BillingClient.ProductType.INAPP, "$0.99", 990000, "USD"));
    BillingClient.storeProducts.add(new ProductDetails("remove_ads", BillingClient.ProductType.INAPP, "$2.99", 2990000, "USD"));
    BillingClient.storeProducts.add(new ProductDetails("vip_monthly", BillingClient.ProductType.SUBS, "€4.99", 4990000, "EUR"));
  }

  /** Sends a call that does not reply. */
  void send(String method, Object... keysAndValues) {
    activity.getFlutterEngine().getDartExecutor().send(PlatformMethodChannel.CHANNEL_NAME,
        new MethodCall(method, args(keysAndValues)), null);
    idle();
  }

  Intent nextStarted() {
    // Pops the next started intent from the shadow queue; null when none is left.
    return shadowOf(activity).getNextStartedActivity();
  }
}
