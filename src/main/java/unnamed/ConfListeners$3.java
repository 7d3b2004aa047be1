package unnamed;

/**
 * The VoIP conference ended (by the server or another member's end): the screen ends with the
 * event's code.
 */
public final class ConfListeners$3 implements ConfEventBus.Listener {

    private final ConfListeners listeners;

    public ConfListeners$3(ConfListeners listeners) {
        this.listeners = listeners;
    }

    @Override
    public void onEvent(ConfEvent event, Object data) {
        if (event == ConfEvent.ENDED && listeners.activity.isActivityActive()) {
            int code = data instanceof Integer ? (Integer) data : 200;
            listeners.activity.onConfEnded(ConfSession.getInstance().getUuid(), code, false);
        }
    }
}
