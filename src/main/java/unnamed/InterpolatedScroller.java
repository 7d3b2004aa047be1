package unnamed;

import android.content.Context;
import android.view.animation.Interpolator;
import android.widget.Scroller;

/**
 * Scrolls along the given interpolation curve; {@link #scroller} is the running scroller.
 */
public class InterpolatedScroller {

    public final Scroller scroller;

    public InterpolatedScroller(Context context, Interpolator interpolator) {
        this.scroller = new Scroller(context, interpolator);
    }

    public void startScroll(int startX, int startY, int dx, int dy, int duration) {
        scroller.startScroll(startX, startY, dx, dy, duration);
    }
}
