/*
 * Listens for FCM instance-id token refreshes and forwards each new token to AliveManager after
 * logging it. zzm wraps the base handling so that any Throwable is logged instead of escaping.
 */
package com.alibaba.selrovel.xpn.fcm;

import android.content.Intent;
import android.util.Log;

import com.alibaba.selrovel.alive.AliveLog;
import com.alibaba.selrovel.alive.AliveManager;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

public class DDFirebaseInstanceIdService extends FirebaseInstanceIdService {
    @Override
    public void onTokenRefresh() {
        // The token is passed on as returned, even when it is null.
        String refreshedToken = FirebaseInstanceId.getInstance().getToken();
        AliveLog.log("[TAG] XPN", "DDFirebaseInstanceIdService Refreshed token: " + refreshedToken);
        // AliveManager receives every refreshed token, so its copy follows the latest value FCM
        // has issued.
        AliveManager.getInstance().updateToken(refreshedToken);
    }

    @Override
    public void zzm(Intent intent) {
        // Exceptions thrown by the FCM base implementation are logged instead of propagated
        try {
            super.zzm(intent);
        } catch (Throwable e){
            Log.e("FCM", "zzm err", e);
        }
    }
}
