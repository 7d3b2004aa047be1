/*
 * Callbacks the host activity implements to receive the share list's group and share clicks, each
 * with the list's space mode, and the entries chosen for sending.
 */
package com.alibaba.dingtalk.cspace.fragment;

import com.alibaba.alimei.cspace.model.DentryModel;
import com.alibaba.android.dingtalk.userbase.idl.OrgConversationModel;

import java.util.List;

public interface CSpaceShareFragmentListener {
    void onGroupItemClick(long orgId, String orgName, Long groupId, OrgConversationModel model, int spaceMode);

    void onShareItemClick(long orgId, String cid, String shareName, int spaceMode);

    void send2IM(List<DentryModel> list);
}
