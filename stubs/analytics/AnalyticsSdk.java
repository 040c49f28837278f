// Stand-in for the analytics SDKs (the app's own events, AppsFlyer, Firebase): it keeps each event
// with its target and writes it to the log.
package analytics;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import util.LogUtil;

public class AnalyticsSdk {

    public static final String APP = "app";
    public static final String APPSFLYER = "appsflyer";
    public static final String FIREBASE = "firebase";

    public static class Event {
        public final String target;
        public final String name;
        public final Map<String, Object> params;

        Event(String target, String name, Map<String, Object> params) {
            this.target = target;
            this.name = name;
            this.params = params;
        }
    }

    /** Every event logged so far. */
    public static final List<Event> events = Collections.synchronizedList(new ArrayList<>());

    public static void logEvent(String target, String name, Map<String, Object> params) {
        events.add(new Event(target, name, params));
        LogUtil.log("Analytics", target + " " + name + " " + params);
    }
}
