package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * The selection a contact search page works with: single or multiple choice, the chosen items
 * and the items that may not be unchecked. Changing the selection tells every registered listener
 * (the search pages that show the same selection).
 */
public class ContactChooser {

    public static final int MODE_SINGLE = 1;
    public static final int MODE_MULTIPLE = 2;
    public static final int MODE_DEFAULT = MODE_MULTIPLE;
    public static final int DEFAULT_MODE = MODE_DEFAULT;

    /** Told the selected and the fixed (not uncheckable) lists whenever the selection changes. */
    public interface ChooseListener {
        void onChooseChanged(Object selectedList, Object unCheckableList);
    }

    /** The same notice under the name other pages use. */
    public interface OnSelectionChangedListener {
        void onSelectionChanged(Object selectedList, Object unCheckableList);
    }

    /** The same notice under the name other pages use. */
    public interface SelectionListener {
        void onSelectionChanged(Object selectedList, Object unCheckableList);
    }

    public int mode;
    public List<Object> selectedList = new ArrayList<>();
    public List<Object> unCheckableList = new ArrayList<>();
    private final List<Object> listeners = new ArrayList<>();

    public ContactChooser() {
        this(MODE_DEFAULT);
    }

    public ContactChooser(int mode) {
        this.mode = mode;
    }

    public void addListener(Object listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(Object listener) {
        listeners.remove(listener);
    }

    public void setSelection(List<?> selected, List<?> unCheckable) {
        selectedList = selected == null ? new ArrayList<>() : new ArrayList<Object>(selected);
        unCheckableList = unCheckable == null ? new ArrayList<>() : new ArrayList<Object>(unCheckable);
        notifyChanged();
    }

    /** Adds or removes one item in multiple mode, or makes it the only item in single mode. */
    public void toggle(Object item) {
        if (item == null || unCheckableList.contains(item)) {
            return;
        }
        if (mode == MODE_SINGLE) {
            selectedList.clear();
            selectedList.add(item);
        } else if (!selectedList.remove(item)) {
            selectedList.add(item);
        }
        notifyChanged();
    }

    public void notifyChanged() {
        for (Object listener : new ArrayList<>(listeners)) {
            if (listener instanceof ChooseListener) {
                ((ChooseListener) listener).onChooseChanged(selectedList, unCheckableList);
            } else if (listener instanceof OnSelectionChangedListener) {
                ((OnSelectionChangedListener) listener).onSelectionChanged(selectedList, unCheckableList);
            } else if (listener instanceof SelectionListener) {
                ((SelectionListener) listener).onSelectionChanged(selectedList, unCheckableList);
            }
        }
    }
}
