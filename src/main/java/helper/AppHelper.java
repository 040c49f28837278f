/*
 * Static helpers that work on the application from BaseApp or on a given activity. They cover
 * device and app facts, manifest meta-data settings, paid-state checks on the pay records, store,
 * share and in-app HTML pages, full-screen handling, text encoding, and pass-throughs to
 * AdmobHelper and AnalyticsSdk. Pages go through one start method, which adds a new-task flag for
 * non-activity contexts and ignores a missing handler. Full screen keeps the last such activity in
 * a weak reference so runUiTask can hide the bars again later. BaseApp must be created before any
 * helper that reads the application.
 */
package helper;

import android.app.Activity;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.model.base.BaseApp;
import com.model.pay.GooglePayProductBean;
import com.model.pay.GooglePayStorage;

import java.io.File;
import java.lang.ref.WeakReference;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import ads.AdCallback;
import analytics.AnalyticsSdk;
import locator.ServiceLocator;
import sdk.AdmobHelper;
import service.IPayService;
import util.SPUtil;

/**
 * The app's device facts, settings, pages, shares and window helpers.
 */
public class AppHelper {

    public static final String PLAY_STORE_PACKAGE = "com.android.vending";
    public static final int SPLASH_MILLIS = 1500;
    /**
     * Immersive sticky lets bars that were swiped in hide again by themselves.
     */
    private static final int FULL_SCREEN_FLAGS = View.SYSTEM_UI_FLAG_FULLSCREEN
            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;

    /**
     * Weak, so a finished activity can still be collected; starts empty.
     */
    private static WeakReference<Activity> fullScreenActivity = new WeakReference<>(null);

    private static Context app() {
        return BaseApp.app();
    }

    // ---- device and app facts ----

