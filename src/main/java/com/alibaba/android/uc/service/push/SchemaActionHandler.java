/*
 * Turns a push URL into in-app actions: handleBackAction takes the back_action query parameter,
 * URL-decodes it and sends it as an extra on a local broadcast with action
 * uc_feeds_push_broadcast_action, so only receivers registered with LocalBroadcastManager in this
 * process get it. A null context or a missing or empty parameter sends nothing.
 */
package com.alibaba.android.uc.service.push;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.foundation.utils.codec.URLCodec;
import com.calteno.open.foundation.utils.net.URLUtil;

public class SchemaActionHandler {
    private static transient IpChange $ipChange;

    private SchemaActionHandler() {
    }

    public static void handleBackAction(Context context, String str) {
        IpChange ipChange = $ipChange;
        if (!AndroidInstantRuntime.support(ipChange, "96880")) {
            if (context != null) {
                // The parameter is read still encoded; decoding happens only after the emptiness
                // check passes.
                String paramFromUrl = URLUtil.getParamFromUrl(str, "back_action");
                if (!TextUtils.isEmpty(paramFromUrl)) {
                    Intent intent = new Intent("uc_feeds_push_broadcast_action");
                    intent.putExtra("back_action", URLCodec.decode(paramFromUrl));
                    LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                }
            }
        } else {
            ipChange.ipc$dispatch("96880", new Object[]{context, str});
        }
    }

    public static void handleFrontAction(Context context, String str) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "96881")) {
            ipChange.ipc$dispatch("96881", new Object[]{context, str});
        }
    }
}
