package unnamed;

import android.app.Activity;
import android.content.Intent;

import java.util.List;

/** Screen contract of the remind time and remind type picker (EventSelectRemindActivity). */
public final class RemindContract {

    private RemindContract() {
    }

    public interface Presenter {
        /** Reads the offered modes, the current choice, the title and the menu seed from the intent. */
        void init(Intent intent);

        /** Hands the choice back through {@link ViewCallback#submitRemindMode(long)}. */
        void submit();
    }

    public interface ViewCallback {
        Activity getActivity();

        /** Shows the remind times (string resource ids) with the one at {@code selectedIndex} chosen. */
        void showRemindModes(int selectedIndex, List<Integer> remindModeResIds);

        void setRemindType(int remindTypeValue);

        void setRemindDisabled(boolean disabled);

        void showTitle(String title);

        void submitRemindMode(long menuSeed);
    }
}
