package unnamed;

import com.alibaba.wukong.im.Message;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds every "@me" message found by the last scan, newest first, while the page is open, so
 * later pages are served without scanning the conversations again.
 */
public final class AtMeDataCache {

    private static final AtMeDataCache INSTANCE = new AtMeDataCache();

    private final List<Message> messages = new ArrayList<>();

    private AtMeDataCache() {
    }

    public static AtMeDataCache getInstance() {
        return INSTANCE;
    }

    public synchronized void set(List<Message> found) {
        messages.clear();
        if (found != null) {
            messages.addAll(found);
        }
    }

    /** Up to count messages starting at offset (a copy). */
    public synchronized List<Message> page(int offset, int count) {
        List<Message> page = new ArrayList<>();
        for (int i = offset; i < messages.size() && page.size() < count; i++) {
            page.add(messages.get(i));
        }
        return page;
    }

    public synchronized int size() {
        return messages.size();
    }

    public synchronized void remove(long messageId) {
        for (int i = messages.size() - 1; i >= 0; i--) {
            if (messages.get(i).messageId() == messageId) {
                messages.remove(i);
            }
        }
    }

    public synchronized void clear() {
        messages.clear();
    }
}
