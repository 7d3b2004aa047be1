package unnamed;

/**
 * The ding voice recorder's view of the app-wide audio focus
 * ({@link com.alibaba.android.dingtalkbase.audio.AudioFocusManager}, shared with the IM voice
 * player and recorder). The holder that loses the focus to another owner hears
 * {@link FocusListener#onFocusChanged} with the new holder; when its hold runs out it hears
 * {@link FocusListener#onFocusRestore} with its own focus and may take it again.
 */
public final class AudioFocusManager {

    private static final AudioFocusManager INSTANCE = new AudioFocusManager();

    public interface FocusListener {
        void onFocusChanged(FocusInfo newStatus);

        void onFocusRestore(FocusInfo oldInfo);
    }

    public static final class FocusInfo {
        public final String owner;
        public final int type;
        public final int priority;
        public final FocusListener listener;

        public FocusInfo(String owner, int type, int priority, FocusListener listener) {
            this.owner = owner;
            this.type = type;
            this.priority = priority;
            this.listener = listener;
        }
    }

    private AudioFocusManager() {
    }

    public static AudioFocusManager getInstance() {
        return INSTANCE;
    }

    private static com.alibaba.android.dingtalkbase.audio.AudioFocusManager shared() {
        return com.alibaba.android.dingtalkbase.audio.AudioFocusManager.getInstance();
    }

    /** Whether a focus of the type and priority can be taken now. */
    public boolean isFocusAvailable(int type, int priority) {
        return shared().canGetAudioFocus(type, priority);
    }

    /** Takes the focus; false when a higher one holds it. */
    public boolean requestFocus(final FocusInfo info) {
        if (info == null) {
            return false;
        }
        com.alibaba.android.dingtalkbase.audio.AudioFocusManager.AudioFocusLoseListener loseListener =
                new com.alibaba.android.dingtalkbase.audio.AudioFocusManager.AudioFocusLoseListener() {
                    @Override
                    public void onAutoLost(com.alibaba.android.dingtalkbase.audio.AudioFocusManager.AudioFocusInfo own) {
                        if (info.listener != null) {
                            info.listener.onFocusRestore(info);
                        }
                    }

                    @Override
                    public void onLose(com.alibaba.android.dingtalkbase.audio.AudioFocusManager.AudioFocusInfo newHolder) {
                        if (info.listener != null) {
                            info.listener.onFocusChanged(new FocusInfo(newHolder.getName(), newHolder.getType(),
                                    newHolder.getPriority(), null));
                        }
                    }
                };
        return shared().requestAudioFocus(new com.alibaba.android.dingtalkbase.audio.AudioFocusManager.AudioFocusInfo(
                info.owner, info.type, info.priority, loseListener));
    }

    /** Gives up the owner's focus of the type. */
    public void releaseFocus(String owner, int type) {
        shared().releaseAudioFocus(owner, type);
    }
}
