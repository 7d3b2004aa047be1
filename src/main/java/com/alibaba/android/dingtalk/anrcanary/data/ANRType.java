package com.alibaba.android.dingtalk.anrcanary.data;

/**
 * How the last ANR of the process ended, as read from the system exit records.
 */
public enum ANRType {
    NO_ANR,
    DIALOG_WAIT,
    DIALOG_KILL,
    FOREGROUND_KILL,
    BACKGROUND_KILL
}
