package unnamed;

import android.graphics.Rect;
import android.view.View;

/** Touch checks of the schedule form: where a touch fell and whether a text field can scroll. */
public final class ViewTouchUtils {

    private ViewTouchUtils() {
    }

    /** Whether the point (in the coordinates of the view's parent layout) is on the view, widened by slop. */
    public static boolean isTouchInside(View view, int x, int y, int slop) {
        if (view == null || view.getVisibility() != View.VISIBLE) {
            return false;
        }
        Rect rect = new Rect();
        view.getHitRect(rect);
        rect.inset(-slop, -slop);
        return rect.contains(x, y);
    }

    /** Whether the view can scroll its content up or down. */
    public static boolean canScrollVertically(View view) {
        return view != null && (view.canScrollVertically(1) || view.canScrollVertically(-1));
    }
}
