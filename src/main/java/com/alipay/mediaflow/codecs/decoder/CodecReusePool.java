package com.alipay.mediaflow.codecs.decoder;

import com.alipay.mediaflow.utils.LogProxy;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps idle decoders by format key so a new player of the same stream shape can take one over
 * instead of creating a codec. Only one idle codec is kept per key; older ones are released.
 */
public class CodecReusePool {
    private static final String TAG = "CodecReusePool";

    public enum CreateMode {
        BY_CODEC_NAME, BY_DECODER_TYPE
    }

    private static final Map<String, AbsConfigDelegate> sIdle = new HashMap<String, AbsConfigDelegate>();

    private static String key(CreateMode mode, String nameOrType, MFCodecReuseHash hash) {
        return mode + "|" + nameOrType + "|" + hash;
    }

    private static final Map<AbsConfigDelegate, String> sKeys = new HashMap<AbsConfigDelegate, String>();

    public static synchronized AbsConfigDelegate obtain(CreateMode mode, String nameOrType, MFCodecReuseHash hash) {
        String key = key(mode, nameOrType, hash);
        AbsConfigDelegate delegate = sIdle.remove(key);
        if (delegate == null || !delegate.isAlive()) {
            delegate = new AbsConfigDelegate(mode, nameOrType);
        } else {
            LogProxy.d(TAG, "obtain, reuse codec for " + key);
        }
        sKeys.put(delegate, key);
        return delegate;
    }

    /** The decoder stopped: its codec becomes idle (kept configured) for the next player. */
    public static synchronized void recycle(MFCodecReuseHash hash, AbsConfigDelegate delegate) {
        if (delegate == null) {
            return;
        }
        String key = sKeys.get(delegate);
        if (key == null) {
            delegate.release();
            return;
        }
        delegate.detach();
        AbsConfigDelegate old = sIdle.put(key, delegate);
        if (old != null && old != delegate) {
            sKeys.remove(old);
            old.release();
        }
    }

    /** The decoder was released: park its codec if owner still holds it, else free it. */
    public static synchronized void recycle(MFCodecReuseHash hash, AbsConfigDelegate delegate, MFVideoHWDecoder owner) {
        if (delegate == null) {
            return;
        }
        if (delegate.getOwner() != null && delegate.getOwner() != owner) {
            return;
        }
        recycle(hash, delegate);
    }
}
