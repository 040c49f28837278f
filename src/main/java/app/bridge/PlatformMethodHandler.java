/*
 * Connects a Flutter method channel to Android-side helpers. `init` registers one handler on the
 * channel from `PlatformMethodChannel`. Every incoming call then goes through `dispatch`, which
 * compares `call.method` against a fixed chain of names and passes the call, its `Result` and the
 * `Activity` captured in `init` to one handler method. Each handler reads named arguments from the
 * `MethodCall`, calls a static helper, a singleton or a `ServiceLocator` service, and answers
 * through `Result.success`, often with 1/0 integers standing in for booleans. Ad, purchase and
 * product-info handlers answer later from callbacks or a timer rather than before they return. The
 * only field is `channel`; any other shared state lives in the helpers called, such as
 * `AppFlags.ignore` and the `RequestHeaderManager` headers.
 */
package app.bridge;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.CountDownTimer;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;

import com.model.base.BaseApp;
import com.model.base.manager.RequestHeaderManager;

import ads.AdCallback;
import billing.PurchaseCallback;
import callback.LoginCallback;
import callback.VideoCallback;
import event.EventReporter;
import helper.AppFlags;
import helper.AppHelper;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import locator.ServiceLocator;
import sdk.AdmobHelper;
import sdk.GoogleIAPManager;

import java.util.HashMap;

import service.BaseLoginService;
import service.ErrorReportService;
import service.FacebookLoginService;
import service.GoogleLoginService;
import service.HuaweiLoginService;
import service.NotifyService;
import service.VideoService;

import util.AdvertisingIdHelper;
import util.AesUtil;
import util.CountryHelper;
import util.LauncherHelper;
import util.LogUtil;
import util.ShareHelper;
import util.ToastHelper;

/**
 * Apart from `channel` it keeps no fields, so handlers share state only through the static helpers
 * and singletons they call.
 */
public class PlatformMethodHandler {

  /**
   * Set by `init` and null until then; public, so code holding this object can also send through
   * it.
   */
  public MethodChannel channel;

  /**
   * Must run before Flutter can reach any handler. The activity passed here is the one every later
   * call receives, and calling `init` again builds a new channel, overwrites the field and
   * registers a handler bound to the new activity.
   */
  public void init(final Activity activity, BinaryMessenger messenger) {
    channel = new PlatformMethodChannel(messenger).getChannel();
    // Every incoming call is sent to dispatch with the activity captured here; an unknown method is
    // answered notImplemented.
    channel.setMethodCallHandler(new MethodChannel.MethodCallHandler() {

      @Override
      public void onMethodCall(@NonNull MethodCall call, @NonNull MethodChannel.Result result) {
        // `dispatch` returns false only from its final else branch, so only names it does not list
        // get `notImplemented`; a listed name counts as handled whatever the handler itself does
        // with the result.
        if(!dispatch(activity, call, result)) {
          result.notImplemented();
        }
      }
    });
  }

  /**
   * Opens the system list of applications rather than this app's own page; `openSettings` uses it
   * only below API 23.
   */
  public void openAppSettingsPage(Activity activity) {
    activity.startActivity(new Intent(android.provider.Settings.ACTION_APPLICATION_SETTINGS));
  }

  /**
   * `openSettings` checks `SDK_INT` against `M` before calling this, which satisfies the
   * annotation at runtime.
   */
  @RequiresApi(api = Build.VERSION_CODES.M)
  public void openAppDetailSettings(Activity activity) {
    Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
    // Builds a `package:` URI from this app's package name, the form
    // `ACTION_APPLICATION_DETAILS_SETTINGS` reads to choose which app's page to open.
    Uri uri = Uri.fromParts("package", activity.getPackageName(), null);
    intent.setData(uri);
    activity.startActivity(intent);
  }

  /**
   * Replies 1 straight after posting, so the reply says nothing about whether
   * `AppHelper.runUiTask` has finished. If this already runs on the UI thread, `runOnUiThread`
   * executes the task at once, before the reply.
   */
  public void postOnUiThread(MethodChannel.Result result, Activity activity) {
    activity.runOnUiThread(new Runnable() {
      @Override
      public void run() {
        AppHelper.runUiTask();
      }
    });
    result.success(1);
  }

  /**
   * Booleans are sent as 1 or 0 here, as in most query handlers; `isFoldBannerReady`,
   * `isOpenAdReady`, `isBannerReady` and `isAppInstalled` instead pass through whatever their
   * helper returns.
   */
  public void isDebugMode(@NonNull MethodChannel.Result result) {
    result.success(AppHelper.isDebugMode()?1:0);
  }

  /**
   * The activity is passed on to `AppHelper.isSubscribed`; the answer is 1 for true and 0 for
   * false.
   */
  public void isSubscribed(Activity activity, @NonNull MethodChannel.Result result) {
    result.success(AppHelper.isSubscribed(activity)?1:0);
  }

  /**
   * Replies 1 as soon as `AppHelper.openShare` returns, whatever the user then does.
   */
  public void openShare(Activity activity, @NonNull MethodChannel.Result result) {
    AppHelper.openShare(activity);
    result.success(1);
  }

  /**
   * Both arguments come from `call.argument`, which yields null for a missing key; they reach
   * `AppHelper.showHtmlPage` unchanged.
   */
  public void showHtmlPage(Activity activity, @NonNull MethodCall call, @NonNull MethodChannel.Result result) {
    String title = call.argument("pageTitle");
    String fileName = call.argument("htmlFileName");
    AppHelper.showHtmlPage(activity, title, fileName);
    result.success(1);
  }

  /**
   * Replies 1 whatever `AppHelper.openMarket` manages to do.
   */
  public void openMarket(Activity activity, @NonNull MethodChannel.Result result) {
    AppHelper.openMarket(activity);
    result.success(1);
  }

  /**
   * No outcome from `ShareHelper.saveImage` is read, so the reply is 1 whether or not the image
   * was saved.
   */
  public void saveImage(Activity activity, @NonNull MethodCall call, @NonNull MethodChannel.Result result) {
    String imagePath = call.argument("imagePath");
    ShareHelper.saveImage(activity, imagePath);
    result.success(1);
  }

  /**
   * This check and the three that follow share one shape: read `imagePath`, ask `ShareHelper` for
   * a boolean, and reduce it to 1 or 0.
   */
  public void isImageGif(Activity activity, @NonNull MethodCall call, @NonNull MethodChannel.Result result) {
    String imagePath = call.argument("imagePath");
    boolean isGif = ShareHelper.isImageGif(activity, imagePath);
    result.success(isGif?1:0);
  }

  public void isImageReady(Activity activity, @NonNull MethodCall call, @NonNull MethodChannel.Result result) {
    String imagePath = call.argument("imagePath");
    boolean isReady = ShareHelper.isImageReady(activity, imagePath);
    result.success(isReady?1:0);
  }

  public void isImageExist(Activity activity, @NonNull MethodCall call, @NonNull MethodChannel.Result result) {
    String imagePath = call.argument("imagePath");
    boolean isExist = ShareHelper.isImageExist(activity, imagePath);
    result.success(isExist?1:0);
  }

  public void isImageValid(Activity activity, @NonNull MethodCall call, @NonNull MethodChannel.Result result) {
    String imagePath = call.argument("imagePath");
    boolean isValid = ShareHelper.isImageValid(activity, imagePath);
    result.success(isValid?1:0);
  }

  /**
   * Unlike `shareVideo`, this reports `ShareHelper`'s boolean outcome, as 1 or 0.
   */
  public void shareImageToTikTok(Activity activity, @NonNull MethodCall call, @NonNull MethodChannel.Result result) {
    String imagePath = call.argument("imagePath");
    boolean shared = ShareHelper.shareImageToTikTok(activity, imagePath);
    result.success(shared?1:0);
  }

  /**
   * `targetApp` selects the helper. A null or empty tag uses the general `shareVideo`, and the
   * exact upper-case strings "FB", "INS" and "TIKTOK" pick their own helpers. Any other value, for
   * example "fb", matches no branch, so nothing is shared, yet 1 is still returned.
   */
  public void shareVideo(Activity activity, @NonNull MethodCall call, @NonNull MethodChannel.Result result) {
    String videoPath = call.argument("videoPath");
    String targetApp = call.argument("targetApp");
    // `TextUtils.isEmpty` treats both a missing argument (null) and "" as no target.
    if(TextUtils.isEmpty(targetApp)) {
      ShareHelper.shareVideo(activity, videoPath);
    }else if("FB".equals(targetApp)) {
      ShareHelper.shareVideoToFacebook(activity, videoPath);
    }else if("INS".equals(targetApp)) {
      ShareHelper.shareVideoToInstagram(activity, videoPath);
    }else if("TIKTOK".equals(targetApp)) {
      ShareHelper.shareVideoToTikTok(activity, videoPath);
    }
    result.success(1);
  }

