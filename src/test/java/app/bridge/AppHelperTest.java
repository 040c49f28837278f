/*
 * Drives MainActivity over the platform channel and checks its answers about device and app facts,
 * stored settings, the pages it starts, window changes, decryption and text helpers. Between
 * calls, each test changes shadowed platform state such as the package manager, telephony,
 * settings or resources, and expects the next answer to follow it, so the order of calls inside a
 * test matters. Started activities are read one at a time from the shadow queue through
 * nextStarted, which startedUri, sharedIntent and htmlPage wrap.
 */
package app.bridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;

import com.android.billingclient.api.BillingClient;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import helper.AppFlags;
import helper.HtmlPageActivity;
import util.SPUtil;

/** Device facts, settings, pages, window and text helpers over the channel. */
public class AppHelperTest extends ChannelTestBase {

  /**
   * Registers a package with the shadow package manager; versionCode stays 0, as the JSON answers
   * below show.
   */
  void installPackage(String packageName, String versionName) {
    PackageInfo info = new PackageInfo();
    info.packageName = packageName;
    info.versionName = versionName;
    shadowOf(activity.getPackageManager()).installPackage(info);
  }

  @Test
  public void deviceAndAppFacts() throws Exception {
    // Answers 0 at first and 1 once the debuggable flag is set on the application info; each later
    // pair of calls likewise reads one platform fact before and after the test changes it.
    assertEquals(0, call("x9fe42e5d4f1fdf3e7e9dea1bd3acd69"));
    activity.getApplicationInfo().flags |= ApplicationInfo.FLAG_DEBUGGABLE;
    assertEquals(1, call("x9fe42e5d4f1fdf3e7e9dea1bd3acd69"));
    assertEquals(0, call("w49b9cb277681c43e8459cb107bb622d"));
    // Adding the night qualifier switches the resources to night mode before the next call.
    RuntimeEnvironment.setQualifiers("+night");
    assertEquals(1, call("w49b9cb277681c43e8459cb107bb622d"));
    assertEquals(1, call("ibc3e0a2d5cd6ba2b4e7bcab8275ed25"));
    // With automatic rotation turned on, the answer drops from 1 to 0.
    Settings.System.putInt(activity.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 1);
    assertEquals(0, call("ibc3e0a2d5cd6ba2b4e7bcab8275ed25"));
    // The release-keys build tag gives 0 and test-keys gives 1.
    ShadowBuild.setTags("release-keys");
    assertEquals(0, call("o895fef9a74a52279041dde133dadecb"));
    ShadowBuild.setTags("test-keys");
    assertEquals(1, call("o895fef9a74a52279041dde133dadecb"));
    assertEquals(1, call("h12acd0fa78257ad10c1e1a3dc35a7b2"));
    // Turning notifications off in the shadow manager flips the answer to 0.
    shadowOf((NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE)).setNotificationsEnabled(false);
    assertEquals(0, call("h12acd0fa78257ad10c1e1a3dc35a7b2"));
    assertEquals(false, call("y99c66b0d83a1215f42340b12809d0aa"));
    // Answers false until the store package is installed.
    installPackage("com.android.vending", "40.1");
    assertEquals(true, call("y99c66b0d83a1215f42340b12809d0aa"));
    assertEquals("en", call("q74b3b25d5b801b055926a18e9f9a63d"));
    assertTrue(((String) call("ebccaee6027efd46e53d1e08c439c3e0")).length() > 0);
    // Version name and version code, written as name(code).
    assertEquals("1.0(1)", call("u9f44081a3766192e392e31be2325205"));
    assertEquals(android.os.Build.BRAND, call("qf4fbb07c384b3c5aa99d6adba9b3597"));
    assertEquals(activity.getResources().getDisplayMetrics().widthPixels, call("t369067d423206e755f563b72005c191"));
    assertEquals(activity.getResources().getDisplayMetrics().heightPixels, call("g6804a2cc5a3b2c1d660b35f2ecdd23d"));
    assertTrue((Integer) call("z47e73765d458d23a15d2ad901c8b3fc") > 0);
    assertEquals("Bridge App", call("s1db8c23fefa50ed99a23b623fca70d9"));
    // With only gameName given, businessName comes back empty; a package that is not installed
    // gives installed false, an empty versionName and versionCode 0.
    assertEquals("{\"packageName\":\"com.android.vending\",\"businessName\":\"\",\"installed\":true,\"versionName\":\"40.1\",\"versionCode\":0}",
        call("yf757f729f06364c5d86bde438c04399", "gameName", "com.android.vending"));
    assertEquals("{\"packageName\":\"no.such.game\",\"businessName\":\"b\",\"installed\":false,\"versionName\":\"\",\"versionCode\":0}",
        call("yf757f729f06364c5d86bde438c04399", "gameName", "no.such.game", "businessName", "b"));
  }

