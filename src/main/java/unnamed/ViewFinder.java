/*
 * Null-tolerant view helpers. Given a null view, activity or context, each method either does
 * nothing or returns a neutral value such as null, 0 or the unscaled dp. find, findById,
 * setViewEnabled and dp only delegate to findView, setEnabled and dp2px. The enabled and activated
 * setters walk the whole subtree.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

/**
 * View helpers of the mail screens: typed findViewById on activities and views, visibility and
 * enabled state of a view and its children, grid metrics and sizes in pixels.
 */
public final class ViewFinder {

    private ViewFinder() {
    }

    @SuppressWarnings("unchecked")
    public static <T extends View> T findView(Activity activity, int id) {
        // The cast is unchecked and T is picked by the caller. A view of another type fails with
        // ClassCastException where the result is assigned, not here.
        return activity == null ? null : (T) activity.findViewById(id);
    }

    @SuppressWarnings("unchecked")
    public static <T extends View> T findView(View root, int id) {
        return root == null ? null : (T) root.findViewById(id);
    }

    public static <T extends View> T find(Activity activity, int id) {
        return findView(activity, id);
    }

    public static <T extends View> T find(View root, int id) {
        return findView(root, id);
    }

    public static <T extends View> T findById(View root, int id) {
        return findView(root, id);
    }

    public static void setVisible(View view, boolean visible) {
        if (view != null) {
            // Hiding uses GONE, so a hidden view also gives up its space in the layout.
            view.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Sets enabled on the view and, for a group, on all its descendants.
     */
    public static void setEnabled(View view, boolean enabled) {
        if (view == null) {
            return;
        }
        view.setEnabled(enabled);
        // The group is set before its children, and recursion reaches every descendant depth
        // first.
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                setEnabled(group.getChildAt(i), enabled);
            }
        }
    }

    public static void setViewEnabled(View view, boolean enabled) {
        setEnabled(view, enabled);
    }

    public static void setViewActivated(View view, boolean activated) {
        if (view == null) {
            return;
        }
        view.setActivated(activated);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                setViewActivated(group.getChildAt(i), activated);
            }
        }
    }

    public static int getNumColumns(GridView gridView) {
        return gridView == null ? 0 : gridView.getNumColumns();
    }

    public static int getHorizontalSpacing(GridView gridView) {
        return gridView == null ? 0 : gridView.getHorizontalSpacing();
    }

    public static int getStatusBarHeight(Context context) {
        if (context == null) {
            return 0;
        }
        // Looks up the platform dimension by name. An id of 0 means it was not found, and then 0
        // is returned.
        int resId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return resId > 0 ? context.getResources().getDimensionPixelSize(resId) : 0;
    }

    public static int dp2px(Context context, float dp) {
        if (context == null) {
            // Without a context the density is unknown, so the dp value is returned truncated, as
            // if the density were 1.
            return (int) dp;
        }
        // Adding 0.5 before truncating rounds to the nearest pixel. For example, 10dp at density
        // 2.75 gives 27.5 + 0.5, truncated to 28.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int dp(Context context, float dp) {
        return dp2px(context, dp);
    }
}
