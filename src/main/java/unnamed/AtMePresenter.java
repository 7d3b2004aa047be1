/*
 * Collects the messages that mention the current user and pages them out to the view.
 * loadFirstPage raises a generation counter and lists up to MAX_CONVERSATIONS conversations; scan
 * then asks each non-null one for its latest messages and filters them with mentionsUser into one
 * shared list. The last conversation callback posts finishScan, which drops the result if a newer
 * load or release came since. Otherwise finishScan sorts newest first, stores every mention in
 * AtMeDataCache and copies the first page into the presenter's list. loadMore later takes further
 * pages from that cache, and release stops all pending callbacks from touching the view.
 */
package unnamed;

import android.app.Activity;

import com.alibaba.android.dingtalk.userbase.UserEngine;
import com.alibaba.wukong.Callback;
import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.ConversationService;
import com.alibaba.wukong.im.IMEngine;
import com.alibaba.wukong.im.Message;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/**
 * Finds the messages that mention the current user: it scans the latest messages of the user's
 * recent conversations, keeps the mentions of others (by name or @all), newest first, and hands
 * them to the page a page at a time.
 */
public class AtMePresenter implements AtMeContract.Presenter {

    /**
     * Used for the first page in finishScan and for each later page in loadMore.
     */
    static final int PAGE_SIZE = 20;
    /** how many recent conversations are scanned */
    static final int MAX_CONVERSATIONS = 100;
    /** how many of the latest messages of each conversation are scanned */
    static final int MESSAGES_PER_CONVERSATION = 100;

    private final Activity activity;
    private AtMeContract.View view;
    /**
     * Cleared and refilled in place, never replaced, so a view holding the list from getMessages
     * sees every change.
     */
    private final List<Message> messages = new ArrayList<>();
    /**
     * Raised by each loadFirstPage and by release; callbacks keep the value they started with and
     * act only while it is still current. Example: load (1), load again (2), then scan 1 finishes:
     * finishScan returns at once.
     */
    private int loadGeneration;

    public AtMePresenter(Activity activity, AtMeContract.View view) {
        this.activity = activity;
        this.view = view;
        if (view != null) {
            view.setPresenter(this);
        }
    }

    private boolean viewValid() {
        return view != null && view.isContextValid();
    }

    @Override
    public List<Message> getMessages() {
        return messages;
    }

    @Override
    public void loadFirstPage() {
        final int generation = ++loadGeneration;
        AtMeTracker.getInstance().setTracking(true);
        if (viewValid()) {
            view.showLoading();
        }
        IMEngine.getIMService(ConversationService.class).listConversations(new Callback<List<Conversation>>() {
            @Override
            public void onSuccess(List<Conversation> conversations) {
                scan(generation, conversations);
            }

            @Override
            public void onException(String code, String reason) {
                // Only the failure of the current load reaches the view.
                if (generation == loadGeneration && viewValid()) {
                    view.hideLoading();
                    view.showLoadFailure(code, reason);
                }
            }

            @Override
            public void onProgress(List<Conversation> data, int progress) {
            }
        }, 0, MAX_CONVERSATIONS);
    }

