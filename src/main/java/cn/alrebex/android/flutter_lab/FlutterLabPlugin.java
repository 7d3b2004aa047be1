package cn.alrebex.android.flutter_lab;

import androidx.annotation.NonNull;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.PluginRegistry;

/**
 * FlutterLabPlugin
 */
public class FlutterLabPlugin implements FlutterPlugin, MethodChannel.MethodCallHandler {
  /// The MethodChannel that will the communication between Flutter and native Android
  ///
  /// This local reference serves to register the plugin with the Flutter Engine and unregister it
  /// when the Flutter Engine is detached from the Activity
  private MethodChannel channel;

  /**
   * v1 api
   * Plugin registration.
   */
  public static void registerWith(PluginRegistry.Registrar registrar) {
    // The channel name must match the Dart side; this v1 path keeps no reference to the channel.
    MethodChannel channel = new MethodChannel(registrar.messenger(), "flutter_lab");
    channel.setMethodCallHandler(new FlutterLabPlugin());
  }

  @Override
  public void onAttachedToEngine(@NonNull FlutterPlugin.FlutterPluginBinding flutterPluginBinding) {
    channel = new MethodChannel(flutterPluginBinding.getFlutterEngine().getDartExecutor(), "flutter_lab");
    channel.setMethodCallHandler(this);
  }

  @Override
  public void onDetachedFromEngine(@NonNull FlutterPlugin.FlutterPluginBinding binding) {
    // Clears the handler so the detached engine no longer calls into this instance.
    channel.setMethodCallHandler(null);
  }

  @Override
  public void onMethodCall(@NonNull MethodCall call, MethodChannel.Result result) {
    if ("getPlatformVersion".equals(call.method)) {
      // The reply looks like "Android 11", built from the OS release string.
      result.success("Android " + android.os.Build.VERSION.RELEASE);
    } else {
      // Any other method name reports not implemented, which the Dart caller sees as a missing
      // plugin.
      result.notImplemented();
    }
  }
}
