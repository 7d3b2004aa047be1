/*
 * Bridges Flutter method channels to JavaScript plugin services as a Flutter engine plugin. On
 * attach it builds one JsPluginManager and, for every service name the manager lists that
 * ServiceHub does not already provide, creates a Js2FlutterPlugin that owns a MethodChannel of
 * that name. Each call on such a channel is forwarded through doAsk, and the JS callback is
 * answered on the UI thread with a status map built by JsCodec. Detaching the proxy detaches every
 * child and drops the shared manager, so the channels last exactly as long as the engine
 * attachment.
 */
package cn.alrebex.android.flutter.js;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.calteno.open.foundation.utils.concurrent.ThreadManager;
import com.calteno.open.service.hub.ServiceHub;
import com.calteno.open.service.hub.utils.Assert;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Js2FlutterPlugin
 */
public class Js2FlutterPluginProxy implements FlutterPlugin {

    /**
     * Shared by all child plugins created in one attach; each child also keeps its own reference
     * until it is detached.
     */
    private JsPluginManager pluginManager;
    // 插件列表
    private final List<Js2FlutterPlugin> plugins = new ArrayList<>();

    @Override
    public void onAttachedToEngine(@NonNull FlutterPlugin.FlutterPluginBinding binding) {
        // js plugin attach
        JsPluginManagerContext context = new JsPluginManagerContext();
        pluginManager = new JsPluginManager(context);
        List<String> pluginServices = pluginManager.getPluginServices();
        // A null service list leaves the proxy with no channels, the same result as an empty list.
        if (pluginServices == null) {
            return;
        }
        for (String pluginName : pluginServices) {
            // 过滤掉原生Flutter的plugin
            if (!ServiceHub.getInstance().containService(pluginName)) {
                final Js2FlutterPlugin js2FlutterPlugin = new Js2FlutterPlugin(pluginName, pluginManager);
                js2FlutterPlugin.onAttachedToEngine(binding);
                plugins.add(js2FlutterPlugin);
            }
        }
    }

    @Override
    public void onDetachedFromEngine(@NonNull FlutterPlugin.FlutterPluginBinding binding) {
        // js plugin detach
        for (Js2FlutterPlugin plugin : plugins) {
            plugin.onDetachedFromEngine(binding);
        }
        // Clearing lets a later attach rebuild the list without the already detached children.
        plugins.clear();
        pluginManager = null;
    }

    public static class Js2FlutterPlugin implements MethodChannel.MethodCallHandler, FlutterPlugin {

        private final String pluginName;
        @Nullable
        private MethodChannel channel;
        @Nullable
        private JsPluginManager pluginManager;

        public Js2FlutterPlugin(@NonNull String pluginName, @NonNull JsPluginManager manager) {
            this.pluginName = pluginName;
            this.pluginManager = manager;
        }

        private void callJs(MethodCall call, MethodChannel.Result result) throws Exception {
            // Flutter arguments must be a map, and JsCodec.getParam turns its "param" entry into
            // JSON text; a cast or codec failure propagates to onMethodCall, which answers with a
            // failed response.
            @SuppressWarnings("unchecked") Map<String, Object> arguments = (Map<String, Object>) call.arguments;
            // After onDetachedFromEngine the manager is null, and the call returns without
            // replying to result.
            if (pluginManager == null) {
                return;
            }
            pluginManager.doAsk(null, pluginName, call.method, JsCodec.getParam(arguments), true, new JsCallBack() {
                @Override
                public void onSuccess(Object resp) {
                    // The reply is posted to the UI thread, whichever thread invokes the callback.
                    ThreadManager.runOnUiThread(() -> handleSuccessResponse(resp, result));
                }

                @Override
                public void onError(Object resp) {
                    ThreadManager.runOnUiThread(() -> handleErrorResponse(resp, result));
                }

                private static void handleSuccessResponse(Object resp, MethodChannel.Result result) {
                    try {
                        // The response text is parsed as JSON into a Map; for {"a":1}, Dart
                        // receives status 0, msg "js plugin success" and data {a:1}, while text
                        // that cannot be parsed yields status 4.
                        Map map = JSON.parseObject(resp.toString(), Map.class);
                        result.success(JsCodec.packageDartResponse(true, map));
                    } catch (Exception e) {
                        result.success(JsCodec.packageDartResponse(false, null));
                    }
                }

                // Error payloads are packaged as failed responses.
                private static void handleErrorResponse(Object error, MethodChannel.Result result) {
                    try {
                        // packageDartResponse ignores the payload when success is false, so Dart
                        // gets status 4 and "js plugin error" whether or not this parse succeeds;
                        // failures still go through result.success, not result.error.
                        Map map = JSON.parseObject(error.toString(), Map.class);
                        result.success(JsCodec.packageDartResponse(false, map));
                    } catch (Exception e) {
                        result.success(JsCodec.packageDartResponse(false, null));
                    }
                }
            });
        }

        @Override
        public void onAttachedToEngine(@NonNull FlutterPlugin.FlutterPluginBinding binding) {
            // The channel name equals the service name, which is also the plugin name doAsk
            // receives.
            channel = new MethodChannel(binding.getBinaryMessenger(), pluginName);
            channel.setMethodCallHandler(this);
        }

        @Override
        public void onDetachedFromEngine(@NonNull FlutterPlugin.FlutterPluginBinding binding) {
            channel.setMethodCallHandler(null);
            pluginManager = null;
            channel = null;
        }

        @Override
        public void onMethodCall(@NonNull final MethodCall call, @NonNull final MethodChannel.Result result) {
            try {
                callJs(call, result);
            } catch (Throwable e) {
                // A call that throws is answered with status 4 before the error is reported, so
                // the Dart caller still gets a reply.
                result.success(JsCodec.packageDartResponse(false, null));
                Assert.fail(e);
            }
        }
    }

}
