package unnamed;

/**
 * Keeps the quick-ding draft text of the current user. Typing schedules {@link #reportRunnable}
 * (DingInterface.updateDraftText), which writes the pending text to the preferences; an empty
 * text clears the draft.
 */
public final class DingTextReporter {

    public static final String THREAD_GROUP = "ding_draft";
    private static final String KEY_PREFIX = "ding_quick_draft_";

    private static final DingTextReporter INSTANCE = new DingTextReporter();

    /**
     * The draft as last typed (its text null once cleared), or null when nothing was typed yet;
     * it stays after a write, so a later clear (DingInterface.updateDraftText with empty text)
     * reaches it and is written too.
     */
    public volatile PendingText pendingText;

    /** Writes the pending text. */
    public final Runnable reportRunnable = new Runnable() {
        @Override
        public void run() {
            flush();
        }
    };

    public final class PendingText {
        public volatile String text;
    }

    private DingTextReporter() {
    }

    public static DingTextReporter getInstance() {
        return INSTANCE;
    }

    private static String key() {
        return KEY_PREFIX + AccountManager.getInstance().getCurrentUid();
    }

    /** Writes the pending text, if any (writing it again changes nothing). */
    synchronized void flush() {
        PendingText pending = pendingText;
        if (pending == null) {
            return;
        }
        String text = pending.text;
        PreferenceHelper.putString(key(), text == null ? "" : text);
    }

    /** The saved draft, or null when there is none. */
    synchronized String readDraft() {
        String text = PreferenceHelper.getString(key(), null);
        return text == null || text.isEmpty() ? null : text;
    }
}
