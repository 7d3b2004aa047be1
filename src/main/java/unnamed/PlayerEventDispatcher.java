package unnamed;

import com.alibaba.android.uc.service.media.service.IMediaStateChangeListener;
import com.calteno.open.feeds.model.api.bean.carddata.Article;
import com.calteno.open.mediacore.interfaces.IState;

/**
 * Shared behaviour of IMediaStateChangeListener for listeners that follow only some playback
 * events. A listener hands the events it does not follow to these methods, which leave its state
 * as it is: the media service keeps the player state itself, so nothing is lost by ignoring them.
 */
public final class PlayerEventDispatcher {

    private PlayerEventDispatcher() {
    }

    public static void onPlayStateChange(IMediaStateChangeListener listener, IState oldState, IState newState) {
        // Not followed by this listener.
    }

    public static void onPlayerPositionListener(IMediaStateChangeListener listener, int position, int duration) {
        // Not followed by this listener.
    }

    public static void onRealPlayPositionListener(IMediaStateChangeListener listener, long realPosition, long totalDuration) {
        // Not followed by this listener.
    }

    public static void onNewPlay(IMediaStateChangeListener listener, Article article) {
        // Not followed by this listener.
    }

    public static void onRelease(IMediaStateChangeListener listener) {
        // Not followed by this listener.
    }

    public static void dispatchPlayStateChange(IMediaStateChangeListener listener, IState oldState, IState newState) {
        onPlayStateChange(listener, oldState, newState);
    }

    public static void dispatchPlayerPosition(IMediaStateChangeListener listener, int position, int duration) {
        onPlayerPositionListener(listener, position, duration);
    }

    public static void dispatchRealPlayPosition(IMediaStateChangeListener listener, long realPosition, long totalDuration) {
        onRealPlayPositionListener(listener, realPosition, totalDuration);
    }

    public static void dispatchNewPlay(IMediaStateChangeListener listener, Article article) {
        onNewPlay(listener, article);
    }
}
