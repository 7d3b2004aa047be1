/*
 * Receives the contact profiles that TelConfInterfaceImpl.createAVideoCall asks for and turns them
 * into a one-to-one video call. Non-null profiles become identities, and the caller's conversation
 * id is copied into a new bundle marked as type 0. When one peer can be picked, the
 * unknown-contact check runs first through VideoCallUserCheckCallback; otherwise createVideoConf
 * is called at once.
 */
package com.alibaba.android.teleconf.impls;

import android.content.Context;
import android.os.Bundle;

import com.alibaba.android.dingtalk.userbase.model.UserIdentityObject;
import com.alibaba.android.dingtalk.userbase.model.UserProfileObject;
import com.alibaba.android.dingtalkbase.rpc.ApiEventListener;
import com.alibaba.android.dingtalkbase.utils.StringUtils;
import com.alibaba.android.dingtalkbase.utils.TraceUtils;
import com.alibaba.android.teleconf.sdk.api.MeetingConfMgrAPIImpl;

import java.util.ArrayList;
import java.util.List;

public class VideoCallProfileCallback implements ApiEventListener<List<UserProfileObject>> {

    /**
     * The impl, the caller's bundle (which may be null) and the context are kept so the follow-up
     * call can reach createVideoConf.
     */
    final TelConfInterfaceImpl outer;
    final Bundle callBundle;
    final Context callContext;

    VideoCallProfileCallback(TelConfInterfaceImpl impl, Bundle bundle, Context context) {
        this.outer = impl;
        this.callBundle = bundle;
        this.callContext = context;
    }

    @Override
    public void onDataReceived(List<UserProfileObject> objects) {
        if (objects == null || objects.size() == 0) {
            return;
        }
        List<UserIdentityObject> identities = new ArrayList<>();
        for (UserProfileObject object : objects) {
            if (object == null) {
                continue;
            }
            identities.add(UserIdentityObject.getUserIdentityObject(object));
        }
        Bundle bundle = new Bundle();
        // Type 0 makes createVideoConf choose TYPE_VIDEO_P2P.
        bundle.putInt("conf_video_to_user_type", 0);
        String cid = null;
        if (callBundle != null) {
            cid = callBundle.getString("conversation_id", null);
        }
        bundle.putString("conversation_id", cid);
        UserIdentityObject callee = outer.pickPeerIdentity(identities);
        if (callee != null) {
            MeetingConfMgrAPIImpl.checkUnknownContacts(callee.uid, new VideoCallUserCheckCallback(this, identities, bundle));
        } else {
            outer.createVideoConf(callContext, identities, bundle);
        }
    }

    @Override
    public void onException(String errorCode, String reason) {
        // A failed lookup is only traced; no call is made.
        TraceUtils.trace("tele_conf", "TelConfInterfaceImpl", StringUtils.getAppendString("createAVideoCall get user profile fail", errorCode, reason));
    }

    @Override
    public void onProgress(Object data, int progress) {
    }
}