  public void openComment(MethodChannel.Result result, Activity activity) {
    AppHelper.openComment(activity);
    result.success(1);
  }

  public void openLocalComment(MethodChannel.Result result, Activity activity) {
    AppHelper.openLocalComment(activity);
    result.success(1);
  }

  public void getAdvertisingId(MethodCall call, MethodChannel.Result result, Activity activity) {
    String adid = AdvertisingIdHelper.getInstance().getAdvertisingId(activity);
    result.success(adid);
  }

  public void showSplash(Activity activity, @NonNull MethodChannel.Result result) {
    AppHelper.showSplash(activity);
    result.success(1);
  }

  public void getSdkInt(MethodCall call, MethodChannel.Result result, Activity activity) {
    int sdkInt = Build.VERSION.SDK_INT;
    result.success(sdkInt);
  }

  public void enableFullScreen(@NonNull MethodChannel.Result result, Activity activity) {
    AppHelper.enableFullScreen(activity);
    result.success(1);
  }

  /**
   * Copies the param map into a new map, narrowing each `Long` to `int`. Flutter's standard codec
   * sends a Dart int as `Integer` when it fits 32 bits and as `Long` otherwise, and `intValue`
   * keeps only the low 32 bits: 4294967297 (2^32+1) arrives as 1. A null param map yields an empty
   * map, and a key that is not a `String` throws `ClassCastException` out of the handler.
   */
  public void logEvent(Activity activity, @NonNull MethodCall call, @NonNull MethodChannel.Result result) {
    String eventId = call.argument("eventId");
    HashMap paramMap = call.argument("param");
    HashMap<String, Object> properties = new HashMap<>();
    if(paramMap != null) {
      for(Object keyObj:paramMap.keySet()) {
        String key = (String)keyObj;
        Object value = paramMap.get(key);
        if(value instanceof Long) {
          properties.put(key, ((Long)value).intValue());
        }else {
          properties.put(key, value);
        }
      }
    }

    // Events whose id is exactly "gaming" are dropped here and never reach `AppHelper.logEvent`,
    // but the caller still gets 1.
    if(!"gaming".equals(eventId)) {
      AppHelper.logEvent(eventId, properties);
    }
    result.success(1);
  }


  /**
   * Same `Long`-to-`int` copy as `logEvent`, but no id is filtered: every `eventId`, including
   * null when the key is missing, goes to `AppHelper.logAppsflyerEvent`.
   */
  public void logEventAppsflyer(Activity activity, @NonNull MethodCall call, @NonNull MethodChannel.Result result) {
    String eventId = call.argument("eventId");
    HashMap paramMap = call.argument("param");
    HashMap<String, Object> properties = new HashMap<>();
    if(paramMap != null) {
      for(Object keyObj:paramMap.keySet()) {
        String key = (String)keyObj;
        Object value = paramMap.get(key);
        if(value instanceof Long) {
          properties.put(key, ((Long)value).intValue());
        }else {
          properties.put(key, value);
        }
      }
    }

    AppHelper.logAppsflyerEvent(eventId, properties);
    result.success(1);
  }

  /**
   * Identical copy again; only the `AppHelper` method it forwards to differs.
   */
  public void logEventFirebase(Activity activity, @NonNull MethodCall call, @NonNull MethodChannel.Result result) {
    String eventId = call.argument("eventId");
    HashMap paramMap = call.argument("param");
    HashMap<String, Object> properties = new HashMap<>();
    if(paramMap != null) {
      for(Object keyObj:paramMap.keySet()) {
        String key = (String)keyObj;
        Object value = paramMap.get(key);
        if(value instanceof Long) {
          properties.put(key, ((Long)value).intValue());
        }else {
          properties.put(key, value);
        }
      }
    }

    AppHelper.logFirebaseEvent(eventId, properties);
    result.success(1);
  }

  /**
   * `url` may be null when the argument is missing; it is forwarded as is and the reply is 1
   * either way.
   */
  public void openUrlInBrowser(Activity activity, MethodCall call, @NonNull MethodChannel.Result result) {
    String url = call.argument("url");
    AppHelper.openUrlInBrowser(activity, url);
    result.success(1);
  }

  public void isAppOpen(@NonNull MethodChannel.Result result) {
    result.success(AppHelper.isAppOpen()?1:0);
  }

  /**
   * Forwards `AppHelper.getChannelName`; it is distinct from `getChannelId` and `getAppChannel`,
   * which call other helpers.
   */
  public void getChannelName(MethodChannel.Result result, Activity activity) {
    String channelName = AppHelper.getChannelName();
    result.success(channelName);
  }

  public void openRate(@NonNull MethodCall call, @NonNull MethodChannel.Result result, Activity activity) {
    AppHelper.openRate(activity);
    result.success(1);
  }

  /**
   * Reports `AppHelper.isDarkMode` as 1 or 0.
   */
  public void isDarkMode(MethodChannel.Result result, Activity activity) {
    int value = AppHelper.isDarkMode()?1:0;
    result.success(value);
  }

  public void openFeedback(@NonNull MethodCall call, @NonNull MethodChannel.Result result, Activity activity) {
    AppHelper.openFeedback(activity);
    result.success(1);
  }

  /**
   * The string comes straight from `AppHelper.getSystemLanguage`, with no null handling here.
   */
  public void getSystemLanguage(@NonNull MethodCall call, @NonNull MethodChannel.Result result) {
    String language = AppHelper.getSystemLanguage();
    result.success(language);
  }

  public void getUserAgent(@NonNull MethodCall call, @NonNull MethodChannel.Result result) {
    String userAgent = AppHelper.getUserAgent();
    result.success(userAgent);
  }

  /**
   * The reply is sent only after `AppHelper.exitApp` returns.
   */
  public void exitApp(Activity activity, @NonNull MethodChannel.Result result) {
    AppHelper.exitApp(activity);
    result.success(1);
  }

  /**
   * `def` is handed to `AppHelper` as the fallback value; both `key` and `def` are null when their
   * arguments are missing.
   */
  public void getStringValue(@NonNull MethodCall call, @NonNull MethodChannel.Result result, Activity activity) {
    String key = call.argument("key");
    String def = call.argument("def");
    String value = AppHelper.getStringValue(activity, key, def);
    result.success(value);
  }

  /**
   * Checking `isFinishing` means a second call while the activity is already closing does not call
   * `finish` again; 1 is returned in every case.
   */
  public void finishActivity(@NonNull MethodChannel.Result result, Activity activity) {
    if (activity!=null && !activity.isFinishing()) {
      activity.finish();
    }
    result.success(1);
  }

  /**
   * Wraps the Dart error text in a new `Throwable`, so the stack it carries is this method's Java
   * stack, not the Dart one. Any exception on the way, including from the service, is printed and
   * swallowed so the channel still gets 1.
   */
  public void reportThrowable(@NonNull MethodCall call, @NonNull MethodChannel.Result result) {
    try {
      String error = call.argument("errorString");
      Throwable t = new Throwable(error);
      LogUtil.d("throwable="+t);
      ErrorReportService errorService = ServiceLocator.getInstance().getService(ErrorReportService.class);
      if(errorService != null) {
        errorService.reportThrowable(t);
      }
    }catch(Exception e) {
      e.printStackTrace();
    }
    result.success(1);
  }

  /**
   * `errorType` arrives as a string and is parsed; null or non-numeric text such as "abc" makes
   * `parseInt` throw `NumberFormatException`. That is caught below, so nothing is reported but 1
   * is still returned. A value like "3" is reported as type 3 together with tag, message and
   * stack, and the last argument to `reportError` is always null from here.
   */
  public void reportError(@NonNull MethodCall call, @NonNull MethodChannel.Result result) {
    try {
      String errType = call.argument("errorType");
      Integer errorType = Integer.parseInt(errType);
      String errorTag = call.argument("errorTag");
      String errorMessage = call.argument("errorMsg");
      String errorStack = call.argument("errorStack");
      ErrorReportService errorService = ServiceLocator.getInstance().getService(ErrorReportService.class);
      if(errorService != null) {
        errorService.reportError(errorType, errorTag, errorMessage, errorStack, null);
      }
    }catch(Exception e) {
      e.printStackTrace();
    }
    result.success(1);
  }

