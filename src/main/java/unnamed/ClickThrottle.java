package unnamed;

/**
 * Drops repeated taps: a tap within the interval after the last accepted one is "fast". An
 * accepted tap records its time (callers may also set lastClickTime themselves).
 */
public class ClickThrottle {

    public static final long DEFAULT_INTERVAL_MS = 500L;

    public long lastClickTime;

    private final long intervalMs;

    public ClickThrottle() {
        this(DEFAULT_INTERVAL_MS);
    }

    public ClickThrottle(long intervalMs) {
        this.intervalMs = intervalMs;
    }

    public boolean isFastClick() {
        long now = System.currentTimeMillis();
        long last = lastClickTime;
        if (last > 0 && now >= last && now - last < intervalMs) {
            return true;
        }
        lastClickTime = now;
        return false;
    }

    public boolean isThrottled() {
        return isFastClick();
    }

    public boolean isBlocked() {
        return isFastClick();
    }

    public boolean isTooFrequent() {
        return isFastClick();
    }
}
