package com.selrovel.update.base;

/**
 * How an update is pushed: ORDINARY lets the user skip it, FORCE must be installed.
 */
public enum UpdateEnum {
    ORDINARY(0),
    FORCE(1);

    private final int value;

    UpdateEnum(int value) {
        this.value = value;
    }

    public int value() {
        return value;
    }
}
