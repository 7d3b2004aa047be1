package unnamed;

import android.content.Context;
import android.view.ViewConfiguration;

/**
 * Touch constants of this device.
 */
public final class DisplayConstants {

    /** Distance a touch moves before it counts as a scroll, in pixels. */
    public static final int touchSlop = slop();

    private static int slop() {
        Context context = AppContextHolder.getContext();
        return context != null ? ViewConfiguration.get(context).getScaledTouchSlop() : 8;
    }

    private DisplayConstants() {
    }
}
