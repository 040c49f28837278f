package event;

import java.util.Collections;

import analytics.AnalyticsSdk;

/**
 * Reports the app's own events (pay results, app start, home page) to analytics.
 */
public class EventReporter {

    public static void postEvent(String name, String json) {
        // The JSON is sent as the single parameter "data" under the APP destination.
        AnalyticsSdk.logEvent(AnalyticsSdk.APP, name, Collections.singletonMap("data", json));
    }

    public static void postEventAppHome() {
        postEvent("appHome", "");
    }

    public static void postEventStart() {
        postEvent("appStart", "");
    }
}
