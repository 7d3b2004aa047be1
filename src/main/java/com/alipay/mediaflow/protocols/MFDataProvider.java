package com.alipay.mediaflow.protocols;

import android.os.Bundle;

/**
 * A source of media data (camera frames, microphone PCM) for the engine. openAsync starts it and
 * the listener then receives data until close.
 */
public interface MFDataProvider {

    interface MFDataListener {
        void onPrepared(int type, int arg1, int arg2, int arg3, Bundle extra);

        void onRecv(byte[] data, int arg1, int arg2, int arg3, Bundle extra);

        void onError(int code, String msg);
    }

    int openAsync(Bundle data, MFDataListener listener);

    int close();
}