  @Test
  public void countryFromSimThenNetworkThenLocale() throws Exception {
    // With no SIM or network country set, the answer is US; a network country wins over that and a
    // SIM country wins over both, each upper-cased, so de becomes DE.
    assertEquals("US", call("getCountryCode"));
    TelephonyManager telephony = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
    shadowOf(telephony).setNetworkCountryIso("de");
    assertEquals("DE", call("getCountryCode"));
    shadowOf(telephony).setSimCountryIso("fr");
    assertEquals("FR", call("getCountryCode"));
  }

  @Test
  public void appOpenAndLaunchDays() throws Exception {
    assertEquals(1, call("v65bd0b6fc9537d490e1d2f6bbf8e878"));
    assertEquals(1, call("getLauncherDaysWithoutInterval"));
    // Both calls answer 1 right after launch; once the activity is stopped, the first answers 0,
    // and two stored days plus a relaunch through start raise the day count to 3.
    SPUtil.getInstance().putString("launcher_days", "2026-01-01,2026-03-05");
    controller.pause().stop();
    assertEquals(0, call("v65bd0b6fc9537d490e1d2f6bbf8e878"));
    start();
    assertEquals(3, call("getLauncherDaysWithoutInterval"));
  }

  @Test
  public void settings() throws Exception {
    assertEquals("Google Play", call("x2ee4aaa165a2d65e0d15b92d261cd62"));
    assertEquals("google_play", call("vbe0cd5392ea46d96653ffb669f60116"));
    assertEquals("googleplay", call("x49f8b7fc043107edf1eb8a690021a3d"));
    assertEquals("bridge-app-key", call("b97e55918af32ceecd2577f31344d39f"));
    assertEquals("bridge-ad-unit", call("nb81b318feedb395a3b9c4566257f50e"));
    assertEquals("bridge-k-value", call("i9e5fac41c2724538080aa1b291a7784"));
    SPUtil.getInstance().putString("name", "value");
    // Reads key from the shared preferences and falls back to def when the key is absent.
    assertEquals("value", call("j6e3adb9fd67de74f79ac45a474e4b91", "key", "name", "def", "d"));
    assertEquals("d", call("j6e3adb9fd67de74f79ac45a474e4b91", "key", "other", "def", "d"));
    call("d13436a1d2cd6a010d89122f69c57915", "ignore", true);
    // A call without ignore leaves the flag as it was, so it stays true.
    call("d13436a1d2cd6a010d89122f69c57915");
    assertTrue(AppFlags.ignore);
    call("d13436a1d2cd6a010d89122f69c57915", "ignore", false);
    assertFalse(AppFlags.ignore);
  }

  @Test
  public void vipAndSubscribedFromThePayRecords() throws Exception {
    // Answers 0 until a paid one-time product is bought; the second value needs the subscription,
    // so buying remove_ads alone leaves it at 0.
    assertEquals(0, call("oee3224c78448c55fa371566aea015f0"));
    startPayServer();
    priceProducts();
    // storePays makes the store complete purchases instead of cancelling them.
    BillingClient.storePays = true;
    call(PurchaseChannelTest.BUY_PRODUCT, "productId", "remove_ads");
    assertEquals(1, call("oee3224c78448c55fa371566aea015f0"));
    assertEquals(0, call("ra99d097b9b5616ea53037e0d955f574"));
    call(PurchaseChannelTest.BUY_PRODUCT_ASYNC, "productId", "vip_monthly");
    assertEquals(1, call("ra99d097b9b5616ea53037e0d955f574"));
  }

  /**
   * Makes the call and describes the activity it started; throws a null pointer exception if
   * nothing was started.
   */
  String startedUri(String method, Object... args) throws Exception {
    call(method, args);
    return describe(nextStarted());
  }

  static String describe(Intent intent) {
    // The action, the data and, only when set, the target package, separated by spaces.
    return intent.getAction() + " " + intent.getDataString() + (intent.getPackage() == null ? "" : " " + intent.getPackage());
  }

  /**
   * Expects a chooser and returns the send intent wrapped inside it.
   */
  Intent sharedIntent(String method, Object... args) throws Exception {
    call(method, args);
    Intent chooser = nextStarted();
    assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
    return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
  }

