package com.alibaba.wukong.sync;

import java.util.Map;

/**
 * Outcome of an offline call replayed by the sync engine: whether it succeeded, its result or
 * error, the arguments it was made with and the extras stored with it.
 */
public class SyncResult<T> {

    public boolean mSuccess;
    public T mResult;
    public String mErrorCode;
    public String mErrorDesc;
    public Object[] args;
    public Map<String, String> mExtras;

    public SyncResult() {
    }

    public SyncResult(boolean success, T result, String errorCode, String errorDesc, Object[] args,
                      Map<String, String> extras) {
        this.mSuccess = success;
        this.mResult = result;
        this.mErrorCode = errorCode;
        this.mErrorDesc = errorDesc;
        this.args = args;
        this.mExtras = extras;
    }
}