  /**
   * No reply is sent before returning; the Dart future stays pending until `AdmobHelper` calls
   * `onResult`, whose int is forwarded unchanged.
   */
  public void showVideoAd(@NonNull MethodCall call, @NonNull MethodChannel.Result channelResult, Activity activity) {
    String from = call.argument("videoName");
    AdmobHelper admobHelper = AdmobHelper.getInstance();
    admobHelper.showVideoAd(activity, from, new AdCallback() {
      @Override
      public void onResult(int type) {
        channelResult.success(type);
      }
    });
  }

  /**
   * A ready video answers 2, not 1, and anything else answers 0, so callers comparing against 1
   * never see it as ready.
   */
  public void isVideoReady(@NonNull MethodChannel.Result result, Activity activity) {
    if(AdmobHelper.getInstance().isVideoReady()) {
      result.success(2);
    }else {
      result.success(0);
    }
  }

  /**
   * On success the reply is JSON from `buildOrderJson` with status 1 and result 1; on failure it
   * is `Boolean.FALSE`, not JSON, so the Dart side receives two different types. Unlike
   * `payProduct`, nothing is posted to `EventReporter`.
   */
  public void buyProduct(@NonNull MethodCall call, @NonNull MethodChannel.Result channelResult, Activity activity) {
    String sku = call.argument("productId");
    GoogleIAPManager googleIAPManager = GoogleIAPManager.getInstance();
    googleIAPManager.purchase(sku, new PurchaseCallback() {
      @Override
      public void onPurchased(String productId, String orderId) {
        String ret = buildOrderJson(productId, orderId, 1, "", true);
        channelResult.success(ret);
      }

      @Override
      public void onFailed(String purchaseToken, String sku, String reason) {
        channelResult.success(Boolean.FALSE);
      }

      @Override
      public void onSubscriptionResult(String purchaseToken, String orderId, int purchaseType, String expiresDate) {}
    });
  }

  /**
   * Goes through `purchaseSubscription`. The reply comes from `onSubscriptionResult` (status =
   * `purchaseType`, with `expiresDate`, result 1) or from `onFailed` (status -1, result 2), and
   * each posts the same JSON to `EventReporter` before answering.
   */
  public void buyProductAsync(@NonNull MethodCall call, @NonNull MethodChannel.Result channelResult, Activity activity) {
    String sku = call.argument("productId");
    GoogleIAPManager googleIAPManager = GoogleIAPManager.getInstance();
    googleIAPManager.purchaseSubscription(sku, new PurchaseCallback() {
      @Override
      public void onPurchased(String purchaseToken, String sku) {}

      @Override
      public void onFailed(String purchaseToken, String sku, String reason) {
        String ret = buildOrderJson(purchaseToken, sku, -1, "", false);
        EventReporter.postEvent("payFailed", ret);
        channelResult.success(ret);
      }

      @Override
      public void onSubscriptionResult(String purchaseToken, String orderId, int purchaseType, String expiresDate) {
        String ret = buildOrderJson(purchaseToken, orderId, purchaseType, expiresDate, true);
        EventReporter.postEvent("paySucess", ret);
        channelResult.success(ret);
      }
    });
  }

  /**
   * Like `buyProduct` but failures also reply with JSON (status -1, result 2), and both outcomes
   * are posted to `EventReporter` under the literal event names before the reply.
   */
  public void payProduct(@NonNull MethodCall call, @NonNull MethodChannel.Result channelResult, Activity activity) {
    String sku = call.argument("productId");
    GoogleIAPManager googleIAPManager = GoogleIAPManager.getInstance();
    googleIAPManager.purchase(sku, new PurchaseCallback() {
      @Override
      public void onPurchased(String purchaseToken, String orderId) {
        String ret = buildOrderJson(purchaseToken, orderId, 1, "", true);
        EventReporter.postEvent("paySucess", ret);
        channelResult.success(ret);
      }

      @Override
      public void onFailed(String purchaseToken, String sku, String reason) {
        String ret = buildOrderJson(purchaseToken, sku, -1,"", false);
        EventReporter.postEvent("payFailed", ret);
        channelResult.success(ret);
      }

      @Override
      public void onSubscriptionResult(String purchaseToken, String orderId, int purchaseType, String expiresDate) {}
    });
  }

  /**
   * Answers synchronously. A null or empty order id from `restoreProduct` means failure: status
   * -1, result 2. Otherwise status is 1 and result 1; for order "A1" the reply is
   * `{"sku":"<sku>","orderId":"A1","status":1,"expiresDate":"","result":1}`. The same JSON is also
   * posted as a `restoreProduct` event.
   */
  public void restoreProduct(@NonNull MethodCall call, @NonNull MethodChannel.Result result, Activity activity) {
    String sku = call.argument("productId");
    GoogleIAPManager googleIAPManager = GoogleIAPManager.getInstance();
    String orderId = googleIAPManager.restoreProduct(sku);
    boolean success = !TextUtils.isEmpty(orderId);
    String ret = buildOrderJson(sku, orderId, success?1:-1, "" ,success);
    EventReporter.postEvent("restoreProduct", ret);
    result.success(ret);
  }

  /**
   * Reports `AppHelper.isVipUser` as 1 or 0.
   */
  public void isVipUser(MethodChannel.Result result, Activity activity) {
    int value = AppHelper.isVipUser()?1:0;
    result.success(value);
  }

  /**
   * Passes `AppHelper.getChannelId` through unchanged.
   */
  public void getChannelId(MethodChannel.Result result, Activity activity) {
    String channelId = AppHelper.getChannelId();
    result.success(channelId);
  }

  /**
   * Passes `AppHelper.getAdUnitId` through unchanged.
   */
  public void getAdUnitId(MethodCall call, MethodChannel.Result result, Activity activity) {
    String adUnitId = AppHelper.getAdUnitId();
    result.success(adUnitId);
  }

  public void returnOne(MethodChannel.Result result, Activity activity) {
    result.success(1);
  }

  public void getEmptyString(MethodChannel.Result result, Activity activity) {
    result.success("");
  }

  /**
   * Passes `AppHelper.getAppKey` through unchanged.
   */
  public void getAppKey(MethodCall call, MethodChannel.Result result, Activity activity) {
    String appKey = AppHelper.getAppKey();
    result.success(appKey);
  }

  public void isNetworkAvailable(MethodChannel.Result result, Activity activity) {
    result.success(0);
  }

  /**
   * The arguments are read as `tagName` and `gameName` but passed to `checkGameTag` in the order
   * game name, then tag; the boolean becomes 1 or 0.
   */
  public void checkGameTag(Activity activity, @NonNull MethodCall call, @NonNull MethodChannel.Result result) {
    String gameTag = call.argument("tagName");
    String gameName = call.argument("gameName");
    boolean hasTag = AdmobHelper.getInstance().checkGameTag(activity, gameName, gameTag);
    if(hasTag) {
      result.success(1);
    }else {
      result.success(0);
    }
  }

  /**
   * With no `NotifyService` registered nothing is cancelled, and 1 is returned regardless.
   */
  public void removeAlert(MethodCall call, MethodChannel.Result result, Activity activity) {
    String identifier = call.argument("identifier");
    NotifyService notifyService = ServiceLocator.getInstance().getService(NotifyService.class);
    if(notifyService != null) {
      notifyService.cancelNotification(activity, identifier);
    }
    result.success(1);
  }

  /**
   * `isTop` comes from `call.argument` as a boxed `Boolean`, null when the key is absent, and is
   * handed to `setBannerTop` as is.
   */
  public void setTopSwitch(@NonNull MethodCall call, @NonNull MethodChannel.Result result) {
    Boolean isTop = call.argument("isTop");
    AdmobHelper admobHelper = AdmobHelper.getInstance();
    admobHelper.setBannerTop(isTop);
    result.success(1);
  }

  /**
   * Replies 1 once `showBanner` returns, without waiting for the banner to appear.
   */
  public void showBanner(@NonNull MethodChannel.Result result) {
    AdmobHelper admobHelper = AdmobHelper.getInstance();
    admobHelper.showBanner();
    result.success(1);
  }

