/*
 * Stand-in for io.flutter.plugins.GeneratedPluginRegistrant (Flutter host build: the Flutter tool
 * writes this class from the Dart module's plugin list; the module is not in this tree). It adds
 * the app's own Flutter plugins to every engine the app starts, as the engine's automatic plugin
 * registration calls it: the service-hub bridge (a channel per hub service, plus the native
 * broadcast channel), the texture channel, the book reader channel and the lab channel.
 */
package io.flutter.plugins;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import io.flutter.Log;
import io.flutter.embedding.engine.FlutterEngine;

@Keep
public final class GeneratedPluginRegistrant {
    private static final String TAG = "GeneratedPluginRegistrant";

    public static void registerWith(@NonNull FlutterEngine flutterEngine) {
        try {
            flutterEngine.getPlugins().add(new com.calteno.open.flutter.adapter.FlutterMethodHandlerProxy());
        } catch (Exception e) {
            Log.e(TAG, "Error registering plugin service_hub, com.calteno.open.flutter.adapter.FlutterMethodHandlerProxy", e);
        }
        try {
            flutterEngine.getPlugins().add(new com.calteno.open.flutter.texture.TexturePlugin());
        } catch (Exception e) {
            Log.e(TAG, "Error registering plugin texture, com.calteno.open.flutter.texture.TexturePlugin", e);
        }
        try {
            flutterEngine.getPlugins().add(new com.calteno.open.flutter.reader.ReaderPlugin());
        } catch (Exception e) {
            Log.e(TAG, "Error registering plugin book_reader, com.calteno.open.flutter.reader.ReaderPlugin", e);
        }
        try {
            flutterEngine.getPlugins().add(new cn.alrebex.android.flutter_lab.FlutterLabPlugin());
        } catch (Exception e) {
            Log.e(TAG, "Error registering plugin flutter_lab, cn.alrebex.android.flutter_lab.FlutterLabPlugin", e);
        }
    }
}