  @Test
  public void pagesAndStores() throws Exception {
    // These two calls open the store page on the web.
    String web = "android.intent.action.VIEW https://play.google.com/store/apps/details?id=app.bridge";
    assertEquals("android.settings.APPLICATION_DETAILS_SETTINGS package:app.bridge", startedUri("ea67630675fb69f5738e252396da6a34"));
    assertEquals(web, startedUri("k4f8ee9b5e951dc906b3d83023ec1acd"));
    assertEquals(web, startedUri("dgrht7cc6123442cdatgfb827c69tk89"));
    // Registering an activity for the market intent makes it resolvable, and the next calls then
    // start it aimed at the store package.
    Intent store = new Intent(Intent.ACTION_VIEW, android.net.Uri.parse("market://details?id=app.bridge")).setPackage("com.android.vending");
    ResolveInfo playStore = new ResolveInfo();
    playStore.activityInfo = new ActivityInfo();
    playStore.activityInfo.packageName = "com.android.vending";
    playStore.activityInfo.applicationInfo = new ApplicationInfo();
    shadowOf(activity.getPackageManager()).addResolveInfoForIntent(store, playStore);
    String play = "android.intent.action.VIEW market://details?id=app.bridge com.android.vending";
    assertEquals(play, startedUri("j1dd97cc63d9542cda5d71827c69d1f6"));
    assertEquals(play, startedUri("m2cb1cd0477aaae6fbd90e6cd836111f"));
    // The reply is not checked here, only the intent the call started.
    call("xd8b163352d3bcb8a07402cdf3ca5887");
    assertEquals(play, describe(nextStarted()));
    call("e97ade04445d8f4f8cb04eefb2e610e7");
    Intent mail = nextStarted();
    // The data and the subject joined by a space; the subject is the app label.
    assertEquals("mailto:feedback@example.com Bridge App", mail.getDataString() + " " + mail.getStringExtra(Intent.EXTRA_SUBJECT));
    assertEquals("android.intent.action.VIEW https://example.org/a", startedUri("bebb73275b2496974a5954e9f9c2bb68", "url", "https://example.org/a"));

    // The shared text is this app's store page on the web.
    assertEquals("https://play.google.com/store/apps/details?id=app.bridge",
        sharedIntent("bebb73275b2496974a5954e9f9c2bb67").getStringExtra(Intent.EXTRA_TEXT));
    Intent locked = sharedIntent("g84f097fa0f6b218dabb5c1b7f2e9a8a", "content", "hello");
    assertEquals("hello Bridge App", locked.getStringExtra(Intent.EXTRA_TEXT) + " " + locked.getStringExtra(Intent.EXTRA_SUBJECT));
    // With automatic rotation on, the same share carries no subject.
    Settings.System.putInt(activity.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 1);
    Intent free = sharedIntent("g84f097fa0f6b218dabb5c1b7f2e9a8a", "content", "hello");
    assertNull(free.getStringExtra(Intent.EXTRA_SUBJECT));
  }

  /**
   * Checks that the started activity is HtmlPageActivity and returns its title and URL extras
   * joined by a space.
   */
  String htmlPage(String method, Object... args) throws Exception {
    call(method, args);
    Intent intent = nextStarted();
    assertEquals(HtmlPageActivity.class.getName(), intent.getComponent().getClassName());
    return intent.getStringExtra(HtmlPageActivity.EXTRA_TITLE) + " " + intent.getStringExtra(HtmlPageActivity.EXTRA_URL);
  }

  @Test
  public void htmlPages() throws Exception {
    // An asset file name becomes an android_asset file URL.
    assertEquals("Help file:///android_asset/help.html", htmlPage("bebb73275b2496974a5954e9f9c2bb69", "pageTitle", "Help", "htmlFileName", "help.html"));
    call("showHtmlInApp", "pageTitle", "News", "url", "https://example.org/news");
    Intent page = nextStarted();
    // Builds the page from the started intent to check what it shows: its title, and the URL last
    // loaded by its WebView, which is the first child of the content view.
    HtmlPageActivity shown = org.robolectric.Robolectric.buildActivity(HtmlPageActivity.class, page).setup().get();
    assertEquals("News", shown.getTitle());
    WebView web = (WebView) ((ViewGroup) shown.findViewById(android.R.id.content)).getChildAt(0);
    assertEquals("https://example.org/news", shadowOf(web).getLastLoadedUrl());
    // Without a title argument, these pages use the app label.
    assertEquals("Bridge App https://example.com/feedback", htmlPage("pe810dcc7629263b2f3c961ce88aecb4"));
    assertEquals("Bridge App https://example.com/privacy", htmlPage("l80d14db2aa016185fbbe076b31d9cfa"));
    assertEquals("Bridge App https://example.com/terms", htmlPage("r2b88a14028a0148053e5bc747b8b2e8"));
  }

