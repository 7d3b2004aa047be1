package unnamed;

import com.alibaba.alimei.emailcommon.mail.Message;

import java.util.Comparator;
import java.util.Date;

/**
 * Orders messages newest first: by sent date (internal date when the message has none), then by
 * numeric server uid, higher first. Messages with no date come last.
 */
public class MessageComparator implements Comparator<Message> {

    @Override
    public int compare(Message a, Message b) {
        Date da = dateOf(a);
        Date db = dateOf(b);
        if (da != null && db != null) {
            int byDate = db.compareTo(da);
            if (byDate != 0) {
                return byDate;
            }
        } else if (da != null) {
            return -1;
        } else if (db != null) {
            return 1;
        }
        return Long.compare(uidOf(b), uidOf(a));
    }

    private static Date dateOf(Message m) {
        if (m == null) {
            return null;
        }
        return m.getSentDate() != null ? m.getSentDate() : m.getInternalDate();
    }

    private static long uidOf(Message m) {
        if (m == null || m.getUid() == null) {
            return -1L;
        }
        try {
            return Long.parseLong(m.getUid());
        } catch (NumberFormatException e) {
            return -1L;
        }
    }
}
