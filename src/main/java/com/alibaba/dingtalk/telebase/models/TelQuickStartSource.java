package com.alibaba.dingtalk.telebase.models;

/**
 * Where a quick call was started from; valueOf() is the code reported in statistics.
 */
public enum TelQuickStartSource {
    UNKNOWN(0),
    PROFILE(1),
    SEARCH(2),
    CALL_SEARCH(3),
    LOCAL_CONTACT(4),
    KEY_PAD(5),
    MSG_CHAT(6),
    JUMP_PROTOCOL(7);

    private final int mValue;

    TelQuickStartSource(int value) {
        mValue = value;
    }

    public int valueOf() {
        return mValue;
    }
}
