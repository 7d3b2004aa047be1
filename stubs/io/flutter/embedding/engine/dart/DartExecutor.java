/*
 * Stand-in for io.flutter.embedding.engine.dart.DartExecutor (Flutter engine, a host; not served here). Host stand-in: the engine's messenger to Dart. There is no Dart VM on this host: a message sent to Dart gets no reply (so a method call is answered as not implemented) unless the Dart side of its channel is installed (setDartMessageHandler), and handlers for messages from Dart are kept.
 */
package io.flutter.embedding.engine.dart;

import android.content.res.AssetManager;
import android.os.Handler;
import android.os.Looper;

import io.flutter.plugin.common.BinaryMessenger;

import java.nio.ByteBuffer;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class DartExecutor implements BinaryMessenger {
    private final AssetManager assetManager;
    private final Map<String, BinaryMessageHandler> handlers = new ConcurrentHashMap<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private boolean isApplicationRunning;
    private DartEntrypoint entrypoint;

    public DartExecutor(Object flutterJNI, AssetManager assetManager) {
        this.assetManager = assetManager;
    }

    public static class DartEntrypoint {
        public final String pathToBundle;
        public final String dartEntrypointLibrary;
        public final String dartEntrypointFunctionName;

        public DartEntrypoint(String pathToBundle, String dartEntrypointFunctionName) {
            this(pathToBundle, null, dartEntrypointFunctionName);
        }

        public DartEntrypoint(String pathToBundle, String dartEntrypointLibrary, String dartEntrypointFunctionName) {
            this.pathToBundle = pathToBundle;
            this.dartEntrypointLibrary = dartEntrypointLibrary;
            this.dartEntrypointFunctionName = dartEntrypointFunctionName;
        }

        public static DartEntrypoint createDefault() {
            return new DartEntrypoint("flutter_assets", "main");
        }

        @Override
        public String toString() {
            return "DartEntrypoint( bundle path: " + pathToBundle + ", function: " + dartEntrypointFunctionName + " )";
        }
    }

    public void executeDartEntrypoint(DartEntrypoint dartEntrypoint) {
        entrypoint = dartEntrypoint;
        isApplicationRunning = true;
    }

    public boolean isExecutingDart() {
        return isApplicationRunning;
    }

    public DartEntrypoint getEntrypoint() {
        return entrypoint;
    }

    public BinaryMessenger getBinaryMessenger() {
        return this;
    }

    @Override
    public void send(String channel, ByteBuffer message) {
        send(channel, message, null);
    }

    @Override
    public void send(String channel, ByteBuffer message, final BinaryReply callback) {
        final BinaryMessageHandler dart = dartHandlers.get(channel);
        if (dart != null) {
            // the Dart code listening on this channel takes the message on the platform thread
            final ByteBuffer copy = message == null ? null : message.duplicate();
            if (copy != null && copy.position() > 0) {
                // the platform side leaves its written bytes before the position: Dart reads them
                copy.flip();
            }
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    dart.onMessage(copy, new BinaryReply() {
                        @Override
                        public void reply(ByteBuffer r) {
                            if (callback != null) {
                                callback.reply(r);
                            }
                        }
                    });
                }
            });
            return;
        }
        if (callback != null) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    callback.reply(null);
                }
            });
        }
    }

    @Override
    public void setMessageHandler(String channel, BinaryMessageHandler handler) {
        if (handler == null) {
            handlers.remove(channel);
        } else {
            handlers.put(channel, handler);
        }
    }

    /**
     * Dart code's handlers of messages the platform sends (there is no Dart VM here: a page's Dart
     * side listening on a channel is installed here); without one a message gets no reply.
     */
    private final Map<String, BinaryMessageHandler> dartHandlers = new ConcurrentHashMap<>();

    public void setDartMessageHandler(String channel, BinaryMessageHandler handler) {
        if (handler == null) {
            dartHandlers.remove(channel);
        } else {
            dartHandlers.put(channel, handler);
        }
    }

    /** Delivers a message as if it came from Dart; the reply goes to the given callback. */
    public void dispatchMessageFromDart(String channel, ByteBuffer message, BinaryReply reply) {
        BinaryMessageHandler handler = handlers.get(channel);
        if (handler == null) {
            if (reply != null) {
                reply.reply(null);
            }
            return;
        }
        handler.onMessage(message, reply == null ? new BinaryReply() {
            @Override
            public void reply(ByteBuffer r) {
            }
        } : reply);
    }
}
