/*
 * Turns file-transfer sync pushes into two local broadcasts. onReceived acknowledges the batch
 * first, then handlePushData filters each pushed model and merges its ids by action. It sends at
 * most one add broadcast and one delete broadcast, each only when it has ids, both under the extra
 * key extra_key_opt_ids. Exceptions from handling are logged and not rethrown.
 */
package com.alibaba.dingtalk.cspace.file_transfer.push;

import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.android.dingtalkbase.DingtalkBase;
import com.alibaba.dingtalk.cspace.file_transfer.utils.FileTransferTokenUtil;
import com.alibaba.dingtalk.cspace.idl.model.file_transfer.FTSyncPushModel;
import com.alibaba.dingtalk.cspace.utils.SpaceLogUtil;
import com.alibaba.wukong.sync.SyncAck;
import com.alibaba.wukong.sync.SyncDataHandler;
import com.alibaba.wukong.sync.SyncType;

import java.util.ArrayList;
import java.util.List;

/**
 * PC互传推送处理
 */
public class FileTransferSyncHandler extends SyncDataHandler<FTSyncPushModel> {

    public static final int FT_ACTION_ADD = 1;//新增

    public static final int FT_ACTION_DELETE = 2;// 删除


    public FileTransferSyncHandler() {
        super(SyncType.SYNC_A, 17002, FTSyncPushModel.class);
    }

    private void handlePushData(List<FTSyncPushModel> dataList) {
        if (dataList == null || dataList.isEmpty()) {
            return;
        }
        ArrayList<String> addIds = new ArrayList<>();
        ArrayList<String> deleteIds = new ArrayList<>();
        for (FTSyncPushModel itemPushModel : dataList) {
            // A model is skipped if it is null, has no action, has a null or 0 spaceId, has no
            // ids, or belongs to a space other than the one FileTransferTokenUtil reports.
            if (itemPushModel == null || itemPushModel.action == null) {
                continue;
            }

            if (itemPushModel.spaceId == null || itemPushModel.spaceId == 0L) {
                continue;
            }

            if (itemPushModel.ids == null || itemPushModel.ids.isEmpty()) {
                continue;
            }

            if(itemPushModel.spaceId!= FileTransferTokenUtil.getSpaceId()){
                continue;
            }

            // Actions other than FT_ACTION_ADD and FT_ACTION_DELETE are dropped without logging.
            if (itemPushModel.action == FT_ACTION_ADD) {
                addIds.addAll(itemPushModel.ids); //新增
            } else if (itemPushModel.action == FT_ACTION_DELETE) {
                deleteIds.addAll(itemPushModel.ids); //删除
            }

        }

        // Ids from all models that pass are merged. For example, two add models carrying [a] and
        // [b] produce one add broadcast with [a, b].
        if (!addIds.isEmpty()) {
            Intent intent = new Intent("action_file_transfer_pc_add");
            intent.putStringArrayListExtra("extra_key_opt_ids", addIds);
            LocalBroadcastManager.getInstance(DingtalkBase.getInstance().getApplication()).sendBroadcast(intent);
        }
        if (!deleteIds.isEmpty()) {
            Intent intent = new Intent("action_file_transfer_pc_delete");
            intent.putStringArrayListExtra("extra_key_opt_ids", deleteIds);
            LocalBroadcastManager.getInstance(DingtalkBase.getInstance().getApplication()).sendBroadcast(intent);
        }
    }


    @Override
    public void onReceived(List<FTSyncPushModel> dataList, SyncAck syncAck) {
        // The ack goes out before any handling, so it is reported as success even when
        // handlePushData throws.
        if (syncAck != null) {
            syncAck.success();
        }
        try {
            handlePushData(dataList);
        } catch (Exception e) {
            SpaceLogUtil.logE("FileTransferSyncHandler", "handlePushData e = " + e);
        }

    }
}
