/*
 * Distinguishes Java crashes from native crashes when a crash is recorded.
 */
package com.calteno.open.foundation.utils.safety;

public enum CrashType {
    /**
     * java崩溃
     */
    JAVA,
    /**
     * native崩溃
     */
    NATIVE
}
