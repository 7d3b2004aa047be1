/*
 * Stand-in for alivc.webrtc.ali.ThreadUtils of the vendor alivc RTC engine (WebRTC thread helpers).
 */
package alivc.webrtc.ali;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public final class ThreadUtils {

    private ThreadUtils() {
    }

    /**
     * Waits on the latch for at most timeoutMs, carrying on through interrupts.
     *
     * @return true if the latch reached zero in time
     */
    public static boolean awaitUninterruptibly(CountDownLatch latch, long timeoutMs) {
        final long start = System.currentTimeMillis();
        long remaining = timeoutMs;
        boolean interrupted = false;
        boolean result = false;
        while (true) {
            try {
                result = latch.await(remaining, TimeUnit.MILLISECONDS);
                break;
            } catch (InterruptedException e) {
                interrupted = true;
                remaining = timeoutMs - (System.currentTimeMillis() - start);
                if (remaining <= 0) {
                    break;
                }
            }
        }
        if (interrupted) {
            Thread.currentThread().interrupt();
        }
        return result;
    }

    public static StackTraceElement[] concatStackTraces(StackTraceElement[] inner, StackTraceElement[] outer) {
        StackTraceElement[] combined = new StackTraceElement[inner.length + outer.length];
        System.arraycopy(inner, 0, combined, 0, inner.length);
        System.arraycopy(outer, 0, combined, inner.length, outer.length);
        return combined;
    }
}
