/*
 * Stops an active deployment recording when a broadcast it is registered for arrives. If the
 * manager's current order is recording and metadata exists, it stores that metadata as JSON under
 * pref_key_im_deploy_record_interrupted_v2. It then sends action_stop_deployment_record with the
 * order id. VoiceRecordManager's lifecycle receiver later reads the stored JSON on home resume to
 * offer continuing the recording.
 */
package com.alibaba.android.dingtalkim.session.header.deploy_expert;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import unnamed.AppLogger2;
import unnamed.JsonConverter;
import unnamed.LocalBroadcastHelper;
import unnamed.PreferenceHelper;

public final class InCallReceiver
        extends BroadcastReceiver {
    final VoiceRecordManager recordManager;

    public InCallReceiver(VoiceRecordManager recordManager) {
        this.recordManager = recordManager;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        AppLogger2.log("im", "VoiceRecordManager", "mInCallReceiver, action:" + intent.getAction());
        // Both checks must pass: without metadata nothing is saved and no stop broadcast is sent.
        if ((this.recordManager.voiceRecordStore.isRecording(this.recordManager.currentOrderId)) && (this.recordManager.voiceMetaData != null)) {
            // Save the interrupted record so it can be resumed later, then stop recording
            String data = JsonConverter.toJson(VoiceRecordManager.createGson(), this.recordManager.voiceMetaData, this.recordManager.voiceMetaDataType());
            AppLogger2.log("im", "VoiceRecordManager", "mInCallReceiver, data:" + data);
            PreferenceHelper.putString("pref_key_im_deploy_record_interrupted_v2", data);
            VoiceRecordManager manager = this.recordManager;
            Intent stopIntent = new Intent("action_stop_deployment_record");
            stopIntent.putExtra("orderId", manager.currentOrderId);
            LocalBroadcastHelper.getInstance(manager.activity.getApplicationContext()).sendBroadcast(stopIntent);
        }
    }
}
