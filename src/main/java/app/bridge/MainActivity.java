/*
 * Hosts the app's Flutter screen. Each creation records the launch day, engine setup binds the
 * platform channel handler and starts the pay service with a main-thread Handler, and each resume
 * passes the event on to the pay service.
 */
package app.bridge;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import io.flutter.embedding.android.FlutterActivity;
import io.flutter.embedding.engine.FlutterEngine;
import locator.ServiceLocator;
import service.IPayService;
import util.LauncherHelper;

/**
 * The start: registers the platform channel on the engine and starts the pay service.
 */
public class MainActivity extends FlutterActivity {

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    LauncherHelper.getInstance().recordLaunchDay();
  }

  @Override
  public void configureFlutterEngine(FlutterEngine flutterEngine) {
    new PlatformMethodHandler().init(this, flutterEngine.getDartExecutor().getBinaryMessenger());
    IPayService payService = ServiceLocator.getInstance().getService(IPayService.class);
    // The pay service may be missing from ServiceLocator; then pay is skipped here and again in
    // onResume.
    if (payService != null) {
      payService.init(this, new Handler(Looper.getMainLooper()));
    }
  }

  @Override
  protected void onResume() {
    super.onResume();
    IPayService payService = ServiceLocator.getInstance().getService(IPayService.class);
    if (payService != null) {
      payService.onResume();
    }
  }
}
