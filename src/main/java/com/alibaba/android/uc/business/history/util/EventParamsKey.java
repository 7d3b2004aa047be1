/*
 * Gives each event-parameter key a distinct int from a private counter, in declaration order, so
 * the keys are 0, 1, 2 and 3.
 */
package com.alibaba.android.uc.business.history.util;

/**
 * 事件参数的 key
 */
public class EventParamsKey {

    public static final int HISTORY_NOTIFY_CLICK_KEY = nextKeyId();

    public static final int HISTORY_NOTIFY_WEB_CONFIG_KEY = nextKeyId();

    public static final int HISTORY_TAB_INDEX_KEY = nextKeyId();

    public static final int HISTORY_EDIT_STATE_KEY = nextKeyId();

    /**
     * Needs no initializer: it is declared after the keys, so an explicit "= 0" would run after
     * them and reset the counter.
     */
    private static int keyCounter;

    private static int nextKeyId() {
        return keyCounter++;
    }
}
