/*
 * Broadcast receiver that starts LogUploadService whenever LogUploadPolicy allows uploading for
 * the given context. It copies the incoming file and content string extras onto an explicit intent
 * that targets the service. When the policy refuses, the broadcast is dropped and no service
 * starts.
 */
package com.alipay.mobile.logmonitor;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.pnf.dex2jar9;

import unnamed.LogUploadPolicy;

public class LogUploadReceiver extends BroadcastReceiver {

    /**
     * Forwards the file and content extras to LogUploadService when uploading is allowed.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        dex2jar9.mark(dex2jar9.isEnabled() ? 1 : 0);
        if (LogUploadPolicy.isUploadAllowed(context)) {
            Intent i = new Intent(context, LogUploadService.class);
            i.putExtra("file", intent.getStringExtra("file"));
            i.putExtra("content", intent.getStringExtra("content"));
            context.startService(i);

        }
    }
}
