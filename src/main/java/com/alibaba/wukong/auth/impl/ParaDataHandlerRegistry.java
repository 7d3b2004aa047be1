/*
 * run() wraps the push's ack so that either outcome ends the SyncParaService task. It then decodes
 * the items and groups them by the handler registered for their object type. Each handler gets one
 * SyncAck from the wrapper and runs on WKManager's executor. register() fills the shared static
 * map, so items whose type has no handler at run time are dropped.
 */
package com.alibaba.wukong.auth.impl;

import com.alibaba.wukong.WKManager;
import com.alibaba.wukong.analytics.TraceUtils;
import com.alibaba.wukong.idl.sync.models.SyncDataModel;
import com.alibaba.wukong.idl.sync.models.SyncPushModel;
import com.alibaba.wukong.idl.sync.models.SyncPushPackageModel;
import com.alibaba.wukong.sync.SyncAck;
import com.alibaba.wukong.sync.SyncData;
import com.alibaba.wukong.sync.SyncParaDataHandler;
import com.alibaba.wukong.sync.SyncParaService;
import com.alibaba.wukong.utils.Utils;
import com.selrovel.idl.client.push.ReceiverMessageHandler;
import com.selrovel.pack.common.CastFactory;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * One "para" sync push, queued and run by SyncParaService. Para data carries no sync position:
 * each item goes to the SyncParaDataHandler registered for its object type, each handler gets one
 * ack, and the push is acked once all handlers acked. Either way the queue moves on to the next
 * task.
 */
public class ParaDataHandlerRegistry implements Runnable {

    /**
     * In milliseconds, so handlers have 30 seconds in all; it is set on the wrapper only after
     * every ack exists.
     */
    public static final long ACK_TIMEOUT = 30000L;

    /**
     * A later register() for the same type replaces the earlier handler; one handler may sit under
     * several types.
     */
    public static final Map<Integer, SyncParaDataHandler<Object>> sHandlers =
            new ConcurrentHashMap<Integer, SyncParaDataHandler<Object>>();

    public final SyncPushModel mPushModel;
    public final ReceiverMessageHandler.AckCallback mCallback;

    @SuppressWarnings("unchecked")
    public static void register(SyncParaDataHandler handler) {
        if (handler == null || handler.getTypeFilter() == null) {
            return;
        }
        // Each type in the handler's filter points at the same handler, so types 5 and 7 in one
        // filter give two entries with one value.
        for (Integer objectType : (Iterable<Integer>) handler.getTypeFilter().getObjectTypes()) {
            if (objectType != null) {
                sHandlers.put(objectType, (SyncParaDataHandler<Object>) handler);
            }
        }
    }

    public ParaDataHandlerRegistry(SyncPushModel pushModel, ReceiverMessageHandler.AckCallback callback) {
        mPushModel = pushModel;
        mCallback = callback;
    }

    @Override
    public void run() {
        // Both processor hooks end the task, so the next queued push starts whether this one is
        // acked or refused.
        final AckCallbackWrapper ackWrapper = new AckCallbackWrapper(mCallback);
        ackWrapper.addProcessor(new AckCallbackWrapper.AckProcessor() {
            @Override
            public boolean onBeforeAckSuccess() {
                SyncParaService.getInstance().endTask();
                return true;
            }

            @Override
            public void onBeforeAckFailed() {
                SyncParaService.getInstance().endTask();
            }
        });

        final SyncPushPackageModel pkg = mPushModel == null ? null : mPushModel.syncPushPackage;
        // A push with no data is acked at once, which also ends the task.
        if (pkg == null || pkg.data == null || pkg.data.isEmpty()) {
            ackWrapper.success(null);
            return;
        }

        // Insertion order keeps handlers in the order of their first item; firstTypes keeps that
        // item's type to name the handler's ack.
        final Map<SyncParaDataHandler<Object>, List<Object>> grouped =
                new LinkedHashMap<SyncParaDataHandler<Object>, List<Object>>();
        final Map<SyncParaDataHandler<Object>, Integer> firstTypes =
                new LinkedHashMap<SyncParaDataHandler<Object>, Integer>();
        for (SyncDataModel item : pkg.data) {
            // Skipped items (no data, no handler, or a decode error) never get an ack, so they
            // cannot hold the push back.
            if (item == null || item.data == null) {
                continue;
            }
            final int objectType = Utils.intValue(item.objectType);
            final SyncParaDataHandler<Object> handler = sHandlers.get(objectType);
            if (handler == null) {
                TraceUtils.errorOnce("[TAG] Sync para down", "[SYNC] para no handler type=" + objectType, "base");
                continue;
            }
            try {
                final Type modelType = handler.getModelType(objectType);
                final Object model = CastFactory.getCast("p").cast(item.data, modelType);
                List<Object> list = grouped.get(handler);
                if (list == null) {
                    list = new ArrayList<Object>();
                    grouped.put(handler, list);
                    firstTypes.put(handler, objectType);
                }
                // Packaged handlers get each model wrapped in SyncData with its object type; the
                // others get the bare model.
                list.add(handler.isPackaged() ? new SyncData(objectType, model) : model);
            } catch (Exception e) {
                TraceUtils.errorOnce("[TAG] Sync para down", "[SYNC] para parse err type=" + objectType
                        + " " + e.getMessage(), "base");
            }
        }

        // When every item was skipped, the push is still acked as a success.
        if (grouped.isEmpty()) {
            ackWrapper.success(null);
            return;
        }

        final Map<SyncParaDataHandler<Object>, SyncAck> acks =
                new LinkedHashMap<SyncParaDataHandler<Object>, SyncAck>();
        for (SyncParaDataHandler<Object> handler : grouped.keySet()) {
            // Example: items of types 5, 7 and 5 under one handler give a single list of three
            // models and one ack named "5".
            acks.put(handler, ackWrapper.createAck(String.valueOf(firstTypes.get(handler))));
        }
        // All acks exist before the timeout starts and before any handler runs, so the wrapper
        // knows every ack before the first answer.
        ackWrapper.setTimeout(ACK_TIMEOUT);
        for (final Map.Entry<SyncParaDataHandler<Object>, List<Object>> entry : grouped.entrySet()) {
            final SyncAck ack = acks.get(entry.getKey());
            WKManager.getExecutor().execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        entry.getKey().onReceived(entry.getValue(), ack);
                    } catch (Exception e) {
                        // A handler that throws fails its own ack, so the wrapper still gets an
                        // answer from it.
                        ack.failed("handler error " + e.getMessage());
                    }
                }
            });
        }
    }
}
