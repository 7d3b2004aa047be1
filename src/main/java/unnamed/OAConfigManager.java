package unnamed;

import com.alibaba.dingtalk.oabase.models.OrgMicroAPPObject;

import java.util.List;

/**
 * The work tab's store: the org it shows, kept in memory (-1 until a page is loaded), over the
 * app lists and unread counts that MicroAppManager keeps.
 */
public final class OAConfigManager implements OAConfigStore {

    private static final OAConfigManager INSTANCE = new OAConfigManager();

    private volatile long currentOrgId = -1L;

    public static OAConfigStore getInstance() {
        return INSTANCE;
    }

    @Override
    public long getCurrentOrgId() {
        return currentOrgId;
    }

    @Override
    public void setCurrentOrgId(long orgId) {
        currentOrgId = orgId;
    }

    @Override
    public OrgMicroAPPObject getOrgMicroApp(long orgId) {
        return MicroAppManager.getInstance().getOrgApp(orgId);
    }

    @Override
    public List<OrgMicroAPPObject> getOrgMicroApps() {
        return MicroAppManager.getInstance().listOrgApps();
    }

    /** Whether cid is the conversation of an org's apps. */
    @Override
    public boolean isMicroAppConversation(String cid) {
        return MicroAppManager.getInstance().isCidBound(cid);
    }

    @Override
    public void updateUnreadCount(String cid, int count) {
        MicroAppManager.getInstance().updateUnreadCount(cid, count);
    }
}
