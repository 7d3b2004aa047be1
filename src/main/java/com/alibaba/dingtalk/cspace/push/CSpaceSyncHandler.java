/*
 * Receives SYNC_A pushes for the 17001 topic and turns them into local UI signals. onReceived
 * acknowledges the batch and opens a trace. For a non-empty list it runs notifyCooperationNew and
 * then notifyAdsNew on the same models, and it closes the trace in the finally block. The
 * cooperation pass sends added and removed space ids to DataSourceImpl and raises the cooperation
 * flag. The ads pass looks only at the last model. Each flag is a user preference paired with a
 * LocalBroadcastManager broadcast on the application context.
 */
package com.alibaba.dingtalk.cspace.push;

import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.android.dingtalkbase.DingtalkBase;
import com.alibaba.android.dingtalkbase.utils.ConvertVoUtil;
import com.alibaba.android.dingtalkbase.utils.PreferenceUtils;
import com.alibaba.android.dingtalkbase.utils.StringUtils;
import com.alibaba.android.dingtalkbase.utils.TraceUtils;
import com.alibaba.dingtalk.cspace.datasource.impl.DataSourceImpl;
import com.alibaba.dingtalk.cspace.idl.model.CSpaceSyncPushModel;
import com.alibaba.wukong.analytics.WKTrace;
import com.alibaba.wukong.im.base.TraceUtil;
import com.alibaba.wukong.sync.SyncAck;
import com.alibaba.wukong.sync.SyncDataHandler;
import com.alibaba.wukong.sync.SyncType;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

import java.util.ArrayList;
import java.util.List;

/**
 * CSpace 同步消息
 *
 */
public class CSpaceSyncHandler extends SyncDataHandler<CSpaceSyncPushModel> {
    private static transient IpChange $ipChange;
    private final String tag = "CSpaceSyncHandler";
    /**
     * These command values are matched in notifyCooperationNew: 1 puts a space id in the added
     * list and 2 puts it in the deleted list.
     */
    private final int commandOne = 1;
    private final int commandTwo = 2;

    public CSpaceSyncHandler() {
        super(SyncType.SYNC_A, 17001, CSpaceSyncPushModel.class);
    }

    /**
     * Only the newest entry of the batch is checked. For commands [1, 11] the last is 11, so the
     * ads flag is set and broadcast. For [11, 1] the batch ends on 1 and nothing happens, even
     * though an earlier entry was 11.
     */
    private void notifyAdsNew(List<CSpaceSyncPushModel> models) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "63644")) {
            ipChange.ipc$dispatch("63644", new Object[]{this, models});
            return;
        }
        if (models != null && !models.isEmpty()) {
            //如果最后一条sync指令command为10或11或12，则小蓝点标识。
            CSpaceSyncPushModel model = models.get(models.size() - 1);
            if (model == null) {
                return;
            }
            int type = ConvertVoUtil.convertInteger(model.command);
            if (type != 10 && type != 11 && type != 12) {
                return;
            }
            TraceUtils.trace("CSpace", tag, StringUtils.getAppendString("parseAdsNew and type is :", String.valueOf(type)));
            PreferenceUtils.setUserBoolean("pref_key_ads_new_show", true);

            Intent intent = new Intent("com.alibaba.dingtalk.space.ads.new");
            LocalBroadcastManager.getInstance(DingtalkBase.getInstance().getApplication()).sendBroadcast(intent);

        }
    }

    /**
     * command为1的空间加入新增列表，command为2的空间加入删除列表，
     * 更新协作文件夹信息并发出小蓝点广播
     */
    private void notifyCooperationNew(List<CSpaceSyncPushModel> models) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "63648")) {
            ipChange.ipc$dispatch("63648", new Object[]{this, models});
            return;
        }
        if (models != null && !models.isEmpty()) {
            List<String> list = new ArrayList<>();
            List<String> listDelete = new ArrayList<>();
            // For (command 1, spaceId 5), (command 2, spaceId 7), (command 1, spaceId 0), (command
            // 11, spaceId 9) the lists end as ["5"] and ["7"]. Ids that are null or zero and
            // commands other than 1 and 2 are skipped. Null models and null commands are passed
            // over before the int comparisons unbox the command.
            for (CSpaceSyncPushModel model : models) {
                if (model == null) {
                    continue;
                }
                Integer commendInt = model.command;
                if (commendInt == null)
                    continue;
                if (commendInt == (commandOne)) {
                    Long spaceId = model.spaceId;
                    if (spaceId != null && spaceId != 0) {
                        list.add(String.valueOf(model.spaceId));
                    }
                } else if (model.command == (commandTwo)) {
                    Long spaceId = model.spaceId;
                    if (spaceId != null && spaceId != 0) {
                        listDelete.add(String.valueOf(model.spaceId));
                    }
                }
            }
            // The update, the cooperation flag and the broadcast run for every non-empty batch,
            // even when both lists come out empty, as with a batch holding only commands 10 to 12.
            DataSourceImpl.getInstance().updateCoFolderNewInfo(list, listDelete);
            PreferenceUtils.setUserBoolean("pref_cooperation_invite_new_show", true);
            Intent intent = new Intent("com.alibaba.dingtalk.space.cooperation.folder.new");
            LocalBroadcastManager.getInstance(DingtalkBase.getInstance().getApplication()).sendBroadcast(intent);
            TraceUtils.trace("CSpace", tag, StringUtils.getAppendString("parseCooperationNew", String.valueOf(models.size())));

        }
    }

    @Override
    public void onReceived(List<CSpaceSyncPushModel> models, SyncAck ack) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "63639")) {
            ipChange.ipc$dispatch("63639", new Object[]{this, models, ack});
            return;
        }

        // The ack is confirmed before any check. An empty list, or an exception in the notify
        // methods, still leaves the batch acknowledged.
        ack.success();

        WKTrace trace = null;
        try {
            trace = TraceUtil.startTrace("[SYNC_A] CSpace");
            if (models == null || models.isEmpty()) {
                trace.error("[PUSH] models empty");
                return;
            }

            // Cooperation handling runs before the ads check; both read the same list and neither
            // alters it.
            notifyCooperationNew(models);
            notifyAdsNew(models);

            trace.info("[SYNC_A] CSpace size=" + models.size());
        } finally {
            TraceUtil.endTrace(trace);
        }
    }
}
