package unnamed;

import android.content.Context;

/**
 * The running mail SDK's context and configuration, as set up through {@link AccountProvider}.
 */
public final class SdkRuntime {

    private SdkRuntime() {
    }

    public static Context getContext() {
        return AccountProvider.getContext();
    }

    public static SdkConfig getConfig() {
        return AccountProvider.getConfig();
    }
}
