// Stand-in for the Flutter engine's MethodCall: a method name and its arguments, as the Dart side
// sends them (a map of named arguments, or null).
package io.flutter.plugin.common;

import java.util.Map;

public final class MethodCall {

  public final String method;
  public final Object arguments;

  public MethodCall(String method, Object arguments) {
    this.method = method;
    this.arguments = arguments;
  }

  /** The named argument, or null when the arguments are no map or lack the key. */
  @SuppressWarnings("unchecked")
  public <T> T argument(String key) {
    if (arguments instanceof Map) {
      return (T) ((Map<?, ?>) arguments).get(key);
    }
    // Flutter's throws ClassCastException for non-map arguments.
    return null;
  }
}
