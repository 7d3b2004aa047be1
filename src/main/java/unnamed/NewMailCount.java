package unnamed;

import java.util.HashMap;
import java.util.Map;

/**
 * New mail of one account, counted per folder id: confirmed holds counts of folders already
 * synced, pending the counts a push announced for folders not yet synced.
 */
public class NewMailCount {

    public final Map<Long, Long> confirmed = new HashMap<Long, Long>();

    public final Map<Long, Long> pending = new HashMap<Long, Long>();

    /**
     * All new mails of the account, confirmed and pending.
     */
    public long getNewMailCount() {
        long total = 0;
        for (Long count : confirmed.values()) {
            if (count != null) {
                total += count;
            }
        }
        for (Long count : pending.values()) {
            if (count != null) {
                total += count;
            }
        }
        return total;
    }

    /** Folders a push announced new mail in without a number (shown as a dot). */
    public long getNewMailDotCount() {
        long dots = 0;
        for (Long count : pending.values()) {
            if (count == null || count <= 0) {
                dots++;
            }
        }
        return dots;
    }
}
