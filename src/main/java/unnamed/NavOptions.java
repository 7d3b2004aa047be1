package unnamed;

import android.content.Intent;

/**
 * Intent categories the navigator adds to a page intent.
 */
public final class NavOptions {

    private NavOptions() {
    }

    /** The category every exported page of the manifest accepts. */
    public static String getDefault() {
        return Intent.CATEGORY_DEFAULT;
    }
}
