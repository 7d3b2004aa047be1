package unnamed;

import android.view.MenuItem;

/** A menu item's action view closing (back on an expanded search box) handed to a listener. */
public class MenuItemUtils {

    public interface OnActionListener {
        /** True when the listener handled it: the action view then stays open. */
        boolean onAction();
    }

    public static void setOnActionListener(MenuItem item, final OnActionListener listener) {
        item.setOnActionExpandListener(new MenuItem.OnActionExpandListener() {
            @Override
            public boolean onMenuItemActionExpand(MenuItem menuItem) {
                return true;
            }

            @Override
            public boolean onMenuItemActionCollapse(MenuItem menuItem) {
                return !listener.onAction();
            }
        });
    }
}
