package unnamed;

import com.alibaba.android.dingtalk.userbase.model.UserIdentityObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Ties a member list fragment to the picker it serves: the fragment reports a user chosen (event
 * {@link #EVENT_SELECT}) or let go ({@link #EVENT_UNSELECT}) with {@link #sendEvent}; the binder
 * keeps the picker's selection and hands it, with the users that can't be chosen, to the
 * fragment's {@link SelectionListener}.
 */
public class ChooseBinder {
    public static final int MODE_SINGLE = 1;
    public static final int MODE_MULTI = 2;
    public static final int EVENT_SELECT = 1001;
    public static final int EVENT_UNSELECT = 1002;

    public int mode;
    public final List<UserIdentityObject> selected = new ArrayList<UserIdentityObject>();
    public final List<UserIdentityObject> uncheckable = new ArrayList<UserIdentityObject>();
    private SelectionListener listener;

    public ChooseBinder(int mode) {
        this.mode = mode;
    }

    public void setSelectionListener(SelectionListener listener) {
        this.listener = listener;
        notifySelection();
    }

    public void sendEvent(int event, Object param) {
        if (!(param instanceof UserIdentityObject)) {
            return;
        }
        UserIdentityObject user = (UserIdentityObject) param;
        if (event == EVENT_SELECT && !selected.contains(user) && !uncheckable.contains(user)) {
            if (mode != MODE_MULTI) {
                selected.clear();
            }
            selected.add(user);
        } else if (event == EVENT_UNSELECT) {
            selected.remove(user);
        } else {
            return;
        }
        notifySelection();
    }

    private void notifySelection() {
        if (listener != null) {
            listener.onSelectionChanged(new ArrayList<UserIdentityObject>(selected),
                    new ArrayList<UserIdentityObject>(uncheckable));
        }
    }

    public interface SelectionListener {
        /** The picker's selection (a List of UserIdentityObject) and the users that can't be chosen. */
        void onSelectionChanged(Object selected, Object uncheckable);
    }
}
