package unnamed;

import android.view.MotionEvent;

/** The action of a touch event without its pointer index. */
public final class MotionEventHelper {

    private MotionEventHelper() {
    }

    public static int getActionMasked(MotionEvent e) {
        return e.getActionMasked();
    }
}