  /**
   * Both flags are boxed `Boolean`s read straight from the call, null when absent, and are passed
   * in the order `isTop`, `onlyOnce`.
   */
  public void showFoldBanner(@NonNull MethodCall call, @NonNull MethodChannel.Result result) {
    Boolean isTop = call.argument("isTop");
    Boolean onlyOnce = call.argument("onlyOnce");
    AdmobHelper admobHelper = AdmobHelper.getInstance();
    admobHelper.showFoldBanner(isTop, onlyOnce);
    result.success(1);
  }

  /**
   * Replies 1 once `hideFoldBanner` returns.
   */
  public void hideFoldBanner(@NonNull MethodChannel.Result result) {
    AdmobHelper admobHelper = AdmobHelper.getInstance();
    admobHelper.hideFoldBanner();
    result.success(1);
  }

  /**
   * Reports `AppHelper.isRotationLocked` as 1 or 0; `shareText` also branches on the same check.
   */
  public void isRotationLocked(MethodChannel.Result result) {
    int value = AppHelper.isRotationLocked()?1:0;
    result.success(value);
  }

  public void returnTrue(MethodCall call, MethodChannel.Result result, Activity activity) {
    result.success(Boolean.TRUE);
  }

  /**
   * Returns the int count `LauncherHelper` computes for this activity, passed through unchanged.
   */
  public void getLauncherDaysWithoutInterval(MethodCall call, MethodChannel.Result result, Activity activity) {
    LauncherHelper launcherHelper = LauncherHelper.getInstance();
    int value = launcherHelper.getLauncherDaysWithoutInterval(activity);
    result.success(value);
  }

  /**
   * Reports `AppHelper.isRooted` for this activity as 1 or 0.
   */
  public void isRooted(MethodChannel.Result result, Activity activity) {
    int isRooted = AppHelper.isRooted(activity)?1:0;
    result.success(isRooted);
  }

  /**
   * The helper's value is sent raw rather than mapped to 1/0.
   */
  public void isFoldBannerReady(MethodCall call, MethodChannel.Result result, Activity activity) {
    result.success(AppHelper.isFoldBannerReady());
  }

  /**
   * Replies with the string built by `getAppLabel`, which is "" when the lookup fails.
   */
  public void sendAppLabel(MethodCall call, MethodChannel.Result result, Activity activity) {
    String appLabel = getAppLabel(activity);
    result.success(appLabel);
  }

  /**
   * Looks up this app's own `ApplicationInfo` by its package name and returns the label the
   * package manager gives for it. If the lookup throws `NameNotFoundException`, the trace is
   * printed and the initial "" is returned.
   */
  public String getAppLabel(Context context) {
    String appName = "";
    PackageManager packageManager = context.getPackageManager();
    try {
      ApplicationInfo applicationInfo = packageManager.getApplicationInfo(context.getApplicationInfo().packageName, 0);
      appName = (String) packageManager.getApplicationLabel(applicationInfo);
    } catch (PackageManager.NameNotFoundException e) {
      e.printStackTrace();
    }
    return appName;
  }

  /**
   * Answers "" at once when `ServiceLocator` has no `VideoService`.
   */
  public void makeVideo(MethodCall call, MethodChannel.Result result) {
    VideoService videoService = ServiceLocator.getInstance().getService(VideoService.class);
    if(videoService != null) {
      String videoConfig = call.argument("videoConfig");
      String oldImagePath = call.argument("oldImagePath");
      String newImagePath = call.argument("newImagePath");
      videoService.makeVideo(videoConfig, oldImagePath, newImagePath, new VideoCallback() {

      });
    }else {
      result.success("");
    }
  }

  /**
   * Starts nothing when `ServiceLocator` has no `GoogleLoginService`.
   */
  public void newGoogleLogin(MethodCall call, MethodChannel.Result result, Activity activity) {
    BaseLoginService loginService = ServiceLocator.getInstance().getService(GoogleLoginService.class);
    if(loginService != null) {
      loginService.login(new LoginCallback() {

      });
    }
  }

  /**
   * Starts nothing when `ServiceLocator` has no `HuaweiLoginService`.
   */
  public void huaweiLogin(MethodCall call, MethodChannel.Result result, Activity activity) {
    HuaweiLoginService loginService = ServiceLocator.getInstance().getService(HuaweiLoginService.class);
    if(loginService != null) {
      loginService.login(new LoginCallback() {

      });
    }
  }

  /**
   * Starts nothing when `ServiceLocator` has no `FacebookLoginService`.
   */
  public void facebookLogin(MethodCall call, MethodChannel.Result result, Activity activity) {
    BaseLoginService loginService = ServiceLocator.getInstance().getService(FacebookLoginService.class);
    if(loginService != null) {
      loginService.login(new LoginCallback() {

      });
    }
  }

  /**
   * The toast is built on the application context from `BaseApp.app()` rather than the activity
   * argument.
   */
  public void showAndroidToast(MethodCall call, MethodChannel.Result result) {
    String content = call.argument("content");
    ToastHelper toastHelper = ToastHelper.getInstance();
    toastHelper.show(BaseApp.app(), content);
    result.success(1);
  }

  /**
   * A missing `businessName` is turned into "" before the lookup; `gameName` is not defaulted and
   * may be null.
   */
  public void getGameInfo(MethodCall call, MethodChannel.Result result, Activity activity) {
    String gameName = call.argument("gameName");
    String businessName = call.argument("businessName");
    if(businessName == null) {
      businessName = "";
    }
    String game = AppHelper.getGameInfo(gameName, businessName);
    result.success(game);
  }

  /**
   * Passes `AppHelper.getBuildInfo` through unchanged.
   */
  public void getBuildInfo(MethodCall call, MethodChannel.Result result) {
    String buildInfo = AppHelper.getBuildInfo();
    result.success(buildInfo);
  }

  /**
   * Passes `AppHelper.getDeviceBrand` through unchanged.
   */
  public void getDeviceBrand(MethodCall call, MethodChannel.Result result) {
    String deviceBrand = AppHelper.getDeviceBrand();
    result.success(deviceBrand);
  }

  /**
   * Screen height comes from `AppHelper`, not from the activity.
   */
  public void getScreenHeight(MethodCall call, MethodChannel.Result result) {
    int screenHeight = AppHelper.getScreenHeight();
    result.success(screenHeight);
  }

  /**
   * Like `getScreenHeight`, the value comes from `AppHelper`; the activity parameter is not read.
   */
  public void getScreenWidth(MethodCall call, MethodChannel.Result result, Activity activity) {
    int screenWidth = AppHelper.getScreenWidth();
    result.success(screenWidth);
  }

  /**
   * `alertTime` decides the reply. When it is missing the answer is `FALSE` and nothing is
   * scheduled. When it is present the answer is `TRUE`, even if no `NotifyService` is registered
   * and nothing was scheduled. The other four arguments may each be null.
   */
  public void showLocalNotification(MethodCall call, MethodChannel.Result result, Activity activity) {
    Integer time = call.argument("alertTime");
    String identifier = call.argument("identifier");
    String title = call.argument("title");
    String body = call.argument("body");
    String imagePath = call.argument("imagePath");
    if(time != null) {
      NotifyService notifyService = ServiceLocator.getInstance().getService(NotifyService.class);
      if(notifyService != null) {
        notifyService.scheduleNotification(activity, time, identifier, title, body, imagePath);
      }
      result.success(Boolean.TRUE);
    }else {
      result.success(Boolean.FALSE);
    }
  }

  /**
   * Forwards the helper's value raw rather than as 1/0.
   */
  public void isAppInstalled(@NonNull MethodCall call, @NonNull MethodChannel.Result result, Activity activity) {
    result.success(AppHelper.isAppInstalled(activity));
  }

  /**
   * The raw body is written to the debug log before encoding. A null or empty encoded result is
   * normalised to "", so the caller always gets a string.
   */
  public void encodeParams(MethodCall call, MethodChannel.Result result, Activity activity) {
    String body = call.argument("body");
    LogUtil.d("flutter", "newMakeEncodeParams native"+body);
    String encodeUrl = AppHelper.encodeParams(body);
    if(!TextUtils.isEmpty(encodeUrl)) {
      result.success(encodeUrl);
    }else {
      result.success("");
    }
  }

  /**
   * Forwards both strings, either of which may be null, to `AppHelper.replaceString`.
   */
  public void replaceString(MethodCall call, MethodChannel.Result result, Activity activity) {
    String str = call.argument("str");
    String replaceStr = call.argument("replace");
    String newStr = AppHelper.replaceString(str, replaceStr);
    result.success(newStr);
  }

