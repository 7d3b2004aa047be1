package unnamed;

import android.app.Activity;
import android.text.TextUtils;

import com.alibaba.android.dingtalk.userbase.model.UserIdentityObject;
import com.alibaba.android.teleconf.widget.MenuDialog;

import java.util.List;

/**
 * The menu a dial pad's search result opens: a call to the person's mobile, under the person's
 * name.
 */
public final class DialogMenuHelper {

    private final Activity activity;
    private MenuDialog dialog;

    public DialogMenuHelper(Activity activity) {
        this.activity = activity;
    }

    /** The row that calls the person's mobile; the listener does the call. */
    public static MenuDialog.MenuWrapper callMenuItem(UserIdentityObject user, android.content.DialogInterface.OnClickListener listener) {
        MenuDialog.MenuWrapper item = new MenuDialog.MenuWrapper(0, R.string.and_conference_call);
        item.setMenuTips(user == null ? null : user.mobile);
        item.setOnClickListener(listener);
        return item;
    }

    /** Shows the rows under the person's name (alias first); selectable marks the chosen row. */
    public void showMenu(UserIdentityObject user, List<MenuDialog.MenuWrapper> items, boolean selectable) {
        if (!DisplayUtils.isActivityAlive(activity)) {
            return;
        }
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = new MenuDialog(activity);
        if (user != null) {
            dialog.setTitle(TextUtils.isEmpty(user.alias) ? user.nick : user.alias);
        }
        dialog.setMenus(items);
        dialog.setSelectable(selectable);
        dialog.show();
    }
}
