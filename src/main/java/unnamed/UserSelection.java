/*
 * Keeps a person picker's chosen users and the uids that may not be chosen; both are matched by
 * uid, not by object. preselect and predisable seed the lists without asking the listener.
 * addSelected and setSelected ask the listener's onSelect before adding, and setSelected reports
 * removals through onDeselect. Each user goes to the listener wrapped in a SelectModel of type
 * USER.
 */
package unnamed;

import com.alibaba.android.dingtalk.userbase.model.UserIdentityObject;
import com.alibaba.android.user.contact.org.model.SelectModel;

import java.util.ArrayList;
import java.util.List;

/** The {@link SelectionCollector} of a person picker, telling its {@link SelectionListener}. */
public class UserSelection implements SelectionCollector<UserIdentityObject> {

    private final SelectionListener listener;
    /**
     * Selection order; no two entries share a uid.
     */
    private final List<UserIdentityObject> selected = new ArrayList<>();
    /**
     * Uids only. A user here can still be in selected when preselect added it.
     */
    private final List<Long> disabled = new ArrayList<>();

    public UserSelection(SelectionListener listener) {
        this.listener = listener;
    }

    /**
     * Skips null entries and uids already chosen. The disabled list is not checked.
     */
    @Override
    public void preselect(List<UserIdentityObject> users) {
        if (users != null) {
            for (UserIdentityObject user : users) {
                if (user != null && !isSelected(user)) {
                    selected.add(user);
                }
            }
        }
    }

    /**
     * Adds each non-null user's uid once; a null list is ignored.
     */
    @Override
    public void predisable(List<UserIdentityObject> users) {
        if (users != null) {
            for (UserIdentityObject user : users) {
                if (user != null && !disabled.contains(user.uid)) {
                    disabled.add(user.uid);
                }
            }
        }
    }

    @Override
    public boolean isSelected(UserIdentityObject user) {
        return indexOf(user) >= 0;
    }

    @Override
    public boolean isDisabled(UserIdentityObject user) {
        return user != null && disabled.contains(user.uid);
    }

    @Override
    public void addSelected(UserIdentityObject user) {
        // A null, already chosen or disabled user is ignored without calling the listener.
        if (user == null || isSelected(user) || isDisabled(user)) {
            return;
        }
        // With no listener the user is always added. Otherwise onSelect returning false rejects
        // the user.
        if (listener == null || listener.onSelect(model(user))) {
            selected.add(user);
        }
    }

    /**
     * Toggles the item: a chosen uid is removed, any other non-disabled user is added. Anything
     * that is not a UserIdentityObject is ignored.
     */
    @Override
    public void setSelected(Object item, boolean notify) {
        if (!(item instanceof UserIdentityObject)) {
            return;
        }
        UserIdentityObject user = (UserIdentityObject) item;
        int index = indexOf(user);
        if (index >= 0) {
            UserIdentityObject removed = selected.remove(index);
            if (notify && listener != null) {
                listener.onDeselect(model(removed));
            }
        } else if (!isDisabled(user)) {
            // With notify false the listener is skipped and the user is added at once.
            if (!notify || listener == null || listener.onSelect(model(user))) {
                selected.add(user);
            }
        }
    }

    @Override
    public List<UserIdentityObject> getSelected() {
        // The live list, not a copy; changes to it change this selection.
        return selected;
    }

    @Override
    public long[] getSelectedIds() {
        long[] ids = new long[selected.size()];
        for (int i = 0; i < ids.length; i++) {
            ids[i] = selected.get(i).uid;
        }
        return ids;
    }

    /**
     * Linear search on uid; returns -1 for null or a user not chosen.
     */
    private int indexOf(UserIdentityObject user) {
        if (user != null) {
            for (int i = 0; i < selected.size(); i++) {
                if (selected.get(i).uid == user.uid) {
                    return i;
                }
            }
        }
        return -1;
    }

    static SelectModel model(UserIdentityObject user) {
        SelectModel model = new SelectModel();
        model.modelType = SelectModel.ModelType.USER;
        model.userIdentityObject = user;
        return model;
    }
}
