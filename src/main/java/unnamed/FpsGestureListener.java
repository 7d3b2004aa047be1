package unnamed;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.WindowManager;

/**
 * Lets the user drag the floating FPS label (its offsets are kept in {@link FpsWindowPosition});
 * a double tap closes the monitor.
 */
public class FpsGestureListener extends GestureDetector.SimpleOnGestureListener {

    private final FpsMonitor monitor;

    public FpsGestureListener(FpsMonitor monitor) {
        this.monitor = monitor;
    }

    @Override
    public boolean onDown(MotionEvent e) {
        return true;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        if (monitor.frameView == null || monitor.windowManager == null) {
            return false;
        }
        if (!(monitor.frameView.getLayoutParams() instanceof WindowManager.LayoutParams)) {
            return false;
        }
        WindowManager.LayoutParams params = (WindowManager.LayoutParams) monitor.frameView.getLayoutParams();
        // offsets count from the right edge, so a drag to the right makes x smaller
        params.x = Math.max(0, params.x + (int) distanceX);
        params.y = Math.max(0, params.y - (int) distanceY);
        FpsWindowPosition.defaultX = params.x;
        FpsWindowPosition.defaultY = params.y;
        try {
            monitor.windowManager.updateViewLayout(monitor.frameView, params);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return true;
    }

    @Override
    public boolean onDoubleTap(MotionEvent e) {
        monitor.stop();
        return true;
    }
}