  /**
   * Answers 0 when `AppHelper.processText` yields null or "" and 1 otherwise, so 1 means the
   * processed text has content. For example, text that processes to "" answers 0.
   */
  public void isEmptyText(MethodCall call, MethodChannel.Result result, Activity activity) {
    String text = call.argument("text");
    String processText = AppHelper.processText(text);
    if(TextUtils.isEmpty(processText)) {
      result.success(0);
    }else {
      result.success(1);
    }
  }

  /**
   * The key and IV come from the `AES_KEY` and `IV` arguments. Any exception from `AesUtil` is
   * printed and leaves `text` null, and an empty plaintext is treated the same way, so in both
   * cases the reply is "" and the caller cannot tell failure from an empty result.
   */
  public void decryptBody(MethodCall call, MethodChannel.Result result, Activity activity) {
    String body = call.argument("body");
    String clientAESKey = call.argument("AES_KEY");
    String clientAESIv =  call.argument("IV");
    String text = null;
    try {
      text = AesUtil.decrypt(body, clientAESKey, clientAESIv);
    }catch(Exception e) {
      e.printStackTrace();
    }

    if(!TextUtils.isEmpty(text)) {
      result.success(text);
    }else {
      result.success("");
    }
  }

  /**
   * Same flow and "" fallback as `decryptBody`, but decrypts through `AesUtil.decryptUrlSafe`.
   */
  public void decryptUrlSafe(MethodCall call, MethodChannel.Result result, Activity activity) {
    String body = call.argument("body");
    String clientAESKey = call.argument("AES_KEY");
    String clientAESIv =  call.argument("IV");
    String text = null;
    try {
      text = AesUtil.decryptUrlSafe(body, clientAESKey, clientAESIv);
    }catch(Exception e) {
      e.printStackTrace();
    }

    if(!TextUtils.isEmpty(text)) {
      result.success(text);
    }else {
      result.success("");
    }
  }

  /**
   * Calls `AesUtil.decrypt`, the same call `decryptBody` makes, so both give the same reply for
   * the same arguments.
   */
  public void decryptUrlNoSafe(MethodCall call, MethodChannel.Result result, Activity activity) {
    String body = call.argument("body");
    String clientAESKey = call.argument("AES_KEY");
    String clientAESIv =  call.argument("IV");
    String text = null;
    try {
      text = AesUtil.decrypt(body, clientAESKey, clientAESIv);
    }catch(Exception e) {
      e.printStackTrace();
    }

    if(!TextUtils.isEmpty(text)) {
      result.success(text);
    }else {
      result.success("");
    }
  }

  /**
   * Sends the static `LogUtil.showLog` value as it is.
   */
  public void isShowLog(MethodCall call, MethodChannel.Result result, Activity activity) {
    result.success(LogUtil.showLog);
  }

  /**
   * Passes the helper's int through unchanged.
   */
  public void getFoldBannerHeight(MethodCall call, MethodChannel.Result result, Activity activity) {
    int height = AppHelper.getFoldBannerHeight();
    result.success(height);
  }

  /**
   * Passes the helper's int through unchanged, the counterpart of `getFoldBannerHeight`.
   */
  public void getBannerHeight(MethodCall call, MethodChannel.Result result, Activity activity) {
    int height = AppHelper.getBannerHeight();
    result.success(height);
  }

  /**
   * A null country code is normalised to "", so the reply is always a string.
   */
  public void getCountryCode(final MethodCall call, final MethodChannel.Result result, Activity activity) {
    String countryCode = CountryHelper.getCountryCode(activity);
    if(TextUtils.isEmpty(countryCode)) {
      result.success("");
    }else {
      result.success(countryCode);
    }
  }

  /**
   * Passes `AppHelper.getKValue` through unchanged.
   */
  public void getKValue(MethodCall call, MethodChannel.Result result, Activity activity) {
    String kValue = AppHelper.getKValue();
    result.success(kValue);
  }

  /**
   * Both header handlers write into the same `RequestHeaderManager` singleton, keyed by the
   * `baseUrl` argument passed first; only the argument name of the header text differs.
   */
  public void putLoginRequestHeader(MethodCall call, MethodChannel.Result result, Activity activity) {
    String loginRequestHeader = call.argument("loginRequestHeader");
    String loginBaseUrl = call.argument("baseUrl");
    RequestHeaderManager.getInstance().putHeader(loginBaseUrl, loginRequestHeader);
    result.success(1);
  }

  /**
   * Same store as `putLoginRequestHeader`; the header text is read from `payRequestHeader`.
   */
  public void putPayRequestHeader(MethodCall call, MethodChannel.Result result, Activity activity) {
    String payRequestHeader = call.argument("payRequestHeader");
    String payBaseUrl = call.argument("baseUrl");
    RequestHeaderManager.getInstance().putHeader(payBaseUrl, payRequestHeader);
    result.success(1);
  }

  /**
   * Replies 1 as soon as `disconnect` returns.
   */
  public void disconnectBilling(MethodCall call, MethodChannel.Result result, Activity activity) {
    GoogleIAPManager googleIAPManager = GoogleIAPManager.getInstance();
    googleIAPManager.disconnect();
    result.success(1);
  }

  /**
   * The share route depends on `AppHelper.isRotationLocked`: when it is true the text goes through
   * `shareContent`, otherwise through `shareText` with "" as the third argument.
   */
  public void shareText(@NonNull MethodCall call, @NonNull MethodChannel.Result result, Activity activity) {
    String shareText = call.argument("content");
    if(AppHelper.isRotationLocked()) {
      AppHelper.shareContent(activity, shareText);
    }else {
      AppHelper.shareText(activity, shareText, "");
    }
    result.success(1);
  }

  /**
   * Forwards the helper's value raw.
   */
  public void isOpenAdReady(MethodCall call, MethodChannel.Result result, Activity activity) {
    result.success(AppHelper.isOpenAdReady());
  }

  /**
   * Forwards the helper's value raw.
   */
  public void isBannerReady(MethodCall call, MethodChannel.Result result, Activity activity) {
    result.success(AppHelper.isBannerReady());
  }

  /**
   * Nothing is sent before returning; the reply waits for `AppHelper` to call `onResult`.
   */
  public void showOpenAd(MethodCall call, MethodChannel.Result channelResult, Activity activity) {
    AppHelper.showOpenAd(new AdCallback() {
      @Override
      public void onResult(int status) {
        // Shown answers 1; any other status answers 0.
        channelResult.success(status == 0 ? 1 : 0);
      }
    });
  }

  /**
   * Replies with the string `getPurchasedOrders` returns, unchanged.
   */
  public void getPurchasedOrders(MethodCall call, MethodChannel.Result result, Activity activity) {
    GoogleIAPManager googleIAPManager = GoogleIAPManager.getInstance();
    String orderIds = googleIAPManager.getPurchasedOrders();
    result.success(orderIds);
  }

  /**
   * A missing `orderId` skips the billing call, yet `TRUE` is returned in both cases.
   */
  public void fixUnfinishedOrder(MethodCall call, MethodChannel.Result result, Activity activity) {
    String orderId = call.argument("orderId");
    LogUtil.d("fixUnFinshOrder orderId="+orderId);
    if(orderId != null) {
      GoogleIAPManager googleIAPManager = GoogleIAPManager.getInstance();
      googleIAPManager.fixUnfinishedOrder(orderId);
    }
    result.success(Boolean.TRUE);
  }

  /**
   * Same shape as `fixUnfinishedOrder`: a null id is skipped and `TRUE` comes back regardless.
   */
  public void finishOrder(MethodCall call, MethodChannel.Result result, Activity activity) {
    String orderId = call.argument("orderId");
    LogUtil.d("fixFixFinshOrder orderId="+orderId);
    if(orderId != null) {
      GoogleIAPManager googleIAPManager = GoogleIAPManager.getInstance();
      googleIAPManager.finishOrder(orderId);
    }
    result.success(Boolean.TRUE);
  }

  /**
   * Answers `TRUE` at once without waiting for the load, so product info may not be ready yet when
   * `getProductInfos` is next called.
   */
  public void loadProductInfos(MethodCall call, MethodChannel.Result result, Activity activity) {
    String productIds = call.argument("productIds");
    LogUtil.d("loadProductInfos productIds="+productIds);
    if(productIds != null) {
      GoogleIAPManager googleIAPManager = GoogleIAPManager.getInstance();
      googleIAPManager.loadProductInfos(productIds);
    }
    result.success(Boolean.TRUE);
  }

