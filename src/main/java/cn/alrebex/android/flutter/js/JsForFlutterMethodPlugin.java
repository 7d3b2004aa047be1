/*
 * Registers one MethodChannel per JS plugin service on a Flutter engine and forwards each Flutter
 * call to that service. registerAll must run first: it creates the static JsPluginManager that
 * every channel handler shares. Then, for each service name not already present in ServiceHub, it
 * obtains a registrar from a ShimPluginRegistry and constructs a handler on that registrar's
 * messenger. Calls pass through JsCodec.getParam into doAsk, and the JS callback is answered on
 * the UI thread with a JsCodec status map.
 */
package cn.alrebex.android.flutter.js;

import androidx.annotation.NonNull;

import cn.alrebex.android.flutter.js.registry.ShimPluginRegistry;

import com.alibaba.fastjson.JSON;
import com.calteno.open.foundation.utils.concurrent.ThreadManager;
import com.calteno.open.service.hub.ServiceHub;
import com.calteno.open.service.hub.utils.Assert;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.PluginRegistry;

import java.util.List;
import java.util.Map;

/**
 * 为每个 js 插件服务注册 MethodChannel，把 Flutter 的调用转给 JsPluginManager
 */
public class JsForFlutterMethodPlugin implements MethodChannel.MethodCallHandler {

    /**
     * Static and shared by every handler; each registerAll call replaces it, so channels
     * registered by an earlier call also switch to the newest manager.
     */
    private static JsPluginManager pluginManager;
    private final String channelName;

    public JsForFlutterMethodPlugin(@NonNull BinaryMessenger messenger, @NonNull String channelName) {
        this.channelName = channelName;
        // The constructor installs the new object as the handler, so constructing it is enough;
        // the channel keeps it reachable, and registerAll discards its own reference.
        final MethodChannel channel = new MethodChannel(messenger, channelName);
        channel.setMethodCallHandler(this);
    }

    private void callJs(MethodCall call, MethodChannel.Result result) throws Exception {
        // Arguments are expected as a map whose "param" entry becomes JSON text; a bad cast or an
        // unsupported param type throws to onMethodCall.
        @SuppressWarnings("unchecked") Map<String, Object> arguments = (Map<String, Object>) call.arguments;
        pluginManager.doAsk(null, channelName, call.method, JsCodec.getParam(arguments), true, new JsCallBack() {
            @Override
            public void onError(Object resp) {
                // Replies go through the UI thread because MethodChannel.Result must be answered
                // on the platform thread. Error payloads are packaged as failed responses.
                ThreadManager.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // packageDartResponse drops the payload on failure, so Dart receives
                            // status 4 and "js plugin error" whether or not the error text parses.
                            Map map = JSON.parseObject(resp.toString(), Map.class);
                            result.success(JsCodec.packageDartResponse(false, map));
                        } catch (Exception e) {
                            result.success(JsCodec.packageDartResponse(false, null));
                        }
                    }
                });

            }

            @Override
            public void onSuccess(Object resp) {
                ThreadManager.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // Parsed JSON becomes the data of a status 0 reply; text that fastjson
                            // cannot parse into a Map falls back to status 4.
                            Map map = JSON.parseObject(resp.toString(), Map.class);
                            result.success(JsCodec.packageDartResponse(true, map));
                        } catch (Exception e) {
                            result.success(JsCodec.packageDartResponse(false, null));
                        }
                    }
                });
            }
        });
    }

    public static void registerAll(FlutterEngine flutterEngine) {
        ShimPluginRegistry pluginRegistry = new ShimPluginRegistry(flutterEngine);

        JsPluginManagerContext context = new JsPluginManagerContext();
        pluginManager = new JsPluginManager(context);
        List<String> pluginServices = pluginManager.getPluginServices();
        // With no service list nothing is registered, but the new manager has already replaced the
        // previous one.
        if (pluginServices == null) {
            return;
        }
        for (String pluginName : pluginServices) {
            // 过滤掉原生Flutter的plugin
            if (!ServiceHub.getInstance().containService(pluginName)) {
                // Each service gets its own registrar keyed by its name, and its channel uses that
                // same name, matching what doAsk receives as the plugin name.
                PluginRegistry.Registrar registrar = pluginRegistry.registrarFor(pluginName);
                new JsForFlutterMethodPlugin(registrar.messenger(), pluginName);
            }
        }
    }

    @Override
    public void onMethodCall(@NonNull final MethodCall call, @NonNull final MethodChannel.Result result) {
        try {
            callJs(call, result);
        } catch (Throwable e) {
            // The failure is reported and answered with a failed response.
            result.success(JsCodec.packageDartResponse(false, null));
            Assert.fail(e);
        }
    }

}
