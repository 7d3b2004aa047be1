package com.alipay.mediaflow.protocols;

import android.os.Bundle;

/**
 * Base data provider that remembers its listener and open state; subclasses do the real work and
 * call up for the bookkeeping.
 */
public class MFDefaultDataProvider implements MFDataProvider {
    protected MFDataListener mListener;
    protected boolean mOpened;

    public MFDefaultDataProvider() {
    }

    @Override
    public int openAsync(Bundle data, MFDataListener listener) {
        mListener = listener;
        mOpened = true;
        return 0;
    }

    @Override
    public int close() {
        mOpened = false;
        return 0;
    }

    public boolean isOpened() {
        return mOpened;
    }
}
