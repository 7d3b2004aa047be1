package unnamed;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

/**
 * View helpers: visibility, adding and removing children, hit tests.
 */
public class ViewUtils {

    private ViewUtils() {
    }

    public static void setVisibility(View view, int visibility) {
        if (view != null && view.getVisibility() != visibility) {
            view.setVisibility(visibility);
        }
    }

    public static boolean isActivityDestroyed(Activity activity) {
        return !DisplayUtils.isActivityAlive(activity);
    }

    /** Moves the child into the parent at {@code index} (-1 appends). */
    public static void addView(ViewGroup parent, View child, int index) {
        if (parent == null || child == null) {
            return;
        }
        removeView(child);
        parent.addView(child, index);
    }

    public static void addView(ViewGroup parent, View child) {
        addView(parent, child, -1);
    }

    public static void removeView(View view) {
        if (view != null && view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }

    public static void removeFromParent(View view) {
        removeView(view);
    }

    public static void removeOnGlobalLayoutListener(Activity activity, ViewTreeObserver.OnGlobalLayoutListener listener) {
        if (activity != null && activity.getWindow() != null) {
            activity.getWindow().getDecorView().getViewTreeObserver().removeOnGlobalLayoutListener(listener);
        }
    }

    /** Whether the raw (screen) point of the event lies on the view. */
    public static boolean isTouchInView(View view, MotionEvent event) {
        return event != null && isTouchInView(view, (int) event.getRawX(), (int) event.getRawY(), 0);
    }

    /** Whether the screen point lies on the view, its bounds grown by {@code slop} pixels. */
    public static boolean isTouchInView(View view, int x, int y, int slop) {
        if (view == null || !view.isShown()) {
            return false;
        }
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        Rect rect = new Rect(location[0] - slop, location[1] - slop,
                location[0] + view.getWidth() + slop, location[1] + view.getHeight() + slop);
        return rect.contains(x, y);
    }

    public static boolean isPointInView(View view, int x, int y, int slop) {
        return isTouchInView(view, x, y, slop);
    }

    public static boolean canScrollVertically(View view) {
        return view != null && (view.canScrollVertically(1) || view.canScrollVertically(-1));
    }

    /** Height of the window content: the screen height less the status bar when asked. */
    public static int getContentHeight(Context context, boolean withoutStatusBar) {
        int height = DisplayUtils.getScreenHeight(context);
        return withoutStatusBar ? height - DisplayUtils.getStatusBarHeight(context) : height;
    }
}
