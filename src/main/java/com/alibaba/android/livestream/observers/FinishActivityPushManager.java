/*
 * Turns a local broadcast that asks the live stream screens to close into a call on one
 * FinishListener. init builds the receiver and registers it for ACTION_PUSH_FINISH_ACTIVITY.
 * onReceive reads an integer finish type from the intent and passes non-negative types to the
 * listener. destroy unregisters and drops the receiver, so a later init builds and registers a new
 * one.
 */
package com.alibaba.android.livestream.observers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.android.dingtalkbase.DingtalkBase;
import com.alibaba.android.livestream.utils.LogUtils;

/**
 * 关闭界面的推送广播统一处理
 */
public class FinishActivityPushManager {

    //关闭界面的广播 action
    public static final String ACTION_PUSH_FINISH_ACTIVITY = "action_push_finish_activity";

    public interface FinishListener{
        void finish(int type);
    }

    private Context context;
    private BroadcastReceiver receiver;
    private FinishListener finishListener;

    public FinishActivityPushManager(Context context) {
        this.context = context;
    }

    private void registerReceiver3() {
        // The receiver object is built once and kept, and it is registered only when it is built.
        if (receiver != null) return;
        if (receiver == null) {
            receiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, final Intent intent) {
                    if (intent == null) {
                        LogUtils.logE("live_stream","===mFinishBroadcastReceiver onReceive ，the intent is null ===");
                        return;
                    }
                    // A missing finishType extra yields -1, so intents with no type or a negative
                    // type are dropped.
                    int type = intent.getIntExtra("finishType", -1);
                    if (type < 0) return;

                    // The receiver check stops delivery once destroy has cleared the field, and
                    // with no listener set the broadcast is ignored.
                    if (receiver != null && finishListener != null) {
                        LogUtils.logE("live_stream","FinishActivityPushManagermFinishBroadcastReceiver ，mLogoutListener  onLogout ");
                        finishListener.finish(type);
                    }
                }
            };
        }

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ACTION_PUSH_FINISH_ACTIVITY);
        // LocalBroadcastManager only delivers intents sent within this process, so senders must
        // broadcast through it with the same action.
        LocalBroadcastManager.getInstance(DingtalkBase.getInstance().getApplication())
                .registerReceiver(receiver, intentFilter);
    }

    public void destroy() {
        if(receiver!=null){
            LocalBroadcastManager.getInstance(context).unregisterReceiver(receiver);
            receiver = null;
        }
    }

    public void init() {
        LogUtils.logD("live_stream","FinishActivityPushManager init ");
        registerReceiver3();
    }

    /**
     * The listener is read when each broadcast is delivered, so it can be set before or after
     * init.
     */
    public void setFinishListener(FinishListener finishListener){
        this.finishListener = finishListener;
    }
}
