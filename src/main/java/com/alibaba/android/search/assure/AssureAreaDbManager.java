/*
 * Writes assure-area models to SearchAssureSourceImpl on one background HandlerThread, so callers
 * only post a message and return. A single model travels in a pooled Bundle under the key
 * "AssureModel", while a batch travels as the message object. handleMessage dispatches on the
 * message code and merges either case as a list. onDestroy schedules a quit of the thread ten
 * seconds later, after which further saves are not processed.
 */
package com.alibaba.android.search.assure;

import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import androidx.annotation.Nullable;
import androidx.core.util.Pools;

import com.alibaba.android.dingtalkbase.runtime.DDAccountManager;
import com.alibaba.android.dingtalkbase.runtime.DDAppRuntime;
import com.alibaba.android.dingtalkbase.utils.Lists;
import com.alibaba.android.search.assure.model.AssureModel;
import com.alibaba.android.search.datasource.impl.SearchAssureSourceImpl;
import com.alibaba.android.search.utils.log.SearchTraceUtils;

import java.util.ArrayList;
import java.util.Collections;

/**
 * 访问托管区的数据库管理类
 */
public class AssureAreaDbManager implements DDAccountManager, Handler.Callback {

    private final static int ASSURE_AREA_SAVE = 0;
    private final static int ASSURE_AREA_BULK_SAVE = 1;
    private final static int ASSURE_AREA_DESTROY = -1;

    private final Handler handler;
    /**
     * Holds up to ten spare Bundles. Single saves take one from here, and handleMessage returns it
     * after processing, so frequent saves allocate fewer bundles.
     */
    private final Pools.SimplePool<Bundle> bundlePool;

    @Deprecated
    public AssureAreaDbManager() {
        super();

        HandlerThread handlerThread = new HandlerThread("AssureAreaDbManager");
        handlerThread.start();
        // Passing this as the callback routes every message on the worker looper to handleMessage
        // below.
        handler = new Handler(handlerThread.getLooper(), this);
        bundlePool = new Pools.SynchronizedPool<>(10);
    }

    private Bundle obtainBundle() {
        Bundle bundle = bundlePool.acquire();
        // The pool is empty at first and whenever all released bundles are in use, so a new one is
        // created.
        if (null == bundle) {
            bundle = new Bundle();
        }
        return bundle;
    }

    private void recycleBundle(Bundle bundle) {
        bundlePool.release(bundle);
    }

    private void handleAssureModels(Message msg) {
        ArrayList<AssureModel> assureModels = (ArrayList<AssureModel>) msg.obj;

        if (!Lists.isNullOrEmpty(assureModels)) {
            SearchAssureSourceImpl.getInstance().bulkMerge(assureModels);
        } else {
            SearchTraceUtils.oopsTrace("assureModels is empty");
        }
    }

    private void handleBundleModel(Bundle data) {
        if (null != data) {
            AssureModel assureModel = data.getParcelable("AssureModel");
            if (null != assureModel) {
                // Wraps the single model in a one-element list so both save paths use the same
                // bulkMerge call.
                SearchAssureSourceImpl.getInstance().bulkMerge(Collections.singletonList(assureModel));
            } else {
                SearchTraceUtils.oopsTrace("assureModel is null");
            }
        } else {
            SearchTraceUtils.oopsTrace("data = null");
        }
    }

    private void sendSaveMessage(AssureModel assureModel, int type) {
        Message message = Message.obtain(handler, type);
        Bundle bundle = obtainBundle();
        // A reused bundle may still hold an earlier model under this key; putParcelable overwrites
        // it.
        bundle.putParcelable("AssureModel", assureModel);
        message.setData(bundle);
        handler.sendMessage(message);
    }

    /**
     * 获取账户dbManager实例
     */
    public static AssureAreaDbManager getInstance() {
        return (AssureAreaDbManager) DDAppRuntime.getAppRuntime().getManager(AssureAreaDbManager.class);
    }

    @Override
    public boolean handleMessage(Message msg) {
        final Bundle data = msg.getData();
        switch (msg.what) {
            case ASSURE_AREA_DESTROY:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                    // quitSafely, available from API 18, still delivers messages that are already
                    // due; quit discards everything left in the queue.
                    handler.getLooper().quitSafely();
                } else {
                    handler.getLooper().quit();
                }
                break;
            case ASSURE_AREA_SAVE:
                handleBundleModel(data);
                break;
            case ASSURE_AREA_BULK_SAVE:
                handleAssureModels(msg);
                break;
        }

        if (null != data) {
            // Returns the message's bundle to the pool once it is handled, for reuse by the next
            // single save.
            recycleBundle(data);
        }
        // Returning true marks the message handled, so the Handler's own handleMessage is not
        // called.
        return true;
    }

    @Override
    public void onDestroy() {
        // The quit is delayed ten seconds, giving saves queued in that window time to be merged.
        handler.sendEmptyMessageDelayed(ASSURE_AREA_DESTROY, 10 * 1000L);
    }

    /**
     * 单条插入
     */
    public void saveToAssureArea(@Nullable final AssureModel assureModel) {
        if (null == assureModel) return;
        sendSaveMessage(assureModel, ASSURE_AREA_SAVE);
    }

    /**
     * 批量插入
     */
    public void saveToAssureArea(@Nullable final ArrayList<AssureModel> assureModels) {
        // Null or empty batches return before any message is posted.
        if (Lists.isNullOrEmpty(assureModels)) return;
        Message msg = Message.obtain(handler, ASSURE_AREA_BULK_SAVE);
        msg.obj = assureModels;
        msg.sendToTarget();
    }
}
