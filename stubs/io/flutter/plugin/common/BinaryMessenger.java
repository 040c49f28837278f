// Stand-in for the Flutter engine's BinaryMessenger (the engine is not served): it carries
// method calls between the Dart side and the handler registered for a channel name.
package io.flutter.plugin.common;

public interface BinaryMessenger {

  /** Registers the handler for the calls sent on this channel; null removes it. */
  void setMessageHandler(String channel, MethodChannel.MethodCallHandler handler);

  /** Delivers a call from the Dart side to the channel's handler, which answers through reply. */
  void send(String channel, MethodCall call, MethodChannel.Result reply);
}
