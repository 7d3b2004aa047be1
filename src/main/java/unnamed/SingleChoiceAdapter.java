/*
 * Keeps one selection as both a position and a value and binds the items supplied through
 * BaseChoiceAdapter. The constructor installs the click listener on the ListView, so selection by
 * tap runs through onItemClick. That path maps the list position to an adapter index, lets the
 * listener veto, then calls setSelectedPosition. setSelectedPosition stores the selection, works
 * out the value, redraws and notifies the listener. bindView sets the checked state on the root,
 * the title and any checkbox view.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Checkable;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Arrays;

/**
 * Single-choice list: each row shows its item's title (android:id/text1) and is checked when it
 * is the selected one; tapping a row selects it unless the listener refuses. selectedValue is
 * the selected ChoiceItem's id (else its position).
 */
public class SingleChoiceAdapter<T> extends BaseChoiceAdapter {

    /** Hears selections and may refuse them. */
    public interface OnChoiceListener {

        void onChoiceSelected(int which, Object selectedValue);

        /** True to keep the user from selecting newItem. */
        boolean canSelectItem(ChoiceData itemChoiceData, Object newItem);
    }

    /**
     * When null, every tap selects.
     */
    public OnChoiceListener listener;

    /**
     * -1 means nothing is selected. It changes only through setSelectedPosition, and only to an
     * in-range index.
     */
    public int selectedPosition = -1;

    /**
     * The ChoiceItem's id, or the position for other items; for example, plain strings at position
     * 2 give 2.
     */
    public int selectedValue = -1;

    public SingleChoiceAdapter(Context context, int layoutId, final ListView listView) {
        super(context, layoutId);
        if (listView != null) {
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // List positions include header views. For example, one header and position 3
                    // give index 2. Footer taps fall outside the range check below.
                    int index = position - listView.getHeaderViewsCount();
                    if (index < 0 || index >= getCount()) {
                        return;
                    }
                    Object item = getItemAt(index);
                    // The veto is asked only when the tapped view's tag is a ChoiceData; any other
                    // tag selects straight away.
                    Object tag = view.getTag();
                    if (listener != null && tag instanceof ChoiceData
                            && listener.canSelectItem((ChoiceData) tag, item)) {
                        // True from canSelectItem means refuse, so the current selection stays and
                        // no callback fires.
                        return;
                    }
                    setSelectedPosition(index);
                }
            });
        }
    }

    public void setItems(T[] array) {
        // A null array is passed on as a null list.
        setItems(array == null ? null : Arrays.asList(array));
    }

    public void setSelectedPosition(int position) {
        // An out-of-range position is ignored: the old selection stays and no callback fires.
        if (position < 0 || position >= getCount()) {
            return;
        }
        selectedPosition = position;
        Object item = getItemAt(position);
        selectedValue = item instanceof ChoiceItem ? ((ChoiceItem) item).id : position;
        // Every accepted call redraws and notifies the listener, even when it selects the position
        // already selected.
        notifyDataSetChanged();
        if (listener != null) {
            listener.onChoiceSelected(position, selectedValue);
        }
    }

    @Override
    protected void bindView(ChoiceData holder, Object item) {
        // A row is checked when its holder's position equals selectedPosition.
        boolean checked = holder.position == selectedPosition;
        View titleView = holder.findView(android.R.id.text1);
        if (titleView == null) {
            // A row without an android:id/text1 view uses its root as the title, for example a
            // bare CheckedTextView layout.
            titleView = holder.rootView;
        }
        if (titleView instanceof TextView) {
            ((TextView) titleView).setText(item instanceof ChoiceItem ? ((ChoiceItem) item).title : String.valueOf(item));
        }
        if (holder.rootView instanceof Checkable) {
            ((Checkable) holder.rootView).setChecked(checked);
        }
        // Skipped when the title is the root, which was already set above.
        if (titleView instanceof Checkable && titleView != holder.rootView) {
            ((Checkable) titleView).setChecked(checked);
        }
        View mark = holder.findView(android.R.id.checkbox);
        if (mark instanceof Checkable) {
            ((Checkable) mark).setChecked(checked);
        } else if (mark != null) {
            // A mark that is not Checkable is shown only on the selected row; INVISIBLE keeps its
            // space.
            mark.setVisibility(checked ? View.VISIBLE : View.INVISIBLE);
        }
    }
}
