package unnamed;

import android.content.Context;

/** One row of an action sheet: its kind, title and description, shown and enabled or not. */
public class ActionItem {
    private final Context context;
    public ShareItemType type;
    public CharSequence title;
    public CharSequence description;
    public boolean visible = true;
    public boolean enabled = true;

    public ActionItem(Context context) {
        this.context = context;
    }

    public ActionItem setTitle(int resId) {
        title = context.getString(resId);
        return this;
    }

    public ActionItem setDescription(int resId) {
        description = context.getString(resId);
        return this;
    }
}