  @Test
  public void window() throws Exception {
    // Sets the fullscreen window flag and answers 1.
    assertEquals(1, call("k5a118cfad89115e4465ac0c1d87f567"));
    assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
    // Clearing the system UI flags first shows that the next call sets some again.
    activity.getWindow().getDecorView().setSystemUiVisibility(0);
    assertEquals(1, call("n63329761e76d054022178843a927a82"));
    assertTrue(activity.getWindow().getDecorView().getSystemUiVisibility() != 0);

    assertEquals(1, call("zd4b5a190e35eb805b16509c4bd9be00"));
    assertTrue(ShadowDialog.getLatestDialog().isShowing());
    // The dialog is dismissed within two seconds of looper time.
    shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
    assertFalse(ShadowDialog.getLatestDialog().isShowing());

    call("showAndroidToast", "content", "hi there");
    assertEquals("hi there", ShadowToast.getTextOfLatestToast());
    // Finishes the activity; start then launches a fresh one for the next call.
    call("va4a70133457944536893febe3de3c6a");
    assertTrue(activity.isFinishing());
    start();
    assertEquals(1, call("y01478ef23023df1d21013f044611c60"));
    assertTrue(activity.isFinishing());
  }

  /**
   * AES in CBC mode with PKCS5 padding, a 16-byte UTF-8 key and IV, and the result as Base64 text
   * in the alphabet of the given encoder.
   */
  static String encrypt(String text, Base64.Encoder encoder) throws Exception {
    Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
    cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec("0123456789abcdef".getBytes(StandardCharsets.UTF_8), "AES"),
        new IvParameterSpec("fedcba9876543210".getBytes(StandardCharsets.UTF_8)));
    return encoder.encodeToString(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)));
  }

  @Test
  public void decryption() throws Exception {
    // The umlaut checks that multi-byte UTF-8 survives the round trip.
    String body = encrypt("{\"a\":\"ü\"}", Base64.getEncoder());
    String safe = encrypt("{\"a\":\"ü\"}", Base64.getUrlEncoder());
    // Argument names and values, passed as two key and value pairs.
    Object[] key = {"AES_KEY", "0123456789abcdef", "IV", "fedcba9876543210"};
    assertEquals("{\"a\":\"ü\"}", call("k609a7df9b9bff5eae6095ea7cfeab86", "body", body, key[0], key[1], key[2], key[3]));
    assertEquals("{\"a\":\"ü\"}", call("decryptURLNoSafe", "body", body, key[0], key[1], key[2], key[3]));
    assertEquals("{\"a\":\"ü\"}", call("decryptURLSafe", "body", safe, key[0], key[1], key[2], key[3]));
    // A key with one character changed, text that is not Base64, or missing key arguments all
    // answer an empty string rather than an error.
    assertEquals("", call("k609a7df9b9bff5eae6095ea7cfeab86", "body", body, key[0], "0123456789abcdeX", key[2], key[3]));
    assertEquals("", call("decryptURLSafe", "body", "not base64 !", key[0], key[1], key[2], key[3]));
    assertEquals("", call("decryptURLNoSafe", "body", body));
  }

  @Test
  public void textHelpers() throws Exception {
    // Each JSON field becomes a form-encoded pair, with a space as +, & as %26 and the array as
    // its encoded text; input that is not JSON answers empty.
    assertEquals("a=1&b=x+y%26z&c=%5B1%5D", call("faf5c78b0b0c5bd137f006c6522f2685", "body", "{\"a\":1,\"b\":\"x y&z\",\"c\":[1]}"));
    assertEquals("", call("faf5c78b0b0c5bd137f006c6522f2685", "body", "not json"));
    // Every %s is filled with replace; with no arguments the answer is empty.
    assertEquals("Hi Bob, Bob", call("vd55d96da2c59fdba11d0e6afbafd767", "str", "Hi %s, %s", "replace", "Bob"));
    assertEquals("", call("vd55d96da2c59fdba11d0e6afbafd767"));
    // Answers 1 for text with non-blank content, and 0 for blank text or no text.
    assertEquals(1, call("a4c2944125869c4e38eb27caa94c36f0", "text", " a "));
    assertEquals(0, call("a4c2944125869c4e38eb27caa94c36f0", "text", "  "));
    assertEquals(0, call("a4c2944125869c4e38eb27caa94c36f0"));
  }
}
