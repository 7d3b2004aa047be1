package com.alibaba.obuf.android.serialization.filler;

/**
 * Receives decoded field values in field order: each fill or skip moves to the next field.
 */
public interface FieldsFiller {

    /**
     * Sets the current field and moves on.
     */
    void fill(Object value);

    /**
     * Leaves the current field at its present (default) value and moves on.
     */
    void skip();
}
