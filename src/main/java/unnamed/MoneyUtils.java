package unnamed;

import android.text.TextUtils;

/**
 * Money amounts as the server sends them: whole cents, often as text.
 */
public final class MoneyUtils {

    private MoneyUtils() {
    }

    /** Cents to yuan, e.g. "1050" gives 10.5; empty or unreadable text gives 0. */
    public static double toYuan(String cents) {
        if (TextUtils.isEmpty(cents)) {
            return 0d;
        }
        try {
            return Long.parseLong(cents.trim()) / 100d;
        } catch (NumberFormatException e) {
            try {
                return Double.parseDouble(cents.trim()) / 100d;
            } catch (NumberFormatException ignored) {
                return 0d;
            }
        }
    }

    public static double toYuan(long cents) {
        return cents / 100d;
    }
}
