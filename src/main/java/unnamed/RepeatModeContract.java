package unnamed;

import android.content.Intent;

import com.alibaba.android.calendar.base.interfaces.RepeatFrequency;
import com.alibaba.android.ding.widget.select.SingleSelectedView;

import java.io.Serializable;
import java.util.List;

/** Screen contract of the repeat-frequency picker (DingSelectRepeatModeActivity). */
public final class RepeatModeContract {

    private RepeatModeContract() {
    }

    public interface Presenter {
        /** Reads the current frequency and menu seed from the start intent and fills the view. */
        void init(Intent intent);

        void selectRepeatMode(Serializable frequency);

        void setDeadline(long deadlineMillis);

        /** The chosen end date of the repetition, or 0 for none. */
        long getDeadline();

        /** Hands the choice back through {@link ViewCallback#submitResult(long, long)}. */
        void submit();
    }

    public interface ViewCallback {
        void showRepeatFrequency(RepeatFrequency repeatFrequency);

        void showFrequencyList(List<SingleSelectedView.SelectItem> list);

        void submitResult(long menuSeed, long deadlineMillis);

        void showDeadline(String text);

        void setDeadlineVisible(boolean visible);
    }
}