  /**
   * Answers `TRUE` right after `refreshProducts` returns, not when the refresh completes.
   */
  public void refreshProducts(MethodCall call, MethodChannel.Result result, Activity activity) {
    GoogleIAPManager googleIAPManager = GoogleIAPManager.getInstance();
    googleIAPManager.refreshProducts();
    result.success(Boolean.TRUE);
  }

  /**
   * Answers at once when `getProductInfos` already returns a non-empty string; the timer below
   * runs only on a miss.
   */
  public void getProductInfos(MethodCall call, final MethodChannel.Result result, Activity activity) {
    final String productIds = call.argument("productIds");
    LogUtil.d("getProductInfos productIds="+productIds);
    GoogleIAPManager googleIAPManager = GoogleIAPManager.getInstance();
    final String productInfoStr = googleIAPManager.getProductInfos(productIds);
    if(!TextUtils.isEmpty(productInfoStr)) {
      result.success(productInfoStr);
      return;
    }
    // Poll the cache for up to one second before answering with an empty string
    new CountDownTimer(1000, 500) {
      // `CountDownTimer` calls `onTick` right after `start` and then about every 500 ms, so within
      // the 1000 ms window the cache is read roughly twice more. A hit replies and calls `cancel`,
      // which stops the timer so `onFinish` does not send a second reply.
      public void onTick(long millisUntilFinished) {

        GoogleIAPManager googleIAPManager = GoogleIAPManager.getInstance();
        String productInfos = googleIAPManager.getProductInfos(productIds);
        if(!TextUtils.isEmpty(productInfos)) {
          result.success(productInfos);
          cancel();
        }
      }

      // Reached only when no tick found data; the caller then gets "".
      public void onFinish() {
        result.success("");
      }
    }.start();
  }

  /**
   * Replies with the cached product-id string unchanged.
   */
  public void getProductIdsCache(MethodCall call, MethodChannel.Result result, Activity activity) {
    GoogleIAPManager googleIAPManager = GoogleIAPManager.getInstance();
    String productInfos = googleIAPManager.getProductIdsCache();
    result.success(productInfos);
  }

  /**
   * Builds the order reply by string concatenation, mapping each null string to "". The boolean
   * becomes 1 for true and 2 for false, not 0. For example `("p1", null, -1, null, false)` gives
   * `{"sku":"p1","orderId":"","status":-1,"expiresDate":"","result":2}`.
   */
  public String buildOrderJson(String productId, String orderId, int status, String expiresDate, boolean result) {
    if(productId == null) {
      productId = "";
    }
    if(orderId == null) {
      orderId = "";
    }
    if(expiresDate == null) {
      expiresDate = "";
    }
    return ("{" +
      "\"sku\":"  +"\""+productId+"\"" + "," +
      "\"orderId\":"  +"\""+orderId+"\"" + "," +
      "\"status\":"+status + "," +
      "\"expiresDate\":"  +"\""+expiresDate+"\"" + "," +
      "\"result\":"+(result?1:2)+
      "}").trim();
  }

  /**
   * The reply comes from `onFailed` (status -1, result 2, posted as `querySubFailed`) or from
   * `onSubscriptionResult` (status and `expiresDate` passed through, result 1, no event posted).
   */
  public void querySubscription(@NonNull MethodCall call, @NonNull MethodChannel.Result channelResult, Activity activity) {
    String sku = call.argument("productId");
    GoogleIAPManager googleIAPManager = GoogleIAPManager.getInstance();
    googleIAPManager.querySubscription(sku, new PurchaseCallback() {
      @Override
      public void onPurchased(String purchaseToken, String orderId) {

      }

      @Override
      public void onFailed(String productId, String orderId, String reason) {
        String ret = buildOrderJson(productId, orderId, -1, "", false);
        EventReporter.postEvent("querySubFailed", ret);
        channelResult.success(ret);
      }

      @Override
      public void onSubscriptionResult(String productId, String orderId, int status, String expiresDate) {
        String ret = buildOrderJson(productId, orderId, status, expiresDate, true);
        channelResult.success(ret);
      }

    });
  }

  /**
   * Always answers the literal "Android".
   */
  public void getOperatingSystem(MethodCall call, MethodChannel.Result result) {
    result.success("Android");
  }

  /**
   * `RELEASE` is the user-visible version string, for example "13", while `getSdkInt` answers the
   * integer API level.
   */
  public void getOsVersion(MethodCall call, MethodChannel.Result result) {
    result.success(Build.VERSION.RELEASE);
  }

  /**
   * Answers `Build.MODEL` unchanged.
   */
  public void getDeviceModel(MethodCall call, MethodChannel.Result result) {
    result.success(Build.MODEL);
  }

  /**
   * Answers "" rather than 1 after posting the event.
   */
  public void postEventAppHome(MethodCall call, MethodChannel.Result result) {
    EventReporter.postEventAppHome();
    result.success("");
  }

  /**
   * Like `postEventAppHome`, it replies "" after posting.
   */
  public void postEventStart(MethodCall call, MethodChannel.Result result) {
    EventReporter.postEventStart();
    result.success("");
  }

  /**
   * Passes the helper's pixel value through unchanged.
   */
  public void getStatusBarHeight(MethodCall call, MethodChannel.Result result) {
    int statusBarHeight = AppHelper.getStatusBarHeight();
    result.success(statusBarHeight);
  }

  /**
   * Reports `AppHelper.isNotificationEnabled` for this activity as 1 or 0.
   */
  public void isNotificationEnabled(Activity activity, @NonNull MethodChannel.Result result) {
    result.success(AppHelper.isNotificationEnabled(activity)?1:0);
  }

  public void getPushToken(MethodCall call, MethodChannel.Result result) {
    String pushToken = "";
    // Returns an empty string when no NotifyService is registered.
    NotifyService notifyService = ServiceLocator.getInstance().getService(NotifyService.class);
    if(notifyService != null) {
      pushToken = notifyService.getPushToken();
    }
    result.success(pushToken);
  }

  public void clearNotifications(MethodCall call, MethodChannel.Result result, Activity activity) {
    // Always returns 1, with or without a NotifyService.
    NotifyService notifyService = ServiceLocator.getInstance().getService(NotifyService.class);
    if(notifyService != null) {
      notifyService.clearNotifications(activity);
    }
    result.success(1);
  }


