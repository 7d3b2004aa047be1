/*
 * Pushes the account's queued favorite-status changes in one call. They are read from the sync
 * queue and folded into one item-id-to-flag map, which goes to the mail service. They leave the
 * queue only once the wait on the call reports success.
 */
package unnamed;

import com.alibaba.alimei.restfulapi.response.data.itemsupdate.MailsUpdateResult;
import com.alibaba.alimei.sdk.db.mail.entry.MessageSync;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Sends the star flags the user set locally to the server, then drops them from the queue.
 */
public class ChangeFavoriteFlagTask extends MailTask {

    public ChangeFavoriteFlagTask(String accountName, long accountId) {
        super(accountName, accountId);
    }

    @Override
    protected boolean execute() {
        if (!resolveAccount()) {
            return false;
        }
        List<MessageSync> changes = pendingChanges(MessageSync.SyncType.MailFavoriteStatus);
        if (changes == null || changes.isEmpty()) {
            return true;
        }
        Map<String, Integer> map = new HashMap<String, Integer>();
        for (MessageSync change : changes) {
            // The boolean becomes 1 or 0; when one mail has several queued changes, the one later
            // in the list overwrites the earlier one in the map.
            map.put(change.itemId, change.data1 ? 1 : 0);
        }
        Call<MailsUpdateResult> call = new Call<MailsUpdateResult>() { };
        mailService().changeMailFlag(map, call);
        // On failure every change stays queued.
        if (!call.await()) {
            return false;
        }
        // Every listed change is removed, including those whose value was overwritten in the map.
        for (MessageSync change : changes) {
            removeChange(change);
        }
        return true;
    }
}
