package unnamed;

import com.alibaba.android.dingtalk.userbase.model.UserIdentityObject;

import java.util.List;

/**
 * The people picked on a person picker, in the order picked, and those that may not change.
 * People are the same when their uids are.
 */
public interface SelectionCollector {

    /** Picked before the page opened; the listener is not told. */
    void preselect(List<UserIdentityObject> users);

    /** Shown but not to be changed. */
    void predisable(List<UserIdentityObject> users);

    boolean isSelected(UserIdentityObject user);

    boolean isDisabled(UserIdentityObject user);

    /** Picks the person if the listener agrees. */
    void addSelected(UserIdentityObject user);

    /** Turns the person's state over (picked to dropped and back), telling the listener when notify. */
    void setSelected(Object user, boolean notify);

    List<UserIdentityObject> getSelected();

    long[] getSelectedIds();
}
