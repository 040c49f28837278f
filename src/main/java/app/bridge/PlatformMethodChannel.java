package app.bridge;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodChannel;

/**
 * The one method channel on which the Dart side calls the platform.
 */
public class PlatformMethodChannel {

  /**
   * The Dart side must open its channel with exactly this name, or its calls reach no handler.
   */
  public static final String CHANNEL_NAME = "app.bridge/platform";

  private final MethodChannel channel;

  public PlatformMethodChannel(BinaryMessenger messenger) {
    channel = new MethodChannel(messenger, CHANNEL_NAME);
  }

  public MethodChannel getChannel() {
    return channel;
  }
}
