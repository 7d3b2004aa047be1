package unnamed;

import com.alibaba.android.teleconf.activities.TeleVoipConfRunningActivity;
import com.alibaba.android.teleconf.adapters.TeleConferenceAdapter;

/**
 * The VoIP conference screen's listeners on ConfEventBus (the screen creates each one it lacks:
 * ConfListeners$1 for members entering or leaving, $2 for the pulled members, $3 for the end).
 */
public final class ConfListeners {

    final TeleVoipConfRunningActivity activity;
    final TeleConferenceAdapter adapter;
    public ConfEventBus.Listener userListener;
    public ConfEventBus.Listener memberListener;
    public ConfEventBus.Listener statusListener;

    public ConfListeners(TeleVoipConfRunningActivity activity, TeleConferenceAdapter adapter) {
        this.activity = activity;
        this.adapter = adapter;
    }
}