  /**
   * Routes a platform call to its handler. Returns false when the method is unknown.
   */
  public boolean dispatch(final Activity activity, @NonNull MethodCall call, @NonNull MethodChannel.Result result) {
    // Compares `call.method` against each name in turn with `equals` and stops at the first match.
    // Names are case-sensitive, and a name must be added to this chain to be reachable from Dart.
    if(call.method.equals("gac7406341f34c8348f2daf4f0600bd8")){
      getAdvertisingId(call, result, activity);
    }else if(call.method.equals("h0a864bddef9870719c17bb904f3e4c1")){
      getSdkInt(call, result, activity);
    }else if(call.method.equals("j6e3adb9fd67de74f79ac45a474e4b91")){
      getStringValue(call, result, activity);
    }else if(call.method.equals("k5a118cfad89115e4465ac0c1d87f567")){
      enableFullScreen(result, activity);
    }else if(call.method.equals("showHtmlInApp")) {
      showHtmlInApp(call, result, activity);
    }else if(call.method.equals("g84f097fa0f6b218dabb5c1b7f2e9a8a")){
      shareText(call, result, activity);
    }else if(call.method.equals("zd4b5a190e35eb805b16509c4bd9be00")){
      showSplash(activity, result);
    }else if(call.method.equals("x9fe42e5d4f1fdf3e7e9dea1bd3acd69")){
      isDebugMode(result);
    }else if(call.method.equals("ra99d097b9b5616ea53037e0d955f574")){
      isSubscribed(activity, result);
    }else if(call.method.equals("bebb73275b2496974a5954e9f9c2bb67")){
      openShare(activity, result);
    }else if(call.method.equals("bebb73275b2496974a5954e9f9c2bb68")){
      openUrlInBrowser(activity, call, result);
    }else if(call.method.equals("bebb73275b2496974a5954e9f9c2bb69")){
      showHtmlPage(activity, call, result);
    }else if(call.method.equals("k4f8ee9b5e951dc906b3d83023ec1acd")){
      openMarket(activity, result);
    }else if(call.method.equals("td30e99778332691a8f00893cc019126")) {
      saveImage(activity, call, result);
    }else if(call.method.equals("jbbc8b2886d5ea2f4e85b5fb340ef8b2")) {
      // Logs under a fixed tag before forwarding; the log line does not change the reply.
      LogUtil.d("FyPlatformHelper", "shareVideoSystem");
      shareVideo(activity, call, result);
    }else if(call.method.equals("e991dffa844ac2ebb59c628dbf3ba849")){
      isImageGif(activity, call, result);
    }else if(call.method.equals("acf593ce90fc198e8bacfab675a773c8")) {
      isImageReady(activity, call, result);
    }else if(call.method.equals("z8f2ecc3d5966b930f65be27ce4d3af1")) {
      isImageExist(activity, call, result);
    }else if(call.method.equals("o688f5e7f577ba99619ee8b74b2a751c")) {
      isImageValid(activity, call, result);
    }else if(call.method.equals("shareImageTikTok")) {
      shareImageToTikTok(activity, call, result);
    }else if(call.method.equals("becaf22f1a85ca898d909e1cdce50feb")){
      logEvent(activity, call, result);
    }else if(call.method.equals("onNewEventAppsflyer")){
      logEventAppsflyer(activity, call, result);
    }else if(call.method.equals("onNewEventFirebase")){
      logEventFirebase(activity, call, result);
    }else if(call.method.equals("q74b3b25d5b801b055926a18e9f9a63d")){
      getSystemLanguage(call, result);
    }else if(call.method.equals("ebccaee6027efd46e53d1e08c439c3e0")){
      getUserAgent(call, result);
    }else if(call.method.equals("h12acd0fa78257ad10c1e1a3dc35a7b2")) {
      isNotificationEnabled(activity, result);
    }else if(call.method.equals("va4a70133457944536893febe3de3c6a")){
      finishActivity(result, activity);
    }else if(call.method.equals("v65bd0b6fc9537d490e1d2f6bbf8e878")){
      isAppOpen(result);
    }else if(call.method.equals("y01478ef23023df1d21013f044611c60")){
      exitApp(activity, result);
    }else if(call.method.equals("s2f0722190b5a9b785c9c5dbb65d9b21")) {
      // Answers 1 directly without calling any handler.
      result.success(1);
    }else if(call.method.equals("u437cf219f1f3e036a5882b6fc737060")) {
      reportThrowable(call, result);
    }else if(call.method.equals("u437cf219f1f3e036a5882b6fc737061")) {
      reportError(call, result);
    }else if(call.method.equals("ea9714c6254bd9788f38cfedbeaadab0")) {
      // Answers 1 directly, like the branch after it.
      result.success(1);
    }else if(call.method.equals("l998036c927767468c07536bd9e20c7d")) {
      // Answers 1 directly without calling any handler.
      result.success(1);
    }else if(call.method.equals("z911059bb4a7a44ea6124a3553a0031b")) {
      LogUtil.d("FyPlatformHelper", "showVideoAd");
      showVideoAd(call, result, activity);
    }else if(call.method.equals("k692143729cc329bab07beda3d6bcc27")){
      isVideoReady(result, activity);
    }else if(call.method.equals("e9e7b605c913d3743565c227b79d6c70")){
      checkGameTag(activity, call, result);
    }else if(call.method.equals("x290f579ec2a287402a027c9188d3fe6")){
      setTopSwitch(call, result);
    }else if(call.method.equals("va83e9148ea52e700860cec74259eb31")){
      showBanner(result);
    }else if(call.method.equals("showFoldBanner")) {
      showFoldBanner(call, result);
    }else if(call.method.equals("hiddenFoldBanner")) {
      hideFoldBanner(result);
    }else if(call.method.equals("ibc3e0a2d5cd6ba2b4e7bcab8275ed25")){
      isRotationLocked(result);
    }else if(call.method.equals("j1dd97cc63d9542cda5d71827c69d1f6")){
      LogUtil.d("FyPlatformHelper", "toComment");
      // This name and a later one both route to `openComment`; `openLocalComment` comes from its
      // own name.
      openComment(result, activity);
    }else if(call.method.equals("dgrht7cc6123442cdatgfb827c69tk89")){
      LogUtil.d("FyPlatformHelper", "toLocalMaketComment");
      openLocalComment(result, activity);
    }else if(call.method.equals("o895fef9a74a52279041dde133dadecb")){
      isRooted(result, activity);
    }else if(call.method.equals("oee3224c78448c55fa371566aea015f0")){
      isVipUser(result, activity);
    }else if(call.method.equals("x2ee4aaa165a2d65e0d15b92d261cd62")){
      getChannelName(result, activity);
    }else if(call.method.equals("w49b9cb277681c43e8459cb107bb622d")){
      isDarkMode(result, activity);
    }else if(call.method.equals("n63329761e76d054022178843a927a82")){
      postOnUiThread(result, activity);
    }else if(call.method.equals("vbe0cd5392ea46d96653ffb669f60116")){
      getChannelId(result, activity);
    }else if(call.method.equals("m2cb1cd0477aaae6fbd90e6cd836111f")) {
      LogUtil.d("FyPlatformHelper", "showSysComment");
      openComment(result, activity);
    }else if(call.method.equals("ic5497bef815c1cb598de0071eb47219")){
      // Answers `FALSE` directly, without any handler.
      result.success(Boolean.FALSE);
    }else if(call.method.equals("p6b347e11614f098372e5ac537c7a80d")){
      returnOne(result, activity);
    }else if(call.method.equals("pfa13f7c7f516ff6b18498d092ceded6")) {
      getEmptyString(result, activity);
    }else if(call.method.equals("cee1b5616eb6e4ded1799cdbecd64591")){
      isNetworkAvailable(result, activity);
    }else if(call.method.equals("x49f8b7fc043107edf1eb8a690021a3d")) {
      // Goes to `getAppChannel`, which reads a different helper than `getChannelName` or
      // `getChannelId`.
      getAppChannel(result, activity);
    }else if(call.method.equals("tdb7d2ef8b4cebbfd64b46aa4cf139e5")){
      noOp(result, activity);
    }else if(call.method.equals("ea67630675fb69f5738e252396da6a34")){
      openSettings(result, activity);
    }else if(call.method.equals("sb1e2740ed88754ee90fc8cd7d38ba36")){
      openPageWithParams(call, result, activity);
    }else if(call.method.equals("vd55d96da2c59fdba11d0e6afbafd767")){
      replaceString(call, result, activity);
    }else if(call.method.equals("a4c2944125869c4e38eb27caa94c36f0")){
      isEmptyText(call, result, activity);
    }else if(call.method.equals("h461ebd2b773878eac9f78a891912d65")){
      buyProduct(call, result, activity);
    }else if(call.method.equals("bf893ee24950069dd823e083338a456d")){
      buyProductAsync(call, result, activity);
    }else if(call.method.equals("f5693efe95344dd823e0833383r423r5")){
      payProduct(call, result, activity);
    }else if(call.method.equals("tc5d62be750feb4ae263f4e718e97cf4")){
      querySubscription(call, result, activity);
    }else if(call.method.equals("c6e6d750bf6ae29a028849dd9af867f0")) {
      restoreProduct(call, result, activity);
    }else if(call.method.equals("pe810dcc7629263b2f3c961ce88aecb4")) {
      openFeedbackPage(call, result, activity);
    }else if(call.method.equals("l80d14db2aa016185fbbe076b31d9cfa")) {
      openPrivacyPolicy(call, result, activity);
    }else if(call.method.equals("r2b88a14028a0148053e5bc747b8b2e8")) {
      openTermsOfService(call, result, activity);
    }else if(call.method.equals("i9e5fac41c2724538080aa1b291a7784")) {
      getKValue(call, result, activity);
    }else if(call.method.equals("yf757f729f06364c5d86bde438c04399")) {
      getGameInfo(call, result, activity);
    }else if(call.method.equals("e347f2ba4f51bbcbe55e8896271d2bb4")) {
      refreshProducts(call, result, activity);
    }else if(call.method.equals("fbcf66fb6f43005ab46dbff9dbe9658c")) {
      getProductIdsCache(call, result, activity);
    }else if(call.method.equals("ka5f43b47882455e772a15cdb8a9bc16")) {
      getPurchasedOrders(call, result, activity);
    }else if(call.method.equals("ze58965390f0ec627c438dad2fef3006")) {
      fixUnfinishedOrder(call, result, activity);
    }else if(call.method.equals("qb4a90ab88a295ddb7e273cfbe0ccd1c")) {
      finishOrder(call, result, activity);
    }else if(call.method.equals("u6e2099efba2c8214fe49e3817a7d44b")) {
      loadProductInfos(call, result, activity);
    }else if(call.method.equals("i60fa646e7493feb43529984560dd73c")) {
      getProductInfos(call, result, activity);
    }else if(call.method.equals("n462eaf57b3fb88864cd794dd177c780")) {
      returnTrue(call, result, activity);
    }else if(call.method.equals("y99c66b0d83a1215f42340b12809d0aa")) {
      isAppInstalled(call, result, activity);
    }else if(call.method.equals("e97ade04445d8f4f8cb04eefb2e610e7")) {
      openFeedback(call, result, activity);
    }else if(call.method.equals("xd8b163352d3bcb8a07402cdf3ca5887")){
      openRate(call, result, activity);
    }else if(call.method.equals("faf5c78b0b0c5bd137f006c6522f2685")){
      encodeParams(call, result, activity);
    }else if(call.method.equals("k609a7df9b9bff5eae6095ea7cfeab86")){
      decryptBody(call, result, activity);
    }else if(call.method.equals("decryptURLSafe")) {
      decryptUrlSafe(call, result, activity);
    }else if(call.method.equals("decryptURLNoSafe")) {
      decryptUrlNoSafe(call, result, activity);
    }else if(call.method.equals("nb81b318feedb395a3b9c4566257f50e")){
      getAdUnitId(call, result, activity);
    }else if(call.method.equals("b90d7ff111f7691eff563d7d0783761e")){
      getAppKey(call, result, activity);
    }else if(call.method.equals("t369067d423206e755f563b72005c191")){
      getScreenWidth(call, result, activity);
    }else if(call.method.equals("s1db8c23fefa50ed99a23b623fca70d9")) {
      sendAppLabel(call, result, activity);
    }else if(call.method.equals("j467161841e592eb21d887f859ac952e")) {
      openUrl(call, result, activity);
    }else if(call.method.equals("d13436a1d2cd6a010d89122f69c57915")) {
      setIgnoreFlag(call, result, activity);
    }else if(call.method.equals("b0ee7a934f323d098cc101e31070d12c")) {
      showLocalNotification(call, result, activity);
    }else if(call.method.equals("ee1845ab0beb2aadaeab2cdb4f8963af")) {
      removeAlert(call, result, activity);
    }else if(call.method.equals("z47e73765d458d23a15d2ad901c8b3fc")) {
      getStatusBarHeight(call, result);
    }else if(call.method.equals("g6804a2cc5a3b2c1d660b35f2ecdd23d")) {
      getScreenHeight(call, result);
    }else if(call.method.equals("u9f44081a3766192e392e31be2325205")) {
      getBuildInfo(call, result);
    }else if(call.method.equals("qf4fbb07c384b3c5aa99d6adba9b3597")) {
      getDeviceBrand(call, result);
    }else if(call.method.equals("b4ca5f5c10515eb30cb6ec9923f8e539")) {
      clearNotifications(call, result, activity);
    }else if(call.method.equals("vd44e02a1c13aa690df0411265d27d32")) {
      getPushToken(call, result);
    }else if(call.method.equals("9eb1960c09d4e9dae7693b743532a469")) {
      disconnectBilling(call, result, activity);
    }else if(call.method.equals("putPayRequestHeader")) {
      putPayRequestHeader(call, result, activity);
    }else if(call.method.equals("putLoginRequestHeader")) {
      putLoginRequestHeader(call, result, activity);
    }else if(call.method.equals("fr4fbb07c384b3dfga99d6adba9b3jnh")) {
      // This name and "startWebPage" below both reach `makeVideo` with the same arguments.
      makeVideo(call, result);
    }else if(call.method.equals("startWebPage")) {
      makeVideo(call, result);
    }else if(call.method.equals("operating_system")) {
      getOperatingSystem(call, result);
    }else if(call.method.equals("operating_system_version")) {
      getOsVersion(call, result);
    }else if(call.method.equals("device_model")) {
      getDeviceModel(call, result);
    }else if(call.method.equals("postEventAppHome")) {
      postEventAppHome(call, result);
    }else if(call.method.equals("postEventStart")) {
      postEventStart(call, result);
    }else if(call.method.equals("getCountryCode")) {
      getCountryCode(call, result, activity);
    }else if(call.method.equals("isBannerReady")) {
      isBannerReady(call, result, activity);
    }else if(call.method.equals("getBannerHeight")) {
      getBannerHeight(call, result, activity);
    }else if(call.method.equals("isFoldBannerReady")) {
      isFoldBannerReady(call, result, activity);
    }else if(call.method.equals("getFoldBannerHeight")) {
      getFoldBannerHeight(call, result, activity);
    }else if(call.method.equals("isOpenAdReady")) {
      isOpenAdReady(call, result, activity);
    }else if(call.method.equals("showOpenAd")) {
      showOpenAd(call, result, activity);
    }else if(call.method.equals("isShowLog")) {
      isShowLog(call, result, activity);
    }else if(call.method.equals("getLauncherDaysWithoutInterval")) {
      getLauncherDaysWithoutInterval(call, result, activity);
    }else if(call.method.equals("facebookLogin")) {
      facebookLogin(call, result, activity);
    }else if(call.method.equals("newGoogleLogin")) {
      newGoogleLogin(call, result, activity);
    }else if(call.method.equals("huaweiLogin")) {
      huaweiLogin(call, result, activity);
    }else if(call.method.equals("showAndroidToast")) {
      showAndroidToast(call, result);
    }else{
      // The only false return, which makes `init` answer `notImplemented`.
      return false;
    }
    return true;
  }

