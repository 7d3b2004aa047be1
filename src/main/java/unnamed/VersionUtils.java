package unnamed;

import android.text.TextUtils;

/**
 * Compares dotted version names such as "4.5.6".
 */
public final class VersionUtils {

    private VersionUtils() {
    }

    /** Negative, zero or positive as a is older than, the same as or newer than b. */
    public static int compare(String a, String b) {
        String[] pa = TextUtils.isEmpty(a) ? new String[0] : a.trim().split("\\.");
        String[] pb = TextUtils.isEmpty(b) ? new String[0] : b.trim().split("\\.");
        int n = Math.max(pa.length, pb.length);
        for (int i = 0; i < n; i++) {
            int va = i < pa.length ? leadingNumber(pa[i]) : 0;
            int vb = i < pb.length ? leadingNumber(pb[i]) : 0;
            if (va != vb) {
                return va < vb ? -1 : 1;
            }
        }
        return 0;
    }

    /** Whether current is at least min; an unknown current version is never enough. */
    public static boolean isAtLeast(String current, String min) {
        if (TextUtils.isEmpty(min)) {
            return true;
        }
        if (TextUtils.isEmpty(current)) {
            return false;
        }
        return compare(current, min) >= 0;
    }

    private static int leadingNumber(String part) {
        int value = 0;
        for (int i = 0; i < part.length(); i++) {
            char c = part.charAt(i);
            if (c < '0' || c > '9') {
                break;
            }
            value = value * 10 + (c - '0');
        }
        return value;
    }
}
