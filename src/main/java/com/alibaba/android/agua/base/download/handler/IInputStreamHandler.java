/*
 * Contract for consuming one response stream, then reporting its byte count and result.
 */
package com.alibaba.android.agua.base.download.handler;

import java.io.IOException;
import java.io.InputStream;

@Deprecated
public interface IInputStreamHandler {

    int getDataLength();

    void handleInputStream(InputStream is) throws IOException;

    <T> T getData();
}
