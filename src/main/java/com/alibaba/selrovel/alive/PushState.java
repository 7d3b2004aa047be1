package com.alibaba.selrovel.alive;

/**
 * Registration state of a vendor push channel.
 */
public enum PushState {
    NONE,
    REGISTERING,
    SUCCESS,
    FAILED
}
