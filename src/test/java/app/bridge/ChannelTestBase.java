package app.bridge;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.android.billingclient.api.BillingClient;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

import analytics.AnalyticsSdk;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

/** Starts MainActivity and talks to it over the platform channel, as the Dart side does. */
@RunWith(RobolectricTestRunner.class)
public abstract class ChannelTestBase {

  static final Object NOT_IMPLEMENTED = "<notImplemented>";
  static final Object NO_REPLY = "<no reply>";

  MainActivity activity;

  @Before
  public void start() {
    BillingClient.storeProducts.clear();
    BillingClient.storePurchases.clear();
    BillingClient.storePays = false;
    BillingClient.failingSetups = 0;
    AnalyticsSdk.events.clear();
    activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    idle();
  }

  @After
  public void stop() {
    activity.finish();
  }

  static void idle() {
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
  }

  static Map<String, Object> args(Object... keysAndValues) {
    Map<String, Object> args = new HashMap<>();
    for (int i = 0; i < keysAndValues.length; i += 2) {
      args.put((String) keysAndValues[i], keysAndValues[i + 1]);
    }
    return args;
  }

  /** Sends the call and waits up to 5 s for its reply: the value, NOT_IMPLEMENTED or NO_REPLY. */
  Object call(String method, Object... keysAndValues) throws InterruptedException {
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
    for (int i = 0; i < 250 && reply[0] == NO_REPLY; i++) {
      idle();
      Thread.sleep(reply[0] == NO_REPLY ? 20 : 0);
    }
    return reply[0];
  }

  /** Sends a call that does not reply. */
  void send(String method, Object... keysAndValues) {
    activity.getFlutterEngine().getDartExecutor().send(PlatformMethodChannel.CHANNEL_NAME,
        new MethodCall(method, args(keysAndValues)), null);
    idle();
  }

  Intent nextStarted() {
    return shadowOf(activity).getNextStartedActivity();
  }
}
