/*
 * On API 30 and above the platform's own window metrics are used; below that, equivalent
 * rectangles are rebuilt from older APIs. Either way the rectangle is wrapped in the androidx
 * WindowMetrics.
 */
package unnamed;

import android.app.Activity;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Build;
import android.view.Display;

import androidx.window.layout.WindowMetrics;

/**
 * Computes window metrics of an activity: the current bounds, and the largest bounds the window
 * could take (the whole display).
 */
public final class WindowMetricsProvider {

    private static final WindowMetricsProvider INSTANCE = new WindowMetricsProvider();

    private WindowMetricsProvider() {
    }

    public static WindowMetricsProvider getInstance() {
        return INSTANCE;
    }

    public WindowMetrics computeCurrentWindowMetrics(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            return new WindowMetrics(activity.getWindowManager().getCurrentWindowMetrics().getBounds());
        }
        Rect bounds = new Rect();
        // Before API 30, the current bounds are the decor view's visible display frame, meaning
        // the part of the window that system bars do not cover.
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(bounds);
        return new WindowMetrics(bounds);
    }

    public WindowMetrics computeMaximumWindowMetrics(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            return new WindowMetrics(activity.getWindowManager().getMaximumWindowMetrics().getBounds());
        }
        Display display = activity.getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getRealSize(size);
        // getRealSize includes the system decoration areas, so the rectangle starts at 0,0 and
        // spans the full display, for example 1080 by 2400.
        return new WindowMetrics(new Rect(0, 0, size.x, size.y));
    }
}
