package unnamed;

import android.content.Context;

/**
 * The context the projection module works in: the application context of whatever component
 * asks for it, so services and notifications do not hold on to an activity.
 */
public final class FocusContext {
    public final Context context;

    private FocusContext(Context context) {
        this.context = context;
    }

    public static FocusContext from(Context context) {
        Context app = context != null ? context.getApplicationContext() : null;
        return new FocusContext(app != null ? app : context);
    }
}
