/*
 * Base for Flutter plugins that each use one method channel, whose name a subclass supplies
 * through getChannel. Attaching to an engine creates the channel on the engine's Dart executor,
 * registers this object as its call handler and keeps the application context. Detaching
 * unregisters the handler and drops the channel. Subclasses answer calls through MethodCallHandler
 * and can build reply maps holding a boolean under "result" and, for failures, a message under
 * "msg".
 */
package com.calteno.ocean_record.record_plugin;

import android.content.Context;

import androidx.annotation.NonNull;

import com.calteno.open.foundation.utils.log.Logger;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.plugin.common.MethodChannel;

import java.util.HashMap;
import java.util.Map;

public abstract class BasePlugin implements FlutterPlugin, MethodChannel.MethodCallHandler {

    private static final String logTag = BasePlugin.class.getSimpleName();
    private MethodChannel channel;
    protected Context application;

    /**
     * These keys and values are static and non-final, so every subclass instance shares them.
     */
    static String resultKey = "result";
    static boolean successValue = true;
    static boolean failureValue = false;
    static String messageKey = "msg";

    /**
     * 构建 flutter 的错误回调参数
     */
    protected Map<String, Object> buildError(final int size, String msg) {
        // size only sets the initial HashMap capacity; two entries are stored here.
        Map<String, Object> map = new HashMap<>(size);
        map.put(resultKey, failureValue);
        map.put(messageKey, msg);
        return map;
    }

    protected Map<String, Object> buildSuccess(final int size) {
        // 构建 flutter 的成功回调参数
        Map<String, Object> map = new HashMap<>(size);
        map.put(resultKey, successValue);
        return map;
    }
    @NonNull
    public MethodChannel getMethodChannel() {
        // Returns null until onAttachedToEngine has run, and again after onDetachedFromEngine.
        return channel;
    }
    @Override
    public void onAttachedToEngine(@NonNull FlutterPlugin.FlutterPluginBinding flutterPluginBinding) {
        // 得到通道
        Logger.v(logTag, "onAttachedToEngine=" + getChannel());
        // getChannel is also called for the log line above, so a subclass must be able to return
        // its name before the channel exists.
        channel = new MethodChannel(flutterPluginBinding.getFlutterEngine().getDartExecutor(), getChannel());
        channel.setMethodCallHandler(this);
        application = flutterPluginBinding.getApplicationContext();
    }

    @Override
    public void onDetachedFromEngine(@NonNull FlutterPlugin.FlutterPluginBinding binding) {
        Logger.v(logTag, "onDetachedFromEngine=" + getChannel());
        // Must follow onAttachedToEngine, since channel is null before it. The handler is cleared
        // before the reference is dropped, so later calls on the channel no longer reach this
        // plugin.
        channel.setMethodCallHandler(null);
        channel = null;
    }

    @NonNull
    protected abstract String getChannel();
}
