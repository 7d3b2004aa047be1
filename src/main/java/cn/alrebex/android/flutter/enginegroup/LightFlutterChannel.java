package cn.alrebex.android.flutter.enginegroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.alrebex.android.flutter.utils.FlutterTraceUtils;

import com.calteno.open.foundation.utils.lang.Triple;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.ArrayDeque;
import java.util.Queue;

/**
 * A plugin wrapping one named MethodChannel. Outgoing calls made while detached are queued and
 * sent on attach, and incoming calls go to the registered handler.
 */
public class LightFlutterChannel implements FlutterPlugin, MethodChannel.MethodCallHandler {
    public LightFlutterChannel(String channelName) {
        this(channelName, null);
    }

    public LightFlutterChannel(String channelName, MethodChannel.MethodCallHandler methodCallHandler) {
        this.channelName = channelName;
        this.methodCallHandler = methodCallHandler;
    }

    private final String channelName;
    // Calls made before the channel is attached to an engine; sent once attached.
    private Queue<Triple<String, Object, MethodChannel.Result>> pendingCalls = new ArrayDeque<>();

    private MethodChannel methodChannel;
    private MethodChannel.MethodCallHandler methodCallHandler;

    /**
     * Invokes a Dart method without a result callback.
     *
     * @param method name of the Dart method.
     * @param arguments optional arguments.
     */
    public void invokeMethod(String method, @Nullable Object arguments) {
        invokeMethod(method, arguments, null);
    }

    /**
     * Invokes a Dart method with an optional result callback. If the channel is not attached yet,
     * the call is queued until it is.
     *
     * @param method name of the Dart method.
     * @param arguments optional arguments.
     * @param callback the callback to handle the success or error result.
     */
    public void invokeMethod(
            String method, @Nullable Object arguments, @Nullable MethodChannel.Result callback) {
        // methodChannel is null before the first attach and after every detach, so calls in those
        // windows are queued.
        if (methodChannel != null) {
            methodChannel.invokeMethod(method, arguments, callback);
        } else {
            pendingCalls.offer(new Triple<>(method, arguments, callback));
            FlutterTraceUtils.trace("LightFlutterChannel", "invokeMethod but methodChannel is null");
        }
    }


    @Override
    public void onAttachedToEngine(@NonNull FlutterPluginBinding binding) {

        methodChannel = new MethodChannel(binding.getBinaryMessenger(), channelName);
        // This object receives incoming calls and forwards them to methodCallHandler.
        methodChannel.setMethodCallHandler(this);

        // The queue is drained in FIFO order. methodChannel is already set, so each invokeMethod
        // here sends directly instead of queueing the call again.
        while (pendingCalls.peek() != null) {
            Triple<String, Object, MethodChannel.Result> triple = pendingCalls.poll();
            invokeMethod(triple.first, triple.second, triple.third);
        }
    }

    @Override
    public void onDetachedFromEngine(@NonNull FlutterPluginBinding binding) {
        // The handler is cleared so the engine stops delivering calls here. Calls made after this
        // queue until the next attach.
        methodChannel.setMethodCallHandler(null);
        methodChannel = null;
    }

    @Override
    public void onMethodCall(@NonNull MethodCall call, @NonNull MethodChannel.Result result) {
        // Without a registered handler (one-argument constructor or after
        // unregisterMethodCallHandler) the call is reported as not implemented.
        MethodChannel.MethodCallHandler handler = methodCallHandler;
        if (handler == null) {
            result.notImplemented();
            return;
        }
        handler.onMethodCall(call, result);
    }

    public void registerMethodCallHandler(MethodChannel.MethodCallHandler methodCallHandler) {
        // Replaces any handler set earlier.
        this.methodCallHandler = methodCallHandler;
    }

    public void unregisterMethodCallHandler(MethodChannel.MethodCallHandler methodCallHandler) {
        // The argument is ignored; whichever handler is current gets cleared.
        this.methodCallHandler = null;
    }
}
