package unnamed;

import android.view.View;

/** Whether a touch point (in the coordinates of the view's parent) falls on a view, widened by slop. */
public final class EventHitTester {

    private EventHitTester() {
    }

    public static boolean hitTest(View view, float x, float y, int slop) {
        if (view == null || view.getVisibility() != View.VISIBLE) {
            return false;
        }
        float left = view.getX() - slop;
        float top = view.getY() - slop;
        return x >= left && x < view.getX() + view.getWidth() + slop
                && y >= top && y < view.getY() + view.getHeight() + slop;
    }
}
