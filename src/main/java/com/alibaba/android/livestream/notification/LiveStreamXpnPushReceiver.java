/*
 * Starts the watch live page straight from a push message: handlePush reads cid, channelId and the
 * RTC flag from the JSON and launches a VIEW intent built the same way as the notification intent.
 */
package com.alibaba.android.livestream.notification;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.android.livestream.LiveStreamingConstants;
import com.alibaba.android.livestream.utils.LogUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class LiveStreamXpnPushReceiver {

    public boolean handlePush( Context context , String content ) {
        if(TextUtils.isEmpty(content)) {
            return false;
        }
        LogUtils.logE("live_stream", "LiveStreamXpnPushReceiver handlePush content :" +content);
        String cid;
        String channelId;
        boolean newRtcSwitch;
        try {
            JSONObject contentJSON = new JSONObject( content );
            // A non-empty payload string is parsed as JSON and replaces the outer object. For
            // example, a payload holding liveCid 100 and channelId 7 yields cid 100, channelId 7
            // and a false flag, since newRtcSwitch is absent.
            String payload = contentJSON.optString( "payload" );
            if( !TextUtils.isEmpty( payload )){
                contentJSON = new JSONObject(payload);
            }
            channelId = contentJSON.optString("channelId");
            cid = contentJSON.optString("liveCid");
            newRtcSwitch = contentJSON.optBoolean("newRtcSwitch");

        } catch (JSONException e) {
            LogUtils.logE("live_stream", "LiveStreamXpnPushReceiver handlePush JSONException :" +e.getMessage());
            return false;
        }

        // optString returns an empty string for a missing key, so this check also returns false
        // when a key is absent.
        if (TextUtils.isEmpty(cid) || TextUtils.isEmpty(channelId)){
            LogUtils.logE("live_stream", "LiveStreamXpnPushReceiver handlePush, cid or  channelId is null :" );
            return false;
        }

        Intent intent = new Intent();
        intent.setData(Uri.parse(LiveStreamingConstants.genScheme("/page/watch_live_streaming", null)));
        intent.setAction("android.intent.action.VIEW");
        intent.setPackage(context.getPackageName());
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        intent.putExtra("cid", cid);
        intent.putExtra("channelId", channelId);
        intent.putExtra("intent_key_gray_new_rtc", newRtcSwitch);
        // Returns true once the activity is started; failures from startActivity are not caught
        // here.
        context.startActivity(intent);
        return true;
    }

}
