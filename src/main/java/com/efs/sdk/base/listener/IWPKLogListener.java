package com.efs.sdk.base.listener;

import com.efs.sdk.base.protocol.ILogProtocol;

/**
 * Sees every log after the processors have filled it in, before it is sent.
 */
public interface IWPKLogListener {
    void onLogGenerate(ILogProtocol log);
}
