package com.alibaba.lightapp.runtime.net;

import java.io.InputStream;

/**
 * Result of one resource load (called on the main thread).
 */
public interface NetCallback {

    void onSuccess(InputStream in);

    void onError(String errorCode, String errorMsg);
}
