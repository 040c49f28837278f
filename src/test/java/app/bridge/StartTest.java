/*
 * Checks that the channel answers built-in queries and gives NOT_IMPLEMENTED for unknown method
 * names. It also checks that the one IPayService registered is a GooglePayService bound to the
 * test activity, with its pay manager connected.
 */
package app.bridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.Build;

import com.model.pay.GooglePayService;

import org.junit.Test;

import locator.ServiceLocator;
import service.IPayService;

public class StartTest extends ChannelTestBase {

  @Test
  public void channelAnswersKnownAndUnknownMethods() throws Exception {
    assertEquals(Build.VERSION.SDK_INT, call("h0a864bddef9870719c17bb904f3e4c1"));
    assertEquals("Android", call("operating_system"));
    assertEquals(NOT_IMPLEMENTED, call("noSuchMethod"));
  }

  @Test
  public void startInitialisesTheOnePayService() {
    IPayService service = ServiceLocator.getInstance().getService(IPayService.class);
    assertSame(service, ServiceLocator.getInstance().getService(IPayService.class));
    GooglePayService pay = (GooglePayService) service;
    assertSame(activity, pay.activity);
    assertTrue(pay.payManager.connected);
  }
}
