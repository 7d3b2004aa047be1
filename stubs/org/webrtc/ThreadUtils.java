/*
 * Stand-in for org.webrtc.ThreadUtils of the WebRTC Android SDK bundled in the vendor RTC engine.
 */
package org.webrtc;

public final class ThreadUtils {

    private ThreadUtils() {
    }

    /**
     * Joins the thread, carrying on through interrupts, for at most timeoutMs.
     *
     * @return true if the thread ended in time
     */
    public static boolean joinUninterruptibly(Thread thread, long timeoutMs) {
        final long start = System.currentTimeMillis();
        long remaining = timeoutMs;
        boolean interrupted = false;
        while (remaining > 0) {
            try {
                thread.join(remaining);
                break;
            } catch (InterruptedException e) {
                interrupted = true;
                remaining = timeoutMs - (System.currentTimeMillis() - start);
            }
        }
        if (interrupted) {
            Thread.currentThread().interrupt();
        }
        return !thread.isAlive();
    }
}
