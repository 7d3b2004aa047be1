package com.alipay.mediaflow.framework.state;

/**
 * States of a media engine, driven by MFJStateMachine.
 */
public enum MFJState {
    STATE_CREATED,
    STATE_PREPARING,
    STATE_PREPARED,
    STATE_RUNNING,
    STATE_PAUSED,
    STATE_STOPPED,
    STATE_ERROR,
    STATE_BUFFERING,
    STATE_BUFFERING_FINISHED,
    STATE_DESTROYED
}
