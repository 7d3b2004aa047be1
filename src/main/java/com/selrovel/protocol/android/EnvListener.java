/*
 * Callback through which a listener is told the environment became invalid.
 */
package com.selrovel.protocol.android;

public interface EnvListener {

    /**
     * 环境失效时回调
     */
    void envInvalid(String type);
}
