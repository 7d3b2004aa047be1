/*
 * Receives organization change records from the SYNC_A sync channel under 11000. While the remote
 * switch st_org_change_sync_push.number_change_enable is on, it posts each record to
 * OrgMessageCenter as an OrganizationChangeObject with code 1001. init creates the single instance
 * lazily; nothing is received before it is called. Each batch is acknowledged before it is
 * inspected, so empty batches and batches arriving while the switch is off are still acknowledged.
 */
package com.alibaba.android.user.push;

import com.alibaba.aether.event.OrgMessageCenter;
import com.alibaba.android.agua.export.AguaEntry;
import com.alibaba.android.dingtalk.userbase.model.OrganizationChangeObject;
import com.alibaba.android.dingtalkbase.utils.TraceUtils;
import com.alibaba.android.user.idl.models.OrgSyncChannelModel;
import com.alibaba.wukong.sync.SyncAck;
import com.alibaba.wukong.sync.SyncDataHandler;
import com.alibaba.wukong.sync.SyncType;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

import java.util.List;

public class OrgSyncChannelHandler extends SyncDataHandler<OrgSyncChannelModel> {
    private static transient /* synthetic */ IpChange $ipChange;

    /**
     * Keeps the handler created by init referenced; volatile with synchronized init gives at most
     * one instance.
     */
    private static volatile OrgSyncChannelHandler instance;

    private OrgSyncChannelHandler() {
        super(SyncType.SYNC_A, 11000, OrgSyncChannelModel.class);
    }

    private void dispatchOrgChanges(List<OrgSyncChannelModel> models) {
        if (AndroidInstantRuntime.support($ipChange, "74673")) {
            $ipChange.ipc$dispatch("74673", new Object[]{this, models});
            return;
        }
        // Null records are skipped; only orgId and time are copied, so listeners get no other
        // change detail.
        for(OrgSyncChannelModel item : models) {
            if(item == null) {
                continue;
            }

            OrganizationChangeObject changeObject = new OrganizationChangeObject();
            changeObject.orgId = item.orgId;
            changeObject.time = item.time;
            OrgMessageCenter.getInstance().sendMessageEvent(1001, changeObject, 0, null);
        }
    }

    public static synchronized void init() {
        if (AndroidInstantRuntime.support($ipChange, "74664")) {
            $ipChange.ipc$dispatch("74664", new Object[0]);
            return;
        }
        if(instance == null) {
            instance = new OrgSyncChannelHandler();
        }
    }

    @Override
    public void onReceived(List<OrgSyncChannelModel> models, SyncAck syncAck) {
        if (AndroidInstantRuntime.support($ipChange, "74670")) {
            $ipChange.ipc$dispatch("74670", new Object[]{this, models, syncAck});
            return;
        }
        TraceUtils.trace("org_sync", "OrgSyncChannelHandler", " ---onReceived---");
        // Acknowledged first, so the batch counts as received even when it is empty or the switch
        // is off.
        syncAck.success();
        TraceUtils.trace("org_sync", "OrgSyncChannelHandler", " --- syncAck.success()---");
        if (models == null || models.size() == 0) {
            TraceUtils.trace("org_sync", "OrgSyncChannelHandler", "data is null");
            return;
        }

        Boolean isEnable = AguaEntry.getInstance().getDictValue("st_org_change_sync_push","number_change_enable", true);
        TraceUtils.trace("org_sync", "OrgSyncChannelHandler", "st_org_change_sync_push.number_change_enable is " + isEnable);
        if (isEnable) {
            dispatchOrgChanges(models);
        }
    }
}
