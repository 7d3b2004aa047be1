/*
 * Bridges one named ServiceHub service to Flutter. A MethodChannel named after the service
 * receives each call and turns it into a Request stamped with the Flutter container and the top
 * activity's key. That Request goes to ServiceHub synchronously or asynchronously, as the call's
 * config says. The hub's callback replies on the UI thread and wraps both outcomes in a status map
 * through FlutterChannelCodec, so hub errors reach Flutter as successful replies. Only exceptions
 * thrown while handling, or a service the hub does not hold, surface as channel errors or
 * notImplemented. The channel exists only between onAttachedToEngine and onDetachedFromEngine.
 */
package com.calteno.open.flutter.adapter;

import android.app.Activity;

import androidx.annotation.NonNull;

import com.calteno.open.foundation.utils.concurrent.ThreadManager;
import com.calteno.open.foundation.utils.lifecycle.AppLifeCycleMonitor;
import com.calteno.open.service.hub.ServiceCallback;
import com.calteno.open.service.hub.ServiceHub;
import com.calteno.open.service.hub.protocol.Container;
import com.calteno.open.service.hub.protocol.Request;
import com.calteno.open.service.hub.protocol.Response;
import com.calteno.open.service.hub.utils.Assert;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.Map;

/**
 * 处理Flutter端对服务的方法调用
 *
 */
public class FlutterMethodHandler implements MethodChannel.MethodCallHandler, FlutterPlugin {

    /**
     * Used both as the channel name and as the Request's service.
     */
    private final String serviceName;
    private MethodChannel channel;

    public FlutterMethodHandler(@NonNull String serviceName) {
        this.serviceName = serviceName;
    }

    @SuppressWarnings("unchecked")
    private boolean handleMethodCall(MethodCall call, MethodChannel.Result result) throws Exception {
        // Checked on every call, so a service missing from the hub at call time is answered with
        // notImplemented by onMethodCall.
        if (!ServiceHub.getInstance().containService(serviceName)) {
            return false;
        }

        // A call with no arguments makes the next line throw, and onMethodCall then reports it
        // through result.error.
        Map arguments = (Map) call.arguments;
        // Default is 60 * 1000 = 60000; a supplied fs_timeout may decode as an Integer or a Long.
        Long fs_timeout = 60 * 1000L;
        if (arguments.containsKey("fs_timeout")) {
            Object timeout = arguments.get("fs_timeout");
            // An explicit null value overrides the default and passes a null timeout to the
            // builder.
            fs_timeout = timeout == null ? null : ((Number) timeout).longValue();
        }

        String containerKey = getContainerKey();
        Request request = new Request.Builder()
                .setService(serviceName)
                .setMethod(call.method)
                .setParams(FlutterChannelCodec.getParam(arguments))
                .setFrom(Container.FLUTTER.getValue())
                .setContainerKey(containerKey)
                .setTimeout(fs_timeout)
                .build();

        final boolean async = FlutterChannelCodec.isAsync(arguments);
        ServiceCallback callback = new ServiceCallback() {

            @Override
            public void onError(final int code, final String message) {
                // Replies are posted to the UI thread because Flutter requires MethodChannel
                // results on the platform main thread, while hub callbacks may run on other
                // threads.
                ThreadManager.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Errors are delivered through success so the Dart side reads one status
                        // map for both outcomes.
                        result.success(FlutterChannelCodec.packErrorResult(code, message)); // 调用失败
                    }
                });
            }

            @Override
            public void onSuccess(final Response response) {
                ThreadManager.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A null response still gets a reply, with a null data entry, so the Dart
                        // call completes either way.
                        if (response == null) {
                            result.success(FlutterChannelCodec.packSuccessResult(null));
                            return;
                        }
                        result.success(FlutterChannelCodec.packSuccessResult(response.getArgs()));
                    }
                });
            }
        };

        if (async) {
            ServiceHub.getInstance().doAskAsync(request, callback);
        } else {
            ServiceHub.getInstance().doAsk(request, callback);
        }
        return true;
    }

    private String getContainerKey() {
        // The key is the top activity's hashCode as text, or null when no activity is tracked.
        Activity activity = AppLifeCycleMonitor.getTopActivity();
        if (activity == null) {
            return null;
        }
        return String.valueOf(activity.hashCode());
    }

    //region FlutterPlugin

    @Override
    public void onAttachedToEngine(@NonNull FlutterPluginBinding binding) {
        BinaryMessenger binaryMessenger = binding.getBinaryMessenger();
        channel = new MethodChannel(binaryMessenger, serviceName);
        channel.setMethodCallHandler(this);
    }

    @Override
    public void onDetachedFromEngine(@NonNull FlutterPluginBinding binding) {
        // Assumes onAttachedToEngine ran first; before that, channel is null.
        channel.setMethodCallHandler(null);
        channel = null;
    }

    @Override
    public void onMethodCall(@NonNull MethodCall call, @NonNull MethodChannel.Result result) {
        try {
            if (!handleMethodCall(call, result)) {
                result.notImplemented();
            }
        } catch (Throwable t) {
            // Throwable is caught so that even errors reach Flutter as an "error" reply before
            // being passed to Assert.fail.
            result.error("error", t.getMessage(), null);
            Assert.fail(t);
        }
    }

    //endregion
}
