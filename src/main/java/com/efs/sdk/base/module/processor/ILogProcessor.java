package com.efs.sdk.base.module.processor;

import com.efs.sdk.base.protocol.ILogProtocol;

/**
 * Fills in fields of every log before it is sent.
 */
public interface ILogProcessor {
    void process(ILogProtocol log);
}
