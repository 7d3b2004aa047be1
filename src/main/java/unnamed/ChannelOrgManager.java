/*
 * Holds the org channels in one process-wide list, with at most one entry per orgId. put replaces
 * by orgId, and the three lookups scan the list linearly for orgId, corpId or conversation id,
 * returning the first match or null. Every method synchronizes on the single instance, so lookups
 * never see a half-done replace.
 */
package unnamed;

import android.text.TextUtils;

import com.alibaba.android.dingtalkim.channelsource.model.ChannelOrgModel;

import java.util.ArrayList;
import java.util.List;

/** The org channels the user follows, as the server last told them. */
public final class ChannelOrgManager {

    private static final ChannelOrgManager INSTANCE = new ChannelOrgManager();

    private final List<ChannelOrgModel> orgs = new ArrayList<>();

    private ChannelOrgManager() {
    }

    public static ChannelOrgManager getInstance() {
        return INSTANCE;
    }

    /** keeps the org, replacing an older record of it */
    public synchronized void put(ChannelOrgModel org) {
        // Removing before adding keeps one record per orgId and moves the updated org to the end
        // of the list.
        ChannelOrgModel old = getOrgById(org.orgId);
        if (old != null) {
            orgs.remove(old);
        }
        orgs.add(org);
    }

    public synchronized ChannelOrgModel getOrgById(long orgId) {
        for (ChannelOrgModel org : orgs) {
            if (org.orgId == orgId) {
                return org;
            }
        }
        return null;
    }

    public synchronized ChannelOrgModel getOrgByCorpId(String corpId) {
        for (ChannelOrgModel org : orgs) {
            // An empty or null corpId matches nothing, so orgs without a corpId are never returned
            // for it.
            if (!TextUtils.isEmpty(corpId) && corpId.equals(org.corpId)) {
                return org;
            }
        }
        return null;
    }

    /** the org whose channel chat is the conversation */
    public synchronized ChannelOrgModel getOrgByConversationId(String cid) {
        for (ChannelOrgModel org : orgs) {
            // As with corpId, an empty or null cid returns null rather than an org with a missing
            // orgCid.
            if (!TextUtils.isEmpty(cid) && cid.equals(org.orgCid)) {
                return org;
            }
        }
        return null;
    }
}