    public static boolean isDebugMode() {
        // The flag is set for debuggable builds such as a debug variant.
        return (app().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    public static boolean isDarkMode() {
        // Only the night bits of the current configuration are read; UI_MODE_NIGHT_UNDEFINED
        // counts as not dark.
        int night = app().getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
        return night == Configuration.UI_MODE_NIGHT_YES;
    }

    /**
     * True when auto-rotate is off.
     */
    public static boolean isRotationLocked() {
        // A missing setting reads as 0, so it counts as locked.
        return Settings.System.getInt(app().getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0) == 0;
    }

    /**
     * True on a test-keys build or where an su binary stands in one of the usual paths.
     */
    public static boolean isRooted(Activity activity) {
        // The build-tag check comes first and ends the search; a null Build.TAGS skips it.
        if (Build.TAGS != null && Build.TAGS.contains("test-keys")) {
            return true;
        }
        for (String path : new String[]{"/system/bin/su", "/system/xbin/su", "/sbin/su", "/system/sd/xbin/su", "/data/local/xbin/su", "/data/local/bin/su"}) {
            if (new File(path).exists()) {
                return true;
            }
        }
        return false;
    }

    public static boolean isNotificationEnabled(Activity activity) {
        return ((NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE)).areNotificationsEnabled();
    }

    /**
     * True while one of the app's activities is started.
     */
    public static boolean isAppOpen() {
        return BaseApp.app().isAppOpen();
    }

    /**
     * True when the Play Store app is installed.
     */
    public static boolean isAppInstalled(Activity activity) {
        // A lookup failure of any kind reads as not installed.
        return packageInfo(activity, PLAY_STORE_PACKAGE) != null;
    }

    /**
     * Null when the package is not installed, or when a null context or name raises
     * NullPointerException.
     */
    private static PackageInfo packageInfo(Context context, String packageName) {
        try {
            return context.getPackageManager().getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException | NullPointerException e) {
            return null;
        }
    }

    /**
     * JSON of the package's install state and version, with the business name.
     */
    public static String getGameInfo(String packageName, String businessName) {
        // A null name skips the lookup and reports not installed, with an empty version name and
        // code 0.
        PackageInfo info = packageName == null ? null : packageInfo(app(), packageName);
        JsonObject json = new JsonObject();
        json.addProperty("packageName", packageName);
        json.addProperty("businessName", businessName);
        json.addProperty("installed", info != null);
        json.addProperty("versionName", info == null ? "" : info.versionName);
        json.addProperty("versionCode", info == null ? 0 : info.versionCode);
        return json.toString();
    }

    public static String getSystemLanguage() {
        return Locale.getDefault().getLanguage();
    }

    public static String getUserAgent() {
        return WebSettings.getDefaultUserAgent(app());
    }

    /**
     * The app's version name and code, such as "1.0(1)".
     */
    public static String getBuildInfo() {
        PackageInfo info = packageInfo(app(), app().getPackageName());
        return info == null ? "" : info.versionName + "(" + info.versionCode + ")";
    }

    public static String getDeviceBrand() {
        return Build.BRAND;
    }

    public static int getScreenWidth() {
        return app().getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight() {
        return app().getResources().getDisplayMetrics().heightPixels;
    }

    public static int getStatusBarHeight() {
        // getIdentifier gives 0 when the platform has no such dimension; the height is then 0.
        int id = app().getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? app().getResources().getDimensionPixelSize(id) : 0;
    }

    // ---- settings: <meta-data> of the manifest ----

    private static String metaData(String key) {
        // Any missing value reads as "": no metadata bundle, no such key, or a failed package
        // lookup; other types are turned into text, so an integer 5 gives "5".
        try {
            Bundle metaData = app().getPackageManager()
                    .getApplicationInfo(app().getPackageName(), PackageManager.GET_META_DATA).metaData;
            Object value = metaData == null ? null : metaData.get(key);
            return value == null ? "" : String.valueOf(value);
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public static String getChannelName() {
        return metaData("CHANNEL_NAME");
    }

    public static String getChannelId() {
        return metaData("CHANNEL_ID");
    }

    public static String getAppChannel() {
        return metaData("APP_CHANNEL");
    }

    public static String getAppKey() {
        return metaData("APP_KEY");
    }

    public static String getAdUnitId() {
        return metaData("AD_UNIT_ID");
    }

    public static String getKValue() {
        return metaData("K_VALUE");
    }

    public static String getStringValue(Activity activity, String key, String def) {
        // The value is SPUtil's getString for key, with def as its default.
        return SPUtil.getInstance().getString(key, def);
    }

    // ---- purchases ----

    /**
     * True when the pay records hold a paid product of product_info.json of one of these types
     * (all types when none is given).
     */
    private static boolean hasPaidProduct(Context context, Integer... types) {
        // A new GooglePayStorage reads product_info.json's products on each call; without a pay
        // service or a product list nothing counts as paid.
        IPayService payService = ServiceLocator.getInstance().getService(IPayService.class);
        List<GooglePayProductBean> beans = new GooglePayStorage().getProductBeans(context);
        if (payService == null || beans == null) {
            return false;
        }
        for (GooglePayProductBean bean : beans) {
            // No types means any type; a product counts as paid when restoreProduct gives anything
            // but null, and the first hit ends the search.
            if ((types.length == 0 || Arrays.asList(types).contains(bean.type)) && payService.restoreProduct(bean.productId) != null) {
                return true;
            }
        }
        return false;
    }

    public static boolean isVipUser() {
        // A paid product of any type makes the user VIP.
        return hasPaidProduct(app());
    }

    public static boolean isSubscribed(Activity activity) {
        // Only type 3, subscriptions, counts.
        return hasPaidProduct(activity, 3);
    }

    // ---- pages, stores and shares ----

    private static void start(Context context, Intent intent) {
        // Starting an activity from a non-activity context such as the application needs
        // FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // With no app to handle the intent nothing opens, and the error is only printed.
            e.printStackTrace();
        }
    }

    private static String storeUrl(Context context) {
        return "https://play.google.com/store/apps/details?id=" + context.getPackageName();
    }

    /**
     * This app's page in a store; in the Play Store app when playStore is true, else in any store.
     */
    private static void openStorePage(Activity activity, boolean playStore) {
        // The market scheme lets an installed store app show the page.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + activity.getPackageName()));
        if (playStore) {
            intent.setPackage(PLAY_STORE_PACKAGE);
        }
        // When no app takes the market link, for example with no store installed, the web store
        // page opens instead, with no package restriction.
        if (intent.resolveActivity(activity.getPackageManager()) == null) {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(storeUrl(activity)));
        }
        start(activity, intent);
    }

    /**
     * openMarket and openLocalComment let any store open the page; openComment and openRate ask
     * for the Play Store app.
     */
    public static void openMarket(Activity activity) {
        openStorePage(activity, false);
    }

    public static void openComment(Activity activity) {
        openStorePage(activity, true);
    }

    public static void openRate(Activity activity) {
        openStorePage(activity, true);
    }

    public static void openLocalComment(Activity activity) {
        openStorePage(activity, false);
    }

    public static void openShare(Activity activity) {
        // Shares the web store page address, with the app's name as subject.
        shareText(activity, storeUrl(activity), getAppLabel(activity));
    }

    /**
     * A mail to the feedback address, about this app.
     */
    public static void openFeedback(Activity activity) {
        // FEEDBACK_EMAIL comes from the manifest; when it is missing, the mail has no recipient.
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + metaData("FEEDBACK_EMAIL")));
        intent.putExtra(Intent.EXTRA_SUBJECT, getAppLabel(activity));
        start(activity, intent);
    }

    public static void openUrlInBrowser(Activity activity, String url) {
        start(activity, new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    /**
     * A share chooser for the text, with subject as its subject when there is one.
     */
    public static void shareText(Activity activity, String text, String subject) {
        Intent intent = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, text);
        if (!TextUtils.isEmpty(subject)) {
            intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        }
        // The chooser has no title, so the user picks the target app each time.
        start(activity, Intent.createChooser(intent, null));
    }

    /**
     * A share of the text with the app's name as subject.
     */
    public static void shareContent(Activity activity, String text) {
        shareText(activity, text, getAppLabel(activity));
    }

    private static String getAppLabel(Context context) {
        return String.valueOf(context.getPackageManager().getApplicationLabel(context.getApplicationInfo()));
    }

    public static void showHtmlPage(Activity activity, String title, String fileName) {
        // fileName is relative to the root of the app's assets folder.
        showHtmlInApp(title, "file:///android_asset/" + fileName, activity);
    }

    public static void showHtmlInApp(String title, String url, Context context) {
        // HtmlPageActivity receives the title and URL as extras.
        start(context, new Intent(context, HtmlPageActivity.class)
                .putExtra(HtmlPageActivity.EXTRA_TITLE, title)
                .putExtra(HtmlPageActivity.EXTRA_URL, url));
    }

    public static void openFeedbackPage() {
        // These three start from the application context, so start adds the new-task flag; a
        // missing meta-data URL passes "".
        showHtmlInApp(getAppLabel(app()), metaData("FEEDBACK_URL"), app());
    }

    public static void openPrivacyPolicy() {
        showHtmlInApp(getAppLabel(app()), metaData("PRIVACY_URL"), app());
    }

    public static void openTermsOfService() {
        showHtmlInApp(getAppLabel(app()), metaData("TERMS_URL"), app());
    }

    // ---- window ----

    /**
     * Hides the system bars of the activity.
     */
    public static void enableFullScreen(Activity activity) {
        // The activity is remembered so runUiTask can apply the same flags again.
        fullScreenActivity = new WeakReference<>(activity);
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        activity.getWindow().getDecorView().setSystemUiVisibility(FULL_SCREEN_FLAGS);
    }

    /**
     * Runs on the UI thread: hides the system bars again on the activity made full screen, as
     * they come back when the user swipes them in.
     */
    public static void runUiTask() {
        // Empty once the activity is collected, and a finishing activity is skipped, so a late
        // call does nothing.
        Activity activity = fullScreenActivity.get();
        if (activity != null && !activity.isFinishing()) {
            enableFullScreen(activity);
        }
    }

    /**
     * A full-screen window with the app's name, which closes itself.
     */
    public static void showSplash(Activity activity) {
        Dialog splash = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        TextView label = new TextView(activity);
        label.setText(getAppLabel(activity));
        label.setGravity(Gravity.CENTER);
        splash.setContentView(label);
        splash.show();
        // Dismissed on the main looper after SPLASH_MILLIS, 1500 ms.
        new Handler(Looper.getMainLooper()).postDelayed(splash::dismiss, SPLASH_MILLIS);
    }

    public static void exitApp(Activity activity) {
        // Finishes every activity in this task and removes the task from the recent tasks list.
        activity.finishAndRemoveTask();
    }

    // ---- text ----

    /**
     * The JSON object body as an URL-encoded query string, such as "a=1&b=x+y"; "" when it is no
     * JSON object.
     */
    public static String encodeParams(String body) {
        try {
            StringBuilder query = new StringBuilder();
            for (Map.Entry<String, JsonElement> entry : JsonParser.parseString(body).getAsJsonObject().entrySet()) {
                JsonElement value = entry.getValue();
                // Strings, numbers and booleans are written as their text, and arrays, objects and
                // JSON null as their JSON, so {"a":1,"b":"x y","c":[1]} gives a=1&b=x+y&c=%5B1%5D.
                String text = value.isJsonPrimitive() ? value.getAsString() : value.toString();
                // The ampersand goes before every entry but the first.
                query.append(query.length() == 0 ? "" : "&")
                        .append(URLEncoder.encode(entry.getKey(), StandardCharsets.UTF_8.name()))
                        .append('=')
                        .append(URLEncoder.encode(text, StandardCharsets.UTF_8.name()));
            }
            return query.toString();
        } catch (Exception e) {
            // Text that is not a JSON object, or a null body, makes parsing throw and ends here.
            return "";
        }
    }

    /**
     * The string with each "%s" placeholder replaced by replace; "" for a null string.
     */
    public static String replaceString(String str, String replace) {
        if (str == null) {
            return "";
        }
        // Every "%s" takes the same text, so ("%s of %s", "5") gives "5 of 5"; a null replace
        // removes them.
        return str.replace("%s", replace == null ? "" : replace);
    }

    /**
     * The text trimmed; "" for null.
     */
    public static String processText(String text) {
        return text == null ? "" : text.trim();
    }

    // ---- ads and analytics ----

    public static boolean isBannerReady() {
        // The ad checks and heights are read from AdmobHelper's single instance as they stand at
        // the call.
        return AdmobHelper.getInstance().isBannerReady();
    }

    public static boolean isFoldBannerReady() {
        return AdmobHelper.getInstance().isFoldBannerReady();
    }

    public static boolean isOpenAdReady() {
        return AdmobHelper.getInstance().isOpenAdReady();
    }

    public static void showOpenAd(AdCallback callback) {
        AdmobHelper.getInstance().showOpenAd(callback);
    }

    public static int getBannerHeight() {
        return AdmobHelper.getInstance().getBannerHeight();
    }

    public static int getFoldBannerHeight() {
        return AdmobHelper.getInstance().getFoldBannerHeight();
    }

    /**
     * The three log methods differ only in the AnalyticsSdk target: APP, APPSFLYER or FIREBASE.
     */
    public static void logEvent(String name, HashMap<String, Object> params) {
        AnalyticsSdk.logEvent(AnalyticsSdk.APP, name, params);
    }

    public static void logAppsflyerEvent(String name, HashMap<String, Object> params) {
        AnalyticsSdk.logEvent(AnalyticsSdk.APPSFLYER, name, params);
    }

    public static void logFirebaseEvent(String name, HashMap<String, Object> params) {
        AnalyticsSdk.logEvent(AnalyticsSdk.FIREBASE, name, params);
    }
}
