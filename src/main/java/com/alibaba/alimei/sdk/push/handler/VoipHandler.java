/*
 * Forwards a VoIP push to the app's own receivers. Each non-null payload becomes a broadcast with
 * action ACTION_VOIP, restricted to this package, carrying getU, getC and getV under "uuid",
 * "caller" and "video" plus a fixed "voip" type. A private constructor and a lazy getInstance keep
 * one shared instance.
 */
package com.alibaba.alimei.sdk.push.handler;

import android.content.Context;
import android.content.Intent;

import com.alibaba.alimei.sdk.push.data.VoipData;
import com.pnf.dex2jar5;

public class VoipHandler implements PushHandler<VoipData> {

    private VoipHandler() {

    }

    public static VoipHandler getInstance() {
        if (null == sInstance) {
            sInstance = new VoipHandler();
        }

        return sInstance;
    }

    @Override
    public void handlePushResult(Context context, String accountName,
                                 VoipData result) {
        dex2jar5.mark(dex2jar5.check() ? 1 : 0);
        if (result != null) {
            Intent intent = new Intent();
            intent.putExtra(UUID, result.getU());
            intent.putExtra(CALLER, result.getC());
            intent.putExtra(VIDEO, result.getV());
            intent.putExtra(MSG_TYPE, TYPE_VOIP);
            // The account extra is always empty; the accountName argument is not used.
            intent.putExtra(ACCOUNT, "");
            intent.setAction(ACTION_VOIP);
            // setPackage restricts delivery to receivers inside this app's package.
            intent.setPackage(context.getPackageName());
            context.sendBroadcast(intent);
        }
    }

    private static final String UUID = "uuid";
    private static final String VIDEO = "video";
    private static final String CALLER = "caller";
    private static final String ACCOUNT = "account";
    public static final String ACTION_VOIP = "com.alibaba.alimei.ACTION_VOIP";

    private static VoipHandler sInstance = null;
    private static final String MSG_TYPE = "type";
    private static final String TYPE_VOIP = "voip";
}