  public void openUrl(MethodCall call, MethodChannel.Result result, Activity activity) {
    String url = call.argument("url");
    result.success(1);
  }

  /**
   * A missing `ignore` argument leaves `AppFlags.ignore` unchanged; any present value, true or
   * false, overwrites that process-wide static.
   */
  public void setIgnoreFlag(MethodCall call, MethodChannel.Result result, Activity activity) {
    Boolean ignore = call.argument("ignore");
    if(ignore != null) {
      AppFlags.ignore = ignore;
    }
    result.success(1);
  }

  public void openPageWithParams(@NonNull MethodCall call, MethodChannel.Result result, Activity activity) {
    String url = call.argument("url");
    String key = call.argument("key");
    HashMap<String, String> param = call.argument("paramsDic");
  }

  /**
   * On API 23 and up this opens the app's own details page; below that it falls back to the
   * general settings list. The reply of 1 follows `startActivity`.
   */
  public void openSettings(MethodChannel.Result result, Activity activity) {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
      openAppDetailSettings(activity);
    } else {
      openAppSettingsPage(activity);
    }
    result.success(1);
  }

  public void noOp(MethodChannel.Result result, Activity activity) {
    result.success(1);
  }

  /**
   * Passes `AppHelper.getAppChannel` through unchanged.
   */
  public void getAppChannel(MethodChannel.Result result, Activity activity) {
    String appChannel = AppHelper.getAppChannel();
    result.success(appChannel);
  }

  /**
   * Unlike `openFeedback`, it hands no activity to `AppHelper` and answers `TRUE` instead of 1.
   */
  public void openFeedbackPage(MethodCall call, MethodChannel.Result result, Activity activity) {
    AppHelper.openFeedbackPage();
    result.success(Boolean.TRUE);
  }

  /**
   * Answers `TRUE` once `AppHelper.openPrivacyPolicy` returns.
   */
  public void openPrivacyPolicy(MethodCall call, MethodChannel.Result result, Activity activity) {
    AppHelper.openPrivacyPolicy();
    result.success(Boolean.TRUE);
  }

  /**
   * Answers `TRUE` once `AppHelper.openTermsOfService` returns.
   */
  public void openTermsOfService(MethodCall call, MethodChannel.Result result, Activity activity) {
    AppHelper.openTermsOfService();
    result.success(Boolean.TRUE);
  }

  /**
   * Takes a URL rather than the bundled file name `showHtmlPage` uses, passes it as title, URL,
   * activity, and answers `TRUE`.
   */
  public void showHtmlInApp(MethodCall call, MethodChannel.Result result, Activity activity) {
    String title = call.argument("pageTitle");
    String url = call.argument("url");
    AppHelper.showHtmlInApp(title, url, activity);
    result.success(Boolean.TRUE);
  }
}
