/*
 * Wraps one MenuDialog at a time. show builds a fresh dialog over the given rows and routes its
 * two click callbacks to the public listener, while dismiss closes the dialog and drops it. The
 * listener is read at each click, so it may be set or replaced at any time.
 */
package unnamed;

import android.app.Activity;

import com.alibaba.android.teleconf.operation.TeleConfMenuManager;
import com.alibaba.android.teleconf.widget.MenuDialog;

import java.util.List;

/**
 * The menu of a call's audio outputs (speaker, earpiece, Bluetooth headset): the chosen row goes
 * to the listener.
 */
public final class VoiceModeMenu {

    public interface Listener {
        void onMenuClick(CharSequence[] menuItems, int holder);

        void onItemClick(int which);
    }

    private final Activity activity;
    private MenuDialog dialog;
    public Listener listener;

    public VoiceModeMenu(Activity activity) {
        this.activity = activity;
    }

    /** A row with its name and its icon (an icon font glyph). */
    public static MenuDialog.MenuWrapper createMenuItem(String name, String icon) {
        // Both ids are zero; the listener learns which row was chosen only by its position in the
        // list passed to show.
        MenuDialog.MenuWrapper item = new MenuDialog.MenuWrapper(0, 0);
        item.setMenuName(name);
        item.setTitle(icon);
        return item;
    }

    public void show(String title, List<MenuDialog.MenuWrapper> items) {
        // Closes any dialog still open, so only one menu shows at a time.
        dismiss();
        dialog = new MenuDialog(activity, new TeleConfMenuManager.OnMenuClickListener() {
            @Override
            public void onMenuClick(CharSequence[] menuItems, int position) {
                if (listener != null) {
                    listener.onMenuClick(menuItems, position);
                }
            }

            @Override
            public void onMenuClick(int position) {
                if (listener != null) {
                    listener.onItemClick(position);
                }
                // A row click closes the menu after the listener runs; the other callback leaves
                // the menu open.
                dismiss();
            }
        });
        dialog.setTitle(title).setMenus(items);
        dialog.show();
    }

    public void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        // Cleared even when the dialog was not showing, so the next show or dismiss starts from no
        // dialog.
        dialog = null;
    }
}
