/*
 * Runnable whose run throws, catches that exception, builds a message from it and throws again out
 * of run.
 */
package com.heytap.health.sdk.content;

public class ContentRequest$2 implements Runnable {
    // Always ends in a NullPointerException.
    @Override
    public void run() {
        try {
            throw null;
        } catch (Exception e) {
            new StringBuilder().append("HealthSdkException: ").append(e.getMessage());
            throw null;
        }
    }
}
