// Stand-in for the Flutter engine: the messenger between the native side and Dart, in-process.
package io.flutter.plugin.common;

/**
 * Flutter's messenger carries encoded byte buffers; this one carries method calls directly.
 */
public interface BinaryMessenger {

    /** Native side: sets (or clears, with null) the handler of the calls Dart makes on a channel. */
    void setMethodCallHandler(String channel, MethodChannel.MethodCallHandler handler);

    /** Native side: a call to Dart on a channel. */
    void invokeMethod(String channel, String method, Object arguments, MethodChannel.Result callback);
}
