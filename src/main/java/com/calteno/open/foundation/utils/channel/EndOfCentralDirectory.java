/*
 * Wraps the ZIP end-of-central-directory record buffer and reads its fields at their standard
 * offsets.
 */
package com.calteno.open.foundation.utils.channel;

import androidx.annotation.NonNull;

import java.nio.ByteBuffer;

public class EndOfCentralDirectory {
    @NonNull
    private final ByteBuffer buffer;

    public EndOfCentralDirectory(@NonNull ByteBuffer buffer) {
        this.buffer = buffer;
    }

    /**
     * Offset 16 holds where the central directory starts, and offset 12 (read by getCdSize) holds
     * its byte length.
     */
    public int getCdOffset() {
        return buffer.getInt(16);
    }

    public int getCdSize() {
        return buffer.getInt(12);
    }

    @NonNull
    public ByteBuffer getData() {
        return buffer;
    }
}
