package unnamed;

import com.alibaba.android.teleconf.operation.TeleConfConfigCenter;

/**
 * The member limit of a phone conference as last read from the saved call configuration:
 * refresh() reads it again, getLimit() answers the value read.
 */
public final class TeleConfLimits {

    private static volatile int limit;

    private TeleConfLimits() {
    }

    public static void refresh() {
        limit = TeleConfConfigCenter.getInstance().getConfMemNum();
    }

    public static int getLimit() {
        return limit;
    }
}
