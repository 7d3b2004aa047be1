/*
 * Stand-in for io.flutter.plugin.platform.PlatformViewFactory (Flutter engine, a host; not served here). Host stand-in: makes PlatformViews of one type.
 */
package io.flutter.plugin.platform;

import android.content.Context;

import io.flutter.plugin.common.MessageCodec;

public abstract class PlatformViewFactory {
    private final MessageCodec<Object> createArgsCodec;

    public PlatformViewFactory(MessageCodec<Object> createArgsCodec) {
        this.createArgsCodec = createArgsCodec;
    }

    public abstract PlatformView create(Context context, int viewId, Object args);

    public final MessageCodec<Object> getCreateArgsCodec() {
        return createArgsCodec;
    }
}
