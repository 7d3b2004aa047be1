package unnamed;

import java.util.List;

/**
 * The people (or departments) picked on a picker, in the order picked, and those that may not change.
 * People are the same when their uids are.
 */
public interface SelectionCollector<T> {

    /** Picked before the page opened; the listener is not told. */
    void preselect(List<T> users);

    /** Shown but not to be changed. */
    void predisable(List<T> users);

    boolean isSelected(T user);

    boolean isDisabled(T user);

    /** Picks the person if the listener agrees. */
    void addSelected(T user);

    /** Turns the person's state over (picked to dropped and back), telling the listener when notify. */
    void setSelected(Object user, boolean notify);

    List<T> getSelected();

    long[] getSelectedIds();
}
