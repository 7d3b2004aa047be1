package unnamed;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

/**
 * Moves views between containers: a view is taken out of its current parent before it is added.
 */
public final class ViewGroupUtils {

    private ViewGroupUtils() {
    }

    /**
     * Adds child to parent at index (-1 appends). A child already in parent is moved to index.
     * Null arguments are ignored.
     */
    public static void addChildAt(ViewGroup parent, View child, int index) {
        if (parent == null || child == null) {
            return;
        }
        ViewParent current = child.getParent();
        if (current instanceof ViewGroup) {
            ((ViewGroup) current).removeView(child);
        }
        if (index < 0 || index > parent.getChildCount()) {
            parent.addView(child);
        } else {
            parent.addView(child, index);
        }
    }

    /** Appends child to parent. */
    public static void addChild(ViewGroup parent, View child) {
        addChildAt(parent, child, -1);
    }
}
