/*
 * Keeps the one application instance in a static field and counts its started activities through
 * lifecycle callbacks. Each start adds one and each stop takes one away, and only those two
 * callbacks do any work.
 */
package com.model.base;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * The application. It counts the activities that are started, so the app knows whether it is open.
 */
public class BaseApp extends Application {

    /**
     * Null until onCreate runs, so app() must not be used before the application is created.
     */
    private static BaseApp app;
    private int startedActivities;

    public static BaseApp app() {
        return app;
    }

    /**
     * True while one of the app's activities is started.
     */
    public boolean isAppOpen() {
        // Moving between two activities keeps the count above zero: the new one starts (2) before
        // the old one stops (1).
        return startedActivities > 0;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        app = this;
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityStarted(Activity activity) {
                startedActivities++;
            }

            @Override
            public void onActivityStopped(Activity activity) {
                startedActivities--;
            }

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }
}
