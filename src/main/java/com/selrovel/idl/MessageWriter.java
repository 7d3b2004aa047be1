/*
 * Collects MessagePack output in memory. Each write hands a value to MessagePackPacker, which
 * encodes it into the byte buffer. toByteArray flushes and then copies every byte written so far,
 * so later writes go into later snapshots.
 */
package com.selrovel.idl;

import com.selrovel.idl.msgpacklite.packer.MessagePackPacker;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;

/**
 * Writes values one after another into a byte array in MessagePack form.
 */
public class MessageWriter implements Closeable {

    private final ByteArrayOutputStream bytes;
    private final MessagePackPacker packer;

    public MessageWriter() {
        bytes = new ByteArrayOutputStream();
        packer = new MessagePackPacker(bytes);
    }

    public MessageWriter write(Object value) throws IOException {
        packer.write(value);
        return this;
    }

    /**
     * Flushing first ensures that bytes buffered in the packer's stream are included.
     */
    public byte[] toByteArray() throws IOException {
        packer.flush();
        return bytes.toByteArray();
    }

    @Override
    public void close() throws IOException {
        packer.close();
    }
}
