package unnamed;

/**
 * A member entered or left the VoIP conference: the screen is told, and one who left is shown out.
 */
public final class ConfListeners$1 implements ConfEventBus.Listener {

    private final ConfListeners listeners;

    public ConfListeners$1(ConfListeners listeners) {
        this.listeners = listeners;
    }

    @Override
    public void onEvent(ConfEvent event, Object data) {
        if (!(data instanceof Long) || (event != ConfEvent.MEMBER_ENTERED && event != ConfEvent.MEMBER_LEFT)) {
            return;
        }
        long uid = (Long) data;
        boolean enter = event == ConfEvent.MEMBER_ENTERED;
        listeners.activity.onUserEnterOrLeave(enter, uid);
        if (!enter && listeners.adapter.containsUser(uid)) {
            listeners.adapter.setStatus(uid, ConfAvatar.STATUS_OUT, true);
        }
    }
}
