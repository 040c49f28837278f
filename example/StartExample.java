/*
 * Drives the app from a JUnit test under Robolectric the way the Dart side would. It builds
 * MainActivity, then sends four method calls, one at a time, on the channel named by
 * PlatformMethodChannel.CHANNEL_NAME through the activity's engine. Each reply prints as the
 * method name followed by its result, error or not-implemented line, and each send waits for the
 * main looper to drain, so the lines appear in call order.
 */
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

import app.bridge.MainActivity;
import app.bridge.PlatformMethodChannel;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

/**
 * The Dart side's part: starts MainActivity, sends a few calls on the platform channel and prints
 * each reply. Run it with: mvn -q test -Dtest=StartExample
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {

    @Test
    public void run() {
        // setup() takes the activity through create, start and resume, so the engine is configured
        // and the channel handler registered before the first call.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        send(activity, "h0a864bddef9870719c17bb904f3e4c1", null);
        send(activity, "x2ee4aaa165a2d65e0d15b92d261cd62", null);
        send(activity, "k609a7df9b9bff5eae6095ea7cfeab86", Collections.singletonMap("body", "not encrypted"));
        send(activity, "noSuchMethod", null);
    }

    private static void send(MainActivity activity, String method, Object arguments) {
        activity.getFlutterEngine().getDartExecutor().send(PlatformMethodChannel.CHANNEL_NAME,
                new MethodCall(method, arguments), new MethodChannel.Result() {
                    @Override
                    public void success(Object result) {
                        System.out.println(method + " -> " + result);
                    }

                    @Override
                    public void error(String errorCode, String errorMessage, Object errorDetails) {
                        System.out.println(method + " -> error " + errorCode + ": " + errorMessage);
                    }

                    @Override
                    public void notImplemented() {
                        System.out.println(method + " -> not implemented");
                    }
                });
        // Replies are delivered through the main looper; idling it runs them now, so this call's
        // line prints before the next call is sent.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