    private void scan(final int generation, List<Conversation> conversations) {
        // Null conversations are dropped here so the pending count below equals the number of
        // callbacks that will arrive.
        final List<Conversation> targets = new ArrayList<>();
        if (conversations != null) {
            for (Conversation conversation : conversations) {
                if (conversation != null) {
                    targets.add(conversation);
                }
            }
        }
        final List<Message> found = new ArrayList<>();
        // Nothing to scan: finishScan runs at once, on this thread, with an empty list, so the
        // view gets an empty page and no more.
        if (targets.isEmpty()) {
            finishScan(generation, found);
            return;
        }
        // A one-element array so the anonymous callbacks can share the count. Each callback lowers
        // it once, on success or failure; the one that reaches 0 is the last. Example: 3
        // conversations give 3, 2, 1, 0, and only the third to finish posts finishScan.
        final int[] pending = {targets.size()};
        final long currentUid = UserEngine.getInstance().getCurrentUid();
        for (Conversation conversation : targets) {
            conversation.listPreviousMessages(null, MESSAGES_PER_CONVERSATION, new Callback<List<Message>>() {
                @Override
                public void onSuccess(List<Message> list) {
                    // Callbacks of different conversations may arrive on different threads, so
                    // additions to found are serialized on the list itself.
                    synchronized (found) {
                        if (list != null) {
                            for (Message message : list) {
                                if (mentionsUser(message, currentUid)) {
                                    found.add(message);
                                }
                            }
                        }
                    }
                    done();
                }

                @Override
                public void onException(String code, String reason) {
                    done();
                }

                @Override
                public void onProgress(List<Message> data, int progress) {
                }

                private void done() {
                    boolean last;
                    synchronized (pending) {
                        last = --pending[0] == 0;
                    }
                    if (last) {
                        // The sort, cache update and view calls run in the posted Runnable, not
                        // inside the callback of the last conversation.
                        MainHandler.getInstance().post(new Runnable() {
                            @Override
                            public void run() {
                                finishScan(generation, found);
                            }
                        });
                    }
                }
            });
        }
    }

    /** A mention of the user (by name or @all) written by someone else and not recalled. */
    static boolean mentionsUser(Message message, long uid) {
        // These checks come before the @all check, so the user's own @all messages are excluded
        // too.
        if (message == null || message.senderId() == uid || message.recallStatus() == 1) {
            return false;
        }
        if (message.isAtAll()) {
            return true;
        }
        Map<Long, String> atOpenIds = message.atOpenIds();
        // The map is keyed by the mentioned users' ids; a null map means nobody was named.
        return atOpenIds != null && atOpenIds.containsKey(uid);
    }

    private void finishScan(int generation, List<Message> found) {
        if (generation != loadGeneration) {
            return;
        }
        Collections.sort(found, new Comparator<Message>() {
            @Override
            public int compare(Message a, Message b) {
                // Descending by createdAt: times 100, 300, 200 come out as 300, 200, 100.
                return Long.compare(b.createdAt(), a.createdAt());
            }
        });
        AtMeDataCache cache = AtMeDataCache.getInstance();
        cache.set(found);
        messages.clear();
        messages.addAll(cache.page(0, PAGE_SIZE));
        // The presenter's list is filled even when the view is gone, so getMessages stays
        // consistent with the cache.
        if (!viewValid()) {
            return;
        }
        view.hideLoading();
        view.onMessagesLoaded(firstReadId(found));
        // Example: 45 mentions found, 20 shown, so there is more.
        view.setHasMore(cache.size() > messages.size());
    }

    /** id of the newest mention that was already read, 0 when all are unread */
    private static long firstReadId(List<Message> found) {
        // found is already sorted newest first, so the first read message met is the newest read
        // one.
        for (Message message : found) {
            if (message.isRead()) {
                return message.messageId();
            }
        }
        return 0;
    }

    @Override
    public void loadMore() {
        AtMeDataCache cache = AtMeDataCache.getInstance();
        // The offset is the number shown so far. Example with 45 cached: shown 20 gives items 20
        // to 39; shown 40 gives the last 5, and hasMore turns false.
        List<Message> page = cache.page(messages.size(), PAGE_SIZE);
        if (page.isEmpty()) {
            if (viewValid()) {
                view.setHasMore(false);
            }
            return;
        }
        messages.addAll(page);
        if (viewValid()) {
            view.appendMessages(page);
            view.setHasMore(cache.size() > messages.size());
        }
    }

    @Override
    public void release() {
        // Raising the generation makes every scan or conversation listing still in flight ignore
        // its result.
        loadGeneration++;
        view = null;
    }
}
