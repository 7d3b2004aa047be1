/*
 * Holds a parsed APK signing block: the bytes of the whole block together with its entries keyed
 * by integer ID, which ChannelHelper searches for a channel value under one fixed ID.
 */
package com.calteno.open.foundation.utils.channel;

import androidx.annotation.NonNull;

import java.nio.ByteBuffer;
import java.util.Map;

public class ApkSigningBlock {
    /**
     * 完整区域数据
     */
    @NonNull
    private final ByteBuffer data;
    /**
     * 内部键值对数据
     */
    @NonNull
    private final Map<Integer, ByteBuffer> pair;

    public ApkSigningBlock(@NonNull Map<Integer, ByteBuffer> pair, @NonNull ByteBuffer data) {
        this.pair = pair;
        this.data = data;
    }

    @NonNull
    public ByteBuffer getData() {
        return data;
    }

    @NonNull
    public Map<Integer, ByteBuffer> getPair() {
        return pair;
    }
}
