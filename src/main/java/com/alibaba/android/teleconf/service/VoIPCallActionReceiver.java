/*
 * When a notification broadcast arrives, copies the current call's peer id, name, media id, caller
 * flag and PSTN-switch flag from the shared session holder into a Bundle and asks the launcher to
 * open the VoIP call screen with it. All five values are read from the holder when the broadcast
 * arrives, so the call screen gets whatever the holder holds at that moment.
 */
package com.alibaba.android.teleconf.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.pnf.dex2jar6;

import unnamed.AppLogger2;
import unnamed.TeleConfLauncher;
import unnamed.TeleConfSessionHolder;

public class VoIPCallActionReceiver extends BroadcastReceiver {

    private static final String TAG = VoIPCallActionReceiver.class.getSimpleName();

    @Override
    public void onReceive(final Context context, Intent intent) {
        dex2jar6.b(dex2jar6.a() ? 1 : 0);
        // An exception from the holder or the launcher is caught below and only printed, not
        // rethrown.
        try {
            AppLogger2.log("tele_conf", TAG, "Click notification to voip-call");
            final long userId = TeleConfSessionHolder.getInstance().userId;
            final String userName = TeleConfSessionHolder.getInstance().userName;
            final String mediaId = TeleConfSessionHolder.getInstance().mediaId;
            final boolean isFrom = TeleConfSessionHolder.getInstance().isCaller;
            final boolean enableVoipCallPstnConf = TeleConfSessionHolder.getInstance().canToPstn;
            Bundle bundle = new Bundle();
            bundle.putLong("user_id", userId);
            bundle.putString("user_name", userName);
            bundle.putString("media_id", mediaId);
            bundle.putBoolean("from", isFrom);
            bundle.putBoolean("conf_voip_to_pstn", enableVoipCallPstnConf);
            TeleConfLauncher.startVoipCall(context, bundle);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
