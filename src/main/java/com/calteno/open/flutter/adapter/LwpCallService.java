/*
 * Forwards a call from the service hub into a Flutter engine: doAsk reads a channel name, method
 * name and arguments from the map, encodes them as a standard method call and sends them through
 * the engine's BinaryMessenger. The engine's reply goes to ChannelReplyHandler, which decodes it
 * and passes it to an anonymous MethodChannel.Result that calls the hub's ServiceCallback.
 */
package com.calteno.open.flutter.adapter;

import android.content.Context;
import android.util.Log;

import androidx.annotation.Nullable;
import androidx.annotation.UiThread;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.calteno.open.service.hub.ServiceCallback;
import com.calteno.open.service.hub.annotation.Method;
import com.calteno.open.service.hub.protocol.IService;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.FlutterException;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.StandardMethodCodec;

import java.lang.ref.WeakReference;
import java.nio.ByteBuffer;
import java.util.Map;

import unnamed.ExceptionLogger;

/**
 * 使用arouter管理
 */
@Route(path = "flutter")
public class LwpCallService implements IService {
    /**
     * Held weakly so this static does not keep the messenger alive; while it is null or cleared,
     * every call is dropped.
     */
    public static WeakReference<BinaryMessenger> sBinaryMessenger = null;

    @Override
    public void init(Context context) {

    }

    /**
     * 通过flutter engine的BinaryMessenger发送方法调用,将数据传递到engine
     */
    @Method(name = "call")
    public void doAsk(Map arguments, final ServiceCallback result) {

        // Returns without calling result, so the caller gets neither success nor error.
        if (sBinaryMessenger == null || sBinaryMessenger.get() == null) {
            return;
        }

        BinaryMessenger binaryMessenger = sBinaryMessenger.get();

        try {
            //参数,插件名字,方法名字,参数值
            String plugin = (String) arguments.get("plugin");
            String method = (String) arguments.get("method");
            Object args = arguments.get("arguments");
            // The "plugin" value is used as the channel name for send.
            binaryMessenger.send(plugin, StandardMethodCodec.INSTANCE.encodeMethodCall(new MethodCall(method, args)), new ChannelReplyHandler(new MethodChannel.Result() {
                @Override
                public final void success(@Nullable Object response) {
                    if (result != null) {
                        //回调
                        result.onSuccess(null);
                    }
                }

                @Override
                public final void error(String errorCode, @Nullable String errorMessage, @Nullable Object errorDetails) {
                    if (result != null) {
                        // The error code must parse as an integer; otherwise NumberFormatException
                        // escapes here and is caught and logged in reply.
                        result.onError(Integer.valueOf(errorCode), errorMessage);
                    }
                }

                // An empty reply ends here, so the caller gets no callback.
                @Override
                public final void notImplemented() {
                }
            }));
        } catch (Exception e) {
            // Catches failures while reading the map, such as a non-String value, and failures
            // while encoding or sending; result is not told.
            ExceptionLogger.log(e);
        }
    }

    public final class ChannelReplyHandler implements BinaryMessenger.BinaryReply {
        private final MethodChannel.Result callback;

        public ChannelReplyHandler(MethodChannel.Result callback) {
            this.callback = callback;
        }

        @Override
        @UiThread
        public final void reply(ByteBuffer reply) {
            try {
                if (reply == null) {
                    this.callback.notImplemented();
                } else {
                    try {
                        // decodeEnvelope returns the result of a success envelope and throws
                        // FlutterException for an error envelope.
                        this.callback.success(StandardMethodCodec.INSTANCE.decodeEnvelope(reply));
                    } catch (FlutterException var3) {
                        this.callback.error(var3.code, var3.getMessage(), var3.details);
                    }
                }
            } catch (RuntimeException var4) {
                // Runtime failures in the callbacks are logged and not rethrown.
                Log.e("MethodChannel#", "Failed to handle method call result", var4);
            }
        }
    }
}
