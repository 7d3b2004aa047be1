/*
 * Receives OA undo data pushed through the SYNC_A channel and passes it to OATodoManager. init
 * lazily creates a single handler, whose constructor passes SYNC_A, type 13000 and UndoModel to
 * SyncDataHandler and adds a SyncEventListener to the SyncService. When the channel reports data
 * that is too long, that listener acknowledges it and falls back to OATodoManager's RPC fetch.
 * onReceived acknowledges each batch, converts only its last model and hands the result to
 * notifyOAUndoTaskArrived.
 */
package com.alibaba.android.rimet.syncadapter;

import com.alibaba.android.dingtalkbase.tools.DoraemonTools;
import com.alibaba.android.dingtalkbase.utils.TraceUtils;
import com.alibaba.android.rimet.biz.idl.model.OAUndoObject;
import com.alibaba.android.rimet.biz.idl.model.UndoModel;
import com.alibaba.wukong.analytics.WKTrace;
import com.alibaba.wukong.im.IMEngine;
import com.alibaba.wukong.im.base.TraceUtil;
import com.alibaba.wukong.sync.SyncAck;
import com.alibaba.wukong.sync.SyncDataHandler;
import com.alibaba.wukong.sync.SyncEventListener;
import com.alibaba.wukong.sync.SyncService;
import com.alibaba.wukong.sync.SyncType;
import com.android.alibaba.ip.runtime.IpChange;

import java.util.List;

/**
 * oa待办同步处理类，优先处理syncA将数据转换为OAUndoObject通知listeners，若syncA数据过长(tooLong2)，则通过RPC获取最后一个待办
 *
 */
public class OAUndoSyncaHandler extends SyncDataHandler<UndoModel> {
    public static transient volatile IpChange $ipChange;
    private static final String TAG = "OAUndoSyncaHandler";
    private static final int OA_UNDO_TYPE = 13000;
    private SyncEventListener mSyncEventListener;
    /**
     * Holds the single instance; created by init and never cleared.
     */
    private static volatile OAUndoSyncaHandler sInstance;

    /**
     * Synchronized on the class, so concurrent init calls create at most one handler and add one
     * event listener.
     */
    public synchronized static void init() {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("init.()V", new Object[0]);
        } else {
            if (sInstance == null) {
                sInstance = new OAUndoSyncaHandler();
            }

        }
    }

    private OAUndoSyncaHandler() {
        super(SyncType.SYNC_A, OA_UNDO_TYPE, UndoModel.class);
        // Always true in a fresh object, so the listener is created and added once per handler.
        if (this.mSyncEventListener == null) {
            this.mSyncEventListener = new SyncEventListener() {
                public static transient volatile IpChange $ipChange;

                @Override
                public void onTooLong2(SyncAck ack) {
                    IpChange ipChange = $ipChange;
                    if (ipChange instanceof IpChange) {
                        ipChange.ipc$dispatch("onTooLong2.(Lcom/alibaba/wukong/sync/SyncAck;)V", new Object[]{this, ack});
                    } else {
                        if (ack != null) {
                            // The ack comes first, then the latest state is fetched by RPC instead
                            // of being read from the oversized data.
                            ack.success();
                        }
                        // Counts each fallback in statistics.
                        DoraemonTools.getStatistics().commitCountEvent("oa", "oa_undo_model_toolong2", 1.0D);
                        OATodoManager.getInstance().getLastestOAUndoObject();
                    }
                }
            };
            IMEngine.getIMService(SyncService.class).addEventListener(SyncType.SYNC_A, this.mSyncEventListener);
        }
    }

    @Override
    public void onReceived(List<UndoModel> models, SyncAck ack) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("onReceived.(Ljava/util/List;Lcom/alibaba/wukong/sync/SyncAck;)V", new Object[]{this, models, ack});
        } else {
            if (ack != null) {
                // The ack is sent before the payload is examined, whatever it contains.
                ack.success();
            }

            WKTrace trace = null;
            try {
                trace = TraceUtil.startTrace("[SYNC] UndoModel");
                if (models != null && !models.isEmpty()) {
                    TraceUtils.trace("oa", "onReceived", "UndoModel list, size:" + models.size());
                    // only the newest model is relevant
                    OAUndoObject oaUndoObject = OAUndoObject.fromIdlModel(models.get(models.size() - 1));
                    OATodoManager.getInstance().notifyOAUndoTaskArrived(oaUndoObject);
                } else {
                    trace.error("[SYNC] " + "models empty");
                }
            } finally {
                // Runs in finally, so the trace is ended even if conversion or notification
                // throws.
                TraceUtil.endTrace(trace);
            }
        }
    }
}
