package unnamed;

import com.alibaba.android.teleconf.operation.BaseFloatingManager;

/**
 * Which floating window a conference (phone or VoIP) wants while its running page is away: the
 * conference's, while a conference runs. (Drawing over other apps is a host; the window's state
 * is kept here.)
 */
public final class ConfFloatingController extends BaseFloatingManager {

    private static final ConfFloatingController INSTANCE = new ConfFloatingController();

    /** Told when the window is tapped; the VoIP conference's presenter while its screen shows. */
    private FloatingCallbacks.Listener floatingListener;

    private ConfFloatingController() {
    }

    public static ConfFloatingController getInstance() {
        return INSTANCE;
    }

    /** Shows the conference's floating window while a conference runs. */
    public void showFloating() {
        if (ConferenceManager.getInstance().isConferenceRunning()) {
            startShowFloating(FloatingType.FLOATING_CONF);
        }
    }

    /** The call page's audio focus listener goes on hearing focus changes while the window stands for the page. */
    public void setFocusListener(AudioFocusHelper.FocusListener listener) {
        if (listener != null) {
            AudioFocusRegistry.register(listener);
        }
    }

    public void setFloatingListener(FloatingCallbacks.Listener listener) {
        floatingListener = listener;
    }

    @Override
    public void showFloating(FloatingType floatingType) {
        startShowFloating(floatingType);
    }

    @Override
    public void hideFloating(FloatingType floatingType) {
        stopShowFloating(floatingType);
    }

    @Override
    public boolean isFloatingValid() {
        return showingType != FloatingType.FLOATING_UNKNOWN;
    }
}
