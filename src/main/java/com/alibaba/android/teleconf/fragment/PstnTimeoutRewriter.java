/*
 * Fills the intent for the call-retry page that the waiting fragment opens after a timeout or an
 * unrecoverable create failure. It copies the callee's id, mobile, name, media id, company and
 * position from the fragment and tags the source as "conf_pstn". It adds the flag and remind
 * category given at construction, and sends biz number info only for biz calls. Fields are read
 * when onIntentRewrite runs, not at construction.
 */
package com.alibaba.android.teleconf.fragment;

import android.content.Intent;
import android.os.Parcelable;

import com.alibaba.doraemon.navigator.IntentRewriter;
import com.pnf.dex2jar6;

final class PstnTimeoutRewriter implements IntentRewriter {
    final int remindCategory;
    final TeleConfWaitingFragment fragment;
    final boolean voipToPstn;

    PstnTimeoutRewriter(TeleConfWaitingFragment this$0, boolean z, int i) {
        this.fragment = this$0;
        this.voipToPstn = z;
        this.remindCategory = i;
    }

    @Override
    public final Intent onIntentRewrite(Intent intent) {
        dex2jar6.b(dex2jar6.a() ? 1 : 0);
        // SINGLE_TOP reuses the target activity if it is already on top of the task instead of
        // stacking a second copy.
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("user_id", this.fragment.userId);
        intent.putExtra("user_mobile", this.fragment.userMobile);
        intent.putExtra("user_name", this.fragment.userName);
        intent.putExtra("media_id", this.fragment.mediaId);
        intent.putExtra("conf_user_company_position", this.fragment.positionName);
        intent.putExtra("conf_user_company_name", this.fragment.companyName);
        intent.putExtra("from", "conf_pstn");
        intent.putExtra("conf_voip_to_pstn", this.voipToPstn);
        intent.putExtra("conf_voip_can_support", this.fragment.voipCanSupport);
        intent.putExtra("conf_remind_catgory", this.remindCategory);
        intent.putExtra("conf_call_be_biz_call", this.fragment.isBizCall);
        if (this.fragment.isBizCall) {
            intent.putExtra("conf_call_biz_call_info", (Parcelable) this.fragment.bizNumInfo);
        }
        return intent;
    }
}
