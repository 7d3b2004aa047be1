/*
 * Holds -1 as the shared invalid-index marker; no instance can be created.
 */
package com.calteno.open.reader.api;

public final class ReaderConstants {
    private ReaderConstants() {
    }
    public static final int INVALIDATE_INDEX = -1;
}
