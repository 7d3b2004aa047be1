package unnamed;

import android.view.MenuItem;

/**
 * Listens for an action view's menu item being collapsed.
 */
public final class MenuItemHelper {

    private MenuItemHelper() {
    }

    public interface OnActionCollapseListener {
        /** The item's action view is collapsing; true lets it collapse. */
        boolean onCollapse();
    }

    public static void setOnActionCollapseListener(MenuItem item, final OnActionCollapseListener listener) {
        item.setOnActionExpandListener(new MenuItem.OnActionExpandListener() {
            @Override
            public boolean onMenuItemActionExpand(MenuItem menuItem) {
                return true;
            }

            @Override
            public boolean onMenuItemActionCollapse(MenuItem menuItem) {
                return listener.onCollapse();
            }
        });
    }
}
