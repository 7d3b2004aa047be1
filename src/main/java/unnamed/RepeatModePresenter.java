/*
 * Presenter of the repeat picker. init reads the start intent and fills the view; selectRepeatMode
 * and setDeadline change the state and refresh the view; submit reports the choice. The three
 * intent keys carry the frequency as an enum ordinal, the menu seed (only passed through to
 * submitResult) and the deadline in milliseconds, where 0 means none.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.text.format.DateFormat;

import com.alibaba.android.calendar.base.interfaces.RepeatFrequency;
import com.alibaba.android.ding.widget.select.SingleSelectedView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Holds the repeat frequency and repetition end date being picked. The list offers every
 * frequency the client knows (all but UNKNOWN); the end date only matters, and is only shown,
 * when the ding repeats.
 */
public class RepeatModePresenter implements RepeatModeContract.Presenter {

    static final String EXTRA_REPEAT_FREQUENCY = "intent_key_repeat_frequency";
    static final String EXTRA_MENU_SEED = "intent_key_menu_seed";
    static final String EXTRA_DEADLINE = "intent_key_deadline_date";

    private final RepeatModeContract.ViewCallback view;
    private RepeatFrequency frequency = RepeatFrequency.NO_REPEAT;
    private long menuSeed;
    private long deadline;

    public RepeatModePresenter(RepeatModeContract.ViewCallback view) {
        this.view = view;
    }

    @Override
    public void init(Intent intent) {
        if (intent != null) {
            int ordinal = intent.getIntExtra(EXTRA_REPEAT_FREQUENCY, RepeatFrequency.NO_REPEAT.ordinal());
            // An ordinal outside the enum leaves the frequency at its prior value, which is
            // NO_REPEAT on first use.
            if (ordinal >= 0 && ordinal < RepeatFrequency.values().length) {
                frequency = RepeatFrequency.values()[ordinal];
            }
            menuSeed = intent.getLongExtra(EXTRA_MENU_SEED, 0L);
            deadline = intent.getLongExtra(EXTRA_DEADLINE, 0L);
        }
        Context context = AppContext.getInstance().getContext();
        List<SingleSelectedView.SelectItem> items = new ArrayList<SingleSelectedView.SelectItem>();
        // Positions count only the items added, so skipping UNKNOWN leaves no gap in them.
        int position = 0;
        for (RepeatFrequency value : RepeatFrequency.values()) {
            if (value == RepeatFrequency.UNKNOWN) {
                continue;
            }
            SingleSelectedView.SelectItem item = new SingleSelectedView.SelectItem();
            item.title = context.getString(value.getTextResId());
            item.checked = value == frequency;
            item.enabled = true;
            item.visible = true;
            item.position = position++;
            item.data = value;
            items.add(item);
        }
        view.showFrequencyList(items);
        view.showRepeatFrequency(frequency);
        refreshDeadline();
    }

    @Override
    public void selectRepeatMode(Serializable selected) {
        if (selected instanceof RepeatFrequency) {
            frequency = (RepeatFrequency) selected;
            view.showRepeatFrequency(frequency);
            refreshDeadline();
        }
    }

    @Override
    public void setDeadline(long deadlineMillis) {
        // Negative input is clamped to 0, the "no end date" value: for example, -5 stores 0 and
        // the view shows an empty date.
        deadline = Math.max(0L, deadlineMillis);
        refreshDeadline();
    }

    @Override
    public long getDeadline() {
        // With no end date set, the current time is returned, so callers always get a usable date.
        return deadline > 0 ? deadline : System.currentTimeMillis();
    }

    @Override
    public void submit() {
        // A non-repeating choice reports 0 even if an end date was set before.
        view.submitResult(menuSeed, frequency == RepeatFrequency.NO_REPEAT ? 0L : deadline);
    }

    private void refreshDeadline() {
        boolean repeats = frequency != RepeatFrequency.NO_REPEAT;
        view.setDeadlineVisible(repeats);
        // Visibility and text are refreshed together after every state change.
        view.showDeadline(deadline > 0 ? DateFormat.format("yyyy-MM-dd", deadline).toString() : "");
    }
}
