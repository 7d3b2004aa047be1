package unnamed;

import com.alibaba.dingtalk.oabase.models.OrgMicroAPPObject;

import java.util.List;

/**
 * The work tab's view of the orgs' app lists: which org the tab shows (-1 when none yet), each
 * org's micro-app model, and the unread counts of the apps' conversations.
 */
public interface OAConfigStore {

    long getCurrentOrgId();

    void setCurrentOrgId(long orgId);

    OrgMicroAPPObject getOrgMicroApp(long orgId);

    List<OrgMicroAPPObject> getOrgMicroApps();

    boolean isMicroAppConversation(String cid);

    void updateUnreadCount(String cid, int count);
}
