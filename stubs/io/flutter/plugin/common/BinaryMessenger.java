// Stand-in for the Flutter embedding's BinaryMessenger: carries method calls (not encoded bytes)
// between the channels of one engine; no Dart VM runs here.
package io.flutter.plugin.common;

public interface BinaryMessenger {
    void setMessageHandler(String channel, MethodChannel.MethodCallHandler handler);

    void send(String channel, MethodCall call, MethodChannel.Result callback);
}
