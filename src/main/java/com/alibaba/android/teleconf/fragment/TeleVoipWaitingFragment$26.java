/*
 * Callback for a business-number lookup that opens a conversation with the user whose uid it was
 * built with. Without a known mobile number, the conversation opens by uid. With one, a
 * UserIdentityObject is built from the fragment's name, mobile and media id. Errors are only
 * logged as code joined with reason.
 */
package com.alibaba.android.teleconf.fragment;

import android.text.TextUtils;

import com.alibaba.android.dingtalk.userbase.model.UserIdentityObject;
import com.alibaba.dingtalk.telebase.models.TelBizNumInfo;
import com.pnf.dex2jar6;

import unnamed.AppLogger2;
import unnamed.ConversationHelper;
import unnamed.DataCallback;
import unnamed.StringUtils2;

final class TeleVoipWaitingFragment$26 implements DataCallback {
    final TeleVoipWaitingFragment fragment;
    final long val$uid;

    TeleVoipWaitingFragment$26(TeleVoipWaitingFragment fragment, long uid) {
        this.fragment = fragment;
        this.val$uid = uid;
    }

    @Override
    public final void onDataReceived(Object resultObj) {
        dex2jar6.mark(dex2jar6.isMarked() ? 1 : 0);
        TelBizNumInfo telBizNumInfo = (TelBizNumInfo) resultObj;
        // A null TelBizNumInfo opens nothing and has no other effect.
        if (telBizNumInfo != null) {
            if (TextUtils.isEmpty(this.fragment.userMobile)) {
                ConversationHelper.openConversation(this.fragment.getActivity(), this.val$uid, telBizNumInfo);
            } else {
                // The identity is marked active with source 1, and null is passed as the third
                // argument to openConversation.
                UserIdentityObject identityObject = new UserIdentityObject();
                identityObject.uid = this.val$uid;
                identityObject.mobile = this.fragment.userMobile;
                identityObject.displayName = this.fragment.userName;
                identityObject.mediaId = this.fragment.mediaId;
                identityObject.isActive = true;
                identityObject.source = 1;
                ConversationHelper.openConversation(this.fragment.getActivity(), identityObject, null, telBizNumInfo);
            }
        }
    }

    /**
     * Progress updates are ignored.
     */
    @Override
    public final void onProgress(Object data, int progress) {
    }

    @Override
    public final void onException(String code, String reason) {
        dex2jar6.mark(dex2jar6.isMarked() ? 1 : 0);
        AppLogger2.log("tele_conf", TeleVoipWaitingFragment.TAG, StringUtils2.join(code, reason));
    }
}
