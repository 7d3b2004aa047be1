/*
 * Names the play binding stages: idle, pre-bind, playing and switch-listen.
 */
package com.alibaba.android.uc.service.media.service;

public enum PlayBindStage {
    IDLE,
    PRE_BIND,
    PLAYING,
    SWITCH_LISTEN,
}
