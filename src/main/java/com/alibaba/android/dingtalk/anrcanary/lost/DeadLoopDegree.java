package com.alibaba.android.dingtalk.anrcanary.lost;

/**
 * How badly a dead-looping thread hurts the app: LOW when found by the fast ANR check, MIDDLE
 * when the app still got foreground CPU time meanwhile, HIGH when it got none.
 */
public enum DeadLoopDegree {
    LOW,
    MIDDLE,
    HIGH
}
