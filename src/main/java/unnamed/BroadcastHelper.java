package unnamed;

import android.content.Context;

/** In-process broadcasts of the reminder and calendar screens; see {@link LocalBroadcastHelper}. */
public final class BroadcastHelper {

    private BroadcastHelper() {
    }

    public static LocalBroadcastHelper getInstance(Context context) {
        return LocalBroadcastHelper.getInstance(context);
    }

    public static LocalBroadcastHelper get(Context context) {
        return LocalBroadcastHelper.get(context);
    }
}
