/*
 * Checks the non-payment channel methods by their side effects as well as their answers. Error
 * reports, sign-in and video are checked through ShadowLog entries, notifications through the
 * shadow alarm and notification managers, analytics through AnalyticsSdk.events, and banners
 * through AdmobHelper fields. logs joins the entries of one tag into a single text so a whole
 * sequence is compared at once. lastEvent rebuilds the newest analytics event as a map that
 * includes its name, so one equality checks the target, the name and the params together.
 */
package app.bridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.util.Log;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import analytics.AnalyticsSdk;
import sdk.AdmobHelper;

/** Error reports, notifications, sign-in, video, analytics and ads over the channel. */
public class ServicesTest extends ChannelTestBase {

  /**
   * Writes one line per entry of the tag and appends the throwable's message after a space when
   * one was logged.
   */
  String logs(String tag) {
    StringBuilder text = new StringBuilder();
    for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
      text.append(item.msg).append(item.throwable == null ? "" : " " + item.throwable.getMessage()).append('\n');
    }
    return text.toString();
  }

  @Test
  public void errorReportsAreLogged() throws Exception {
    assertEquals(1, call("u437cf219f1f3e036a5882b6fc737060", "errorString", "boom"));
    assertEquals(1, call("u437cf219f1f3e036a5882b6fc737061", "errorType", "3", "errorTag", "net", "errorMsg", "down", "errorStack", "at x"));
    // A non-numeric errorType still answers 1 but adds no log line, since the expected text has
    // only two lines.
    assertEquals(1, call("u437cf219f1f3e036a5882b6fc737061", "errorType", "three", "errorTag", "skipped"));
    assertEquals("throwable boom\ntype=3 tag=net message=down stack=at x extra=null\n", logs("ErrorReport"));
    // The first report is logged at ERROR level.
    assertEquals(Log.ERROR, ShadowLog.getLogsForTag("ErrorReport").get(0).type);
  }

  @Test
  public void notificationIsPostedWhenItsAlarmFiresAndRemoved() throws Exception {
    AlarmManager alarms = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
    NotificationManager notifications = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
    // Without alertTime the call answers FALSE and schedules no alarm.
    assertEquals(Boolean.FALSE, call("b0ee7a934f323d098cc101e31070d12c", "identifier", "n0", "title", "T"));
    assertNull(shadowOf(alarms).getNextScheduledAlarm());

    long before = System.currentTimeMillis();
    for (String id : new String[]{"n1", "n2"}) {
      // alertTime is in seconds: 60 puts the trigger at least 60000 ms after before.
      assertEquals(Boolean.TRUE, call("b0ee7a934f323d098cc101e31070d12c", "alertTime", 60, "identifier", id, "title", "Title " + id, "body", "Body"));
    }
    List<ShadowAlarmManager.ScheduledAlarm> scheduled = shadowOf(alarms).getScheduledAlarms();
    assertEquals(2, scheduled.size());
    assertTrue(scheduled.get(0).getTriggerAtMs() >= before + 60000);
    // Firing the first alarm's PendingIntent and idling the looper posts its notification.
    scheduled.get(0).operation.send();
    idle();
    assertEquals(1, notifications.getActiveNotifications().length);
    Notification posted = notifications.getActiveNotifications()[0].getNotification();
    assertEquals("Title n1", posted.extras.getString(Notification.EXTRA_TITLE));

    // Removing n1 clears its shown notification and cancels only its alarm, so n2's alarm is still
    // scheduled.
    assertEquals(1, call("ee1845ab0beb2aadaeab2cdb4f8963af", "identifier", "n1"));
    assertEquals(0, notifications.getActiveNotifications().length);
    assertEquals(1, shadowOf(alarms).getScheduledAlarms().size());
    scheduled.get(1).operation.send();
    idle();
    assertEquals(1, notifications.getActiveNotifications().length);
    // The call without arguments clears the remaining notification.
    assertEquals(1, call("b4ca5f5c10515eb30cb6ec9923f8e539"));
    assertEquals(0, notifications.getActiveNotifications().length);
  }

  @Test
  public void pushTokenAndAdvertisingIdStayTheSame() throws Exception {
    String token = (String) call("vd44e02a1c13aa690df0411265d27d32");
    // 36 characters is the length of a hyphenated UUID string; the repeated call checks that the
    // value is kept and not regenerated.
    assertEquals(36, token.length());
    assertEquals(token, call("vd44e02a1c13aa690df0411265d27d32"));
    String adId = (String) call("gac7406341f34c8348f2daf4f0600bd8");
    assertEquals(36, adId.length());
    assertEquals(adId, call("gac7406341f34c8348f2daf4f0600bd8"));
  }

  @Test
  public void signInIsRefusedAndVideoFails() {
    // send returns nothing here, so each outcome is read back from the AppLog tag.
    send("facebookLogin");
    send("newGoogleLogin");
    send("huaweiLogin");
    send("startWebPage", "videoConfig", "cfg", "oldImagePath", "/a.png", "newImagePath", "/b.png");
    send("fr4fbb07c384b3dfga99d6adba9b3jnh", "videoConfig", "cfg2");
    String log = logs("AppLog");
    // split with limit -1 keeps trailing empty pieces, so the piece count minus one is the number
    // of occurrences, here one per sign-in call.
    assertEquals(3, log.split("login failed:sign-in is not available", -1).length - 1);
    // The video message names the image paths only when they were given.
    assertTrue(log, log.contains("video failed:no video renderer for cfg from /a.png to /b.png"));
    assertTrue(log, log.contains("video failed:no video renderer for cfg2"));
  }

  /**
   * Fails unless the newest event went to target; putting the event name under name overwrites any
   * name param that was sent.
   */
  Map<String, Object> lastEvent(String target) {
    AnalyticsSdk.Event event = AnalyticsSdk.events.get(AnalyticsSdk.events.size() - 1);
    assertEquals(target, event.target);
    Map<String, Object> named = new HashMap<>(event.params);
    named.put("name", event.name);
    return named;
  }

  @Test
  public void eventsReachAnalyticsWithLongsNarrowed() throws Exception {
    HashMap<String, Object> param = new HashMap<>();
    param.put("level", 7L);
    // 1L << 31 is 2147483648, one past Integer.MAX_VALUE, so narrowing it to int wraps to
    // Integer.MIN_VALUE.
    param.put("big", 1L << 31);
    param.put("name", "x");
    Map<String, Object> expected = new HashMap<>();
    expected.put("level", 7);
    expected.put("big", Integer.MIN_VALUE);
    expected.put("name", "x");
    assertEquals(1, call("becaf22f1a85ca898d909e1cdce50feb", "eventId", "x", "param", param));
    assertEquals(expected, lastEvent(AnalyticsSdk.APP));
    // An event with id gaming answers 1 but reaches no target, so the event count stays at one.
    assertEquals(1, call("becaf22f1a85ca898d909e1cdce50feb", "eventId", "gaming", "param", param));
    assertEquals(1, AnalyticsSdk.events.size());
    assertEquals(1, call("onNewEventAppsflyer", "eventId", "x", "param", param));
    assertEquals(expected, lastEvent(AnalyticsSdk.APPSFLYER));
    // Without param, the Firebase event carries no params, so the map holds only its name.
    assertEquals(1, call("onNewEventFirebase", "eventId", "x"));
    assertEquals(Map.of("name", "x"), lastEvent(AnalyticsSdk.FIREBASE));
    // These two calls answer an empty string and post fixed event names to the app target.
    assertEquals("", call("postEventAppHome"));
    assertEquals("appHome", lastEvent(AnalyticsSdk.APP).get("name"));
    assertEquals("", call("postEventStart"));
    assertEquals("appStart", lastEvent(AnalyticsSdk.APP).get("name"));
  }

  @Test
  public void noAdEverLoads() throws Exception {
    // With no ad loaded, the reward call answers -1 and the others answer 0 or false.
    assertEquals(-1, call("z911059bb4a7a44ea6124a3553a0031b", "videoName", "reward"));
    assertEquals(0, call("k692143729cc329bab07beda3d6bcc27"));
    assertEquals(0, call("e9e7b605c913d3743565c227b79d6c70", "tagName", "t", "gameName", "g"));
    assertEquals(false, call("isBannerReady"));
    assertEquals(false, call("isFoldBannerReady"));
    assertEquals(false, call("isOpenAdReady"));
    assertEquals(0, call("showOpenAd"));
    float density = activity.getResources().getDisplayMetrics().density;
    // Heights are dp times density, rounded: 50 and 100 dp give 100 and 200 pixels at density 2.
    assertEquals(Math.round(50 * density), call("getBannerHeight"));
    assertEquals(Math.round(100 * density), call("getFoldBannerHeight"));
  }

  @Test
  public void bannersKeepTheirPosition() throws Exception {
    // The calls below change fields of this shared helper, which the asserts read directly.
    AdmobHelper ads = AdmobHelper.getInstance();
    assertEquals(1, call("x290f579ec2a287402a027c9188d3fe6", "isTop", true));
    assertTrue(ads.bannerTop);
    assertEquals(1, call("x290f579ec2a287402a027c9188d3fe6", "isTop", false));
    assertFalse(ads.bannerTop);
    assertEquals(1, call("va83e9148ea52e700860cec74259eb31"));
    assertTrue(ads.bannerShown);
    // showFoldBanner records isTop and onlyOnce together with its shown state; hiding is checked
    // only on foldBannerShown.
    assertEquals(1, call("showFoldBanner", "isTop", true, "onlyOnce", true));
    assertTrue(ads.foldBannerShown && ads.foldBannerTop && ads.foldBannerOnlyOnce);
    assertEquals(1, call("hiddenFoldBanner"));
    assertFalse(ads.foldBannerShown);
  }
}
