package unnamed;

import android.content.Context;

/**
 * Holds the work tab's load callback; OAFragment clears it when it is destroyed.
 */
public final class OALoadManager {

    private static final OALoadManager INSTANCE = new OALoadManager();

    private OALoadCallback callback;

    public static OALoadManager getInstance(Context context) {
        return INSTANCE;
    }

    public void setCallback(OALoadCallback callback) {
        this.callback = callback;
    }
}
