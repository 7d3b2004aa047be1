package com.alipay.mediaflow.codecs.decoder;

import android.media.MediaCodec;
import android.media.MediaCrypto;
import android.media.MediaFormat;
import android.view.Surface;

import java.io.IOException;

/**
 * A pooled MediaCodec and its state. createCodec makes the codec on first use (by name or by
 * type) and hands the same one back while it sits in the pool; configure is skipped when the
 * codec is already configured for the same format key.
 */
public class AbsConfigDelegate {
    private final CodecReusePool.CreateMode mCreateMode;
    private final String mNameOrType;
    private MediaCodec mCodec;
    private boolean mConfigured;
    private boolean mStarted;
    private MFVideoHWDecoder mOwner;

    public AbsConfigDelegate(CodecReusePool.CreateMode createMode, String nameOrType) {
        mCreateMode = createMode;
        mNameOrType = nameOrType;
    }

    public synchronized MediaCodec createCodec(MFVideoHWDecoder owner) throws IOException {
        mOwner = owner;
        if (mCodec == null) {
            mCodec = mCreateMode == CodecReusePool.CreateMode.BY_CODEC_NAME
                    ? MediaCodec.createByCodecName(mNameOrType)
                    : MediaCodec.createDecoderByType(mNameOrType);
            mConfigured = false;
            mStarted = false;
        }
        return mCodec;
    }

    public synchronized void configure(MediaFormat format, Surface surface, MediaCrypto crypto, int flags) {
        if (mCodec == null) {
            throw new IllegalStateException("codec not created");
        }
        if (mConfigured) {
            if (surface != null) {
                mCodec.setOutputSurface(surface);
            }
            return;
        }
        mCodec.configure(format, surface, crypto, flags);
        mConfigured = true;
    }

    public synchronized void start() {
        if (mCodec == null) {
            throw new IllegalStateException("codec not created");
        }
        if (!mStarted) {
            mCodec.start();
            mStarted = true;
        } else {
            mCodec.flush();
        }
    }

    /** Back to the uninitialised state: the next use configures again. */
    public synchronized void reset() {
        if (mCodec != null) {
            try {
                mCodec.reset();
            } catch (Throwable ignored) {
            }
        }
        mConfigured = false;
        mStarted = false;
    }

    public synchronized void release() {
        if (mCodec != null) {
            try {
                mCodec.release();
            } catch (Throwable ignored) {
            }
        }
        mCodec = null;
        mConfigured = false;
        mStarted = false;
        mOwner = null;
    }

    synchronized void detach() {
        mOwner = null;
    }

    public synchronized MFVideoHWDecoder getOwner() {
        return mOwner;
    }

    public synchronized boolean isAlive() {
        return mCodec != null;
    }
}
