package unnamed;

import android.view.View;
import android.widget.TextView;

/** Touch helpers for forms inside a scroll view. */
public final class TouchUtils {
    private TouchUtils() {
    }

    /** Whether the point (in the coordinates of the view's parent chain root given) lies in the view, grown by offset. */
    public static boolean isTouchInView(View view, int x, int y, int offset) {
        if (view == null || view.getVisibility() != View.VISIBLE) {
            return false;
        }
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        return x >= location[0] - offset && x <= location[0] + view.getWidth() + offset
                && y >= location[1] - offset && y <= location[1] + view.getHeight() + offset;
    }

    /** Whether the text view holds more lines than it shows, so it can scroll itself. */
    public static boolean canScroll(TextView textView) {
        if (textView == null || textView.getLayout() == null) {
            return false;
        }
        int contentHeight = textView.getLayout().getHeight();
        int visibleHeight = textView.getHeight() - textView.getCompoundPaddingTop() - textView.getCompoundPaddingBottom();
        return contentHeight > visibleHeight;
    }
}
