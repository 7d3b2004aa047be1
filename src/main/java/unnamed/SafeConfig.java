package unnamed;

/**
 * Safe-tunnel settings: with skipCheck a page's tunnel request goes out without the check of its
 * app's allowed addresses (off unless a debug build turns it on).
 */
public final class SafeConfig {

    public static boolean skipCheck;

    private SafeConfig() {
    }
}
