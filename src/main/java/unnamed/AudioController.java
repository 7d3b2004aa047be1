package unnamed;

import android.text.TextUtils;

import com.alibaba.android.ding.widget.VoicePlayView;

/**
 * The one voice message of the reminder screens that is playing: the view playing it, its message
 * id and the play position. Starting another message resets the previous view; leaving a screen
 * stops whatever plays.
 */
public final class AudioController {

    private static final AudioController INSTANCE = new AudioController();

    public VoicePlayView currentView;
    public String currentMessageId = "";
    public int progress;

    private AudioController() {
    }

    public static AudioController getInstance() {
        return INSTANCE;
    }

    public boolean isPlaying(String messageId) {
        return currentView != null && !TextUtils.isEmpty(messageId) && messageId.equals(currentMessageId);
    }

    /** Stops the playing message and forgets it. */
    public void stop() {
        VoicePlayView view = currentView;
        currentView = null;
        currentMessageId = "";
        progress = 0;
        if (view != null) {
            view.reset();
        }
    }

    /** Stops playback; called when the screen that owns the players goes away. */
    public void release() {
        stop();
    }
}
