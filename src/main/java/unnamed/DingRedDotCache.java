package unnamed;

/**
 * The last unread ding and comment counts of the current user, kept in the preferences so the
 * ding tab badge shows at once after a restart. Every count change of the ding data service is
 * written through.
 */
public final class DingRedDotCache {

    private static final String KEY_DINGS = "ding_red_dot_dings_";
    private static final String KEY_COMMENTS = "ding_red_dot_comments_";

    private static volatile DingRedDotCache sInstance;

    private DingRedDotCache() {
        DingService service = DingService.getInstance();
        service.addUnconfirmedCountListener((ValueNotifier.Listener<Integer>) value -> save(KEY_DINGS, value));
        service.addCommentRemindCountListener((ValueNotifier.Listener<Integer>) value -> save(KEY_COMMENTS, value));
    }

    public static DingRedDotCache getInstance() {
        if (sInstance == null) {
            synchronized (DingRedDotCache.class) {
                if (sInstance == null) {
                    sInstance = new DingRedDotCache();
                }
            }
        }
        return sInstance;
    }

    private static String key(String prefix) {
        return prefix + AccountManager.getInstance().getCurrentUid();
    }

    private static void save(String prefix, Integer value) {
        PreferenceHelper.putLong(key(prefix), value != null ? value : 0);
    }

    /** The saved unread ding count, -1 when none is saved for the current user. */
    public int getUnreadDingCount() {
        return (int) PreferenceHelper.getLong(key(KEY_DINGS), -1L);
    }

    /** The saved unread comment count, -1 when none is saved for the current user. */
    public int getUnreadCommentCount() {
        return (int) PreferenceHelper.getLong(key(KEY_COMMENTS), -1L);
    }

    /** True when no counts are saved for the current user (or they are unusable), so they must be synced. */
    public boolean isLocalNotExistsOrInvalid() {
        return AccountManager.getInstance().getCurrentUid() <= 0L
                || getUnreadDingCount() < 0 || getUnreadCommentCount() < 0;
    }
}
