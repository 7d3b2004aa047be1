/*
 * Handles the result of the RPC that accepts an incoming video conference, writing the server's
 * reply into the shared TeleVideoRunningFragment. A reply with code 200 records a stat, cancels
 * the fragment's pendingRunnable on the main handler, copies the link tag and camera and mic
 * status, then refreshes media state and calls onAcceptSuccess. Any other code shows the reply's
 * cause and calls access$25400 with false. A null reply or a null code is ignored.
 */
package com.alibaba.android.teleconf.fragment;

import android.text.TextUtils;

import com.alibaba.android.dingvideosdk.rpc.models.VidyoConfOperationResultModel;
import com.pnf.dex2jar8;

import java.util.HashMap;

import unnamed.IntUtils;
import unnamed.MainHandler;
import unnamed.RpcManager;
import unnamed.StatsManager;
import unnamed.TraceLogger;
import unnamed.WebViewHelper;

final class TeleVideoRunningFragment$66 implements RpcManager.Callback {
    final TeleVideoRunningFragment fragment;

    TeleVideoRunningFragment$66(TeleVideoRunningFragment teleVideoRunningFragment) {
        this.fragment = teleVideoRunningFragment;
    }

    @Override
    public final void onSuccess(Object object) {
        dex2jar8.b(dex2jar8.a() ? 1 : 0);
        VidyoConfOperationResultModel vidyoConfOperationResultModel = (VidyoConfOperationResultModel) object;
        if (vidyoConfOperationResultModel != null && vidyoConfOperationResultModel.code != null) {
            if (vidyoConfOperationResultModel.code.intValue() == 200) {
                TraceLogger.log("tele_video", TeleVideoRunningFragment.TAG, "Accept conf succ");
                HashMap hashMap = new HashMap();
                hashMap.put("call_type", Integer.toString(this.fragment.callType));
                hashMap.put("confid", this.fragment.confInfo.key);
                StatsManager.get().ctrlClicked("videocall_incomming_accept_succ", hashMap);
                // Removing pendingRunnable here keeps it from running after the accept has
                // succeeded.
                MainHandler.get().removeCallbacks(this.fragment.pendingRunnable);
                // A null or empty userLinkLocationTag keeps the existing svrTag.
                if (!(this.fragment.confInfo == null || TextUtils.isEmpty(vidyoConfOperationResultModel.userLinkLocationTag))) {
                    this.fragment.confInfo.svrTag = vidyoConfOperationResultModel.userLinkLocationTag;
                }
                // A missing confCameraStatus becomes 0. Only 1 sets cameraOn, and nothing here
                // clears it, so an earlier true survives a later 0.
                this.fragment.cameraStatus = IntUtils.getOrDefault(vidyoConfOperationResultModel.confCameraStatus, 0);
                TeleVideoRunningFragment teleVideoRunningFragment = this.fragment;
                if (teleVideoRunningFragment.cameraStatus == 1) {
                    teleVideoRunningFragment.cameraOn = true;
                }
                // Any value other than 1 maps to 0; for example 2 and null both give micStatus 0.
                this.fragment.micStatus = IntUtils.getOrDefault(vidyoConfOperationResultModel.confMicStatus, 0) == 1 ? 1 : 0;
                this.fragment.updateMediaStatus();
                TeleVideoRunningFragment.access$27600(this.fragment);
                this.fragment.onAcceptSuccess();
                return;
            }
            WebViewHelper.showError(vidyoConfOperationResultModel.cause);
            TeleVideoRunningFragment.access$25400(this.fragment, false);
        }
    }

    @Override
    public final void onFailure(String str, String str2) {
        dex2jar8.b(dex2jar8.a() ? 1 : 0);
        TraceLogger.log("tele_video", TeleVideoRunningFragment.TAG, "Accept conf fail " + str + "," + str2);
        // A transport failure logs both error strings, then takes the same path as a non-200 code.
        TeleVideoRunningFragment.access$25400(this.fragment, false);
    }
}
