package com.alibaba.alimei.restfulapi.spi.http;

/**
 * Sends a request again, after its token was refreshed.
 */
public interface RedoTask {

    void redo();
}
