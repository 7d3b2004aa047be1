package unnamed;

import com.alibaba.android.dingtalkbase.audio.AudioFocusManager;

/**
 * The ding screens' view of the app-wide audio focus ({@link AudioFocusManager}, shared with the
 * IM voice player): players take a status (tag, type, priority) before they start. The status
 * that loses the audio to a newer one hears {@link StatusListener#onStatusChanged} with the
 * newer status; when its hold runs out (the focus manager releases it after a while) it hears
 * {@link StatusListener#onStatusRemoved} with its own status and may take it again.
 */
public final class AudioStatusManager {

    private static final AudioStatusManager INSTANCE = new AudioStatusManager();

    public interface StatusListener {
        void onStatusChanged(StatusInfo statusInfo);

        void onStatusRemoved(StatusInfo statusInfo);
    }

    public static final class StatusInfo {
        public final String tag;
        public final int type;
        public final int priority;
        public final StatusListener listener;

        public StatusInfo(String tag, int type, int priority, StatusListener listener) {
            this.tag = tag;
            this.type = type;
            this.priority = priority;
            this.listener = listener;
        }
    }

    private AudioStatusManager() {
    }

    public static AudioStatusManager getInstance() {
        return INSTANCE;
    }

    /** Whether a status of the type and priority may take the audio now (no higher one holds it). */
    public boolean canRequest(int type, int priority) {
        return AudioFocusManager.getInstance().canGetAudioFocus(type, priority);
    }

    /** Takes the audio for the status; false when a higher one holds it. */
    public boolean requestStatus(final StatusInfo info) {
        if (info == null) {
            return false;
        }
        AudioFocusManager.AudioFocusLoseListener loseListener = new AudioFocusManager.AudioFocusLoseListener() {
            @Override
            public void onAutoLost(AudioFocusManager.AudioFocusInfo audioFocusInfo) {
                if (info.listener != null) {
                    info.listener.onStatusRemoved(info);
                }
            }

            @Override
            public void onLose(AudioFocusManager.AudioFocusInfo newHolder) {
                if (info.listener != null) {
                    info.listener.onStatusChanged(new StatusInfo(newHolder.getName(), newHolder.getType(),
                            newHolder.getPriority(), null));
                }
            }
        };
        return AudioFocusManager.getInstance().requestAudioFocus(
                new AudioFocusManager.AudioFocusInfo(info.tag, info.type, info.priority, loseListener));
    }

    /** Gives up the tag's status of the type. */
    public void releaseStatus(String tag, int type) {
        AudioFocusManager.getInstance().releaseAudioFocus(tag, type);
    }
}
