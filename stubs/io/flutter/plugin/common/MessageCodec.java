/*
 * Stand-in for io.flutter.plugin.common.MessageCodec (Flutter engine, a host; not served here). Host stand-in: encodes and decodes channel messages.
 */
package io.flutter.plugin.common;

import java.nio.ByteBuffer;

public interface MessageCodec<T> {
    ByteBuffer encodeMessage(T message);

    T decodeMessage(ByteBuffer message);
}
