package unnamed;

import android.content.Context;

/** The conference module's environment switches. */
public final class ConfEnvUtils {

    private ConfEnvUtils() {
    }

    /**
     * Whether the conference pages leave out their ad banner and the quota warning that goes with
     * it. Ad services are a host this build does not have, so they are always left out.
     */
    public static boolean isAdDisabled(Context context) {
        return true;
    }
}
