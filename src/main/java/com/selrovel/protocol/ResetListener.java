package com.selrovel.protocol;

/**
 * Told when the connection session is reset (logout), so pending state can be dropped.
 */
public interface ResetListener {

    void onReset();
}
