/*
 * Forwards MEMBERS_PULLED events to the VoIP screen's updateMemberStatus; any other event, or data
 * that is not a List, is ignored.
 */
package unnamed;

import com.alibaba.android.teleconf.data.TeleConfMemStatusObject;

import java.util.List;

/**
 * The VoIP conference's members were pulled: the screen's grid shows their states.
 */
public final class ConfListeners$2 implements ConfEventBus.Listener {

    private final ConfListeners listeners;

    public ConfListeners$2(ConfListeners listeners) {
        this.listeners = listeners;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onEvent(ConfEvent event, Object data) {
        // The list's element type is not checked, so the cast relies on the poster sending
        // TeleConfMemStatusObject items.
        if (event == ConfEvent.MEMBERS_PULLED && data instanceof List) {
            listeners.activity.updateMemberStatus((List<TeleConfMemStatusObject>) data);
        }
    }
}
