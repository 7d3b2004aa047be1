package unnamed;

/**
 * What the server last said about sending dings today: whether the user may, and how many of
 * the day's dings are left.
 */
public class DingEntryConfig {

    /** Whether the user may send a ding today. */
    public boolean canSend = true;
    /** Dings left today; -1 while unknown. */
    public int remainCount = -1;
    /** Dings allowed a day; -1 while unknown. */
    public int totalCount = -1;
    /** When the server answered (ms), 0 before any answer. */
    public long updateTime;

    static DingEntryConfig from(CanSendDingTodayModel model) {
        DingEntryConfig config = new DingEntryConfig();
        if (model != null) {
            config.canSend = model.canSend == null || model.canSend;
            config.remainCount = model.remainCount != null ? model.remainCount : -1;
            config.totalCount = model.totalCount != null ? model.totalCount : -1;
        }
        config.updateTime = System.currentTimeMillis();
        return config;
    }
}
