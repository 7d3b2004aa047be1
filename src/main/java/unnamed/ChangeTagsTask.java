/*
 * Sends the account's queued tag additions and removals in one call. Both queues are read, with a
 * null queue treated as empty, and each is grouped into an item-id-to-tag-list map. Both maps go
 * to the mail service together, and the changes of both queues are deleted only after the wait on
 * the call succeeds; on failure they all stay queued.
 */
package unnamed;

import com.alibaba.alimei.restfulapi.service.RpcCallback;
import com.alibaba.alimei.sdk.db.mail.entry.MessageSync;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Sends the tags the user added to or removed from mails locally to the server, then drops them
 * from the queue.
 */
public class ChangeTagsTask extends MailTask {

    public ChangeTagsTask(String accountName, long accountId) {
        super(accountName, accountId);
    }

    /**
     * Groups the changes by item id and keeps each tag once per item; for example (m1, red), (m1,
     * red), (m1, blue) give {m1=[red, blue]}, in the order each tag first appears.
     */
    private static void collect(List<MessageSync> changes, Map<String, List<String>> map) {
        for (MessageSync change : changes) {
            List<String> tags = map.get(change.itemId);
            if (tags == null) {
                tags = new ArrayList<String>();
                map.put(change.itemId, tags);
            }
            if (!tags.contains(change.data)) {
                tags.add(change.data);
            }
        }
    }

    @Override
    protected boolean execute() {
        if (!resolveAccount()) {
            return false;
        }
        List<MessageSync> added = pendingChanges(MessageSync.SyncType.MailAddTag);
        List<MessageSync> removed = pendingChanges(MessageSync.SyncType.MailRemoveTag);
        // Null lists are replaced so the empty check and the removal loops below need no null
        // checks.
        if (added == null) {
            added = new ArrayList<MessageSync>();
        }
        if (removed == null) {
            removed = new ArrayList<MessageSync>();
        }
        if (added.isEmpty() && removed.isEmpty()) {
            return true;
        }
        Map<String, List<String>> addMap = new HashMap<String, List<String>>();
        Map<String, List<String>> removeMap = new HashMap<String, List<String>>();
        collect(added, addMap);
        collect(removed, removeMap);
        Call<RpcCallback.Void> call = new Call<RpcCallback.Void>();
        mailService().addOrRemoveMailTags(addMap, removeMap, call);
        if (!call.await()) {
            return false;
        }
        // Removal also covers the duplicates that collect folded away, since every queued entry
        // went into the sent maps.
        for (MessageSync change : added) {
            removeChange(change);
        }
        for (MessageSync change : removed) {
            removeChange(change);
        }
        return true;
    }
}
