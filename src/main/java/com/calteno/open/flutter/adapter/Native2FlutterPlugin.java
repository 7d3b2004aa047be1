/*
 * Pushes hub notifications to Flutter. While attached, it owns the "internal.broadcast" channel
 * and observes the notify topic of the same name. It forwards each event as a method call whose
 * name and argument come from the NotifyData. Replies from Dart are ignored on success, traced on
 * error and asserted on notImplemented.
 */
package com.calteno.open.flutter.adapter;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.calteno.open.foundation.utils.lang.AssertUtil;
import com.calteno.open.service.hub.ServiceHub;
import com.calteno.open.service.hub.notify.IEventObserver;
import com.calteno.open.service.hub.notify.NotifyData;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

/**
 * Native向Flutter端数据传输
 */
public class Native2FlutterPlugin implements MethodChannel.MethodCallHandler, FlutterPlugin, IEventObserver {

    private MethodChannel channel;

    @Override
    public void onAttachedToEngine(@NonNull FlutterPlugin.FlutterPluginBinding binding) {
        channel = new MethodChannel(binding.getBinaryMessenger(), "internal.broadcast");
        channel.setMethodCallHandler(this);
        // Paired with unregisterObserver in onDetachedFromEngine, so attach and detach are
        // expected to alternate.
        ServiceHub.getNotifyService().registerObserver("internal.broadcast", this);
    }

    @Override
    public void onDetachedFromEngine(@NonNull FlutterPlugin.FlutterPluginBinding binding) {
        channel.setMethodCallHandler(null);
        channel = null;
        ServiceHub.getNotifyService().unregisterObserver("internal.broadcast", this);
    }

    @Override
    public void onMethodCall(@NonNull MethodCall call, @NonNull MethodChannel.Result result) {
        // Native暂不支持接收Flutter消息
    }

    @Override
    public void onEvent(final NotifyData notifyData) {
        // Events that arrive after detach, when channel is null, are dropped.
        if (channel == null) {
            return;
        }
        channel.invokeMethod(notifyData.getMethod(), notifyData.getEvent(), new MethodChannel.Result() {
            @Override
            public void success(@Nullable Object o) {

            }

            @Override
            public void error(String s, @Nullable String s1, @Nullable Object o) {
                // The message goes to the trace service through TraceUtils; a null detail prints
                // as an empty string.
                TraceUtils.trace(String.format("Native2Flutter Error! method: %s, code: %s, message: %s, detail: %s",
                        notifyData.getMethod(), s, s1, o == null ? "" : o.toString()));
            }

            @Override
            public void notImplemented() {
                // A Dart side with no handler for the event's method is treated as a failure.
                AssertUtil.fail("flutter broadcast: notImplemented");
            }
        });
    }

}
