package unnamed;

import android.util.Base64;

/**
 * Base64 helpers of the bank module: a decodes text, c encodes bytes to Base64 bytes, both with
 * android.util.Base64 flags (2 is NO_WRAP).
 */
public final class im {

    private im() {
    }

    public static byte[] a(String text, int flags) {
        return Base64.decode(text, flags);
    }

    public static byte[] c(byte[] data, int flags) {
        return Base64.encode(data, flags);
    }

    public static String b(byte[] data, int flags) {
        return Base64.encodeToString(data, flags);
    }
}
