package unnamed;

import android.view.MotionEvent;

import com.alibaba.android.uc.business.bailing.widget.TouchLayer;

/**
 * Raw touch handling for {@link TouchLayer.TouchCallBack} implementations that only react to the
 * recognised gestures (tap, double tap, long press). TouchLayer already ends a long press on
 * ACTION_UP and ACTION_CANCEL itself, so such callbacks take no further action on the raw events;
 * they hand them here to keep that default in one place.
 */
public final class TouchCallBackCompat {

    private TouchCallBackCompat() {
    }

    /**
     * Default reaction of a gesture-only callback to a raw touch event: the event is left to the
     * layer's gesture detector, which reports the gestures back through the callback.
     */
    public static void onTouchEvent(TouchLayer.TouchCallBack callBack, MotionEvent ev) {
        if (callBack == null || ev == null) {
            return;
        }
        // Nothing else to do: tap, double tap, long press and its release all arrive through the
        // gesture methods of the callback.
    }
}
