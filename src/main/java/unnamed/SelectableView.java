package unnamed;

import java.io.Serializable;

/** Listener form used by the repeat-frequency list of the ding screens. */
public final class SelectableView {

    private SelectableView() {
    }

    /** Told the repeat frequency (or other row data) the user picked. */
    public interface OnItemSelectedListener extends SingleSelectAdapter.OnItemSelectedListener {
        void onFrequencySelected(Serializable data);

        @Override
        default void onSelected(Serializable data) {
            onFrequencySelected(data);
        }
    }
}
