/*
 * Fills the intent for the system-call page that the waiting fragment opens when a create request
 * fails with a limit code. It copies the callee's id, mobile, name, media id, company and position
 * from the fragment, and adds the limit level and reason given at construction. Biz-call details
 * are added only for biz calls. Fragment fields are read when onIntentRewrite runs, not when the
 * rewriter is built, so values loaded in between are still sent.
 */
package com.alibaba.android.teleconf.fragment;

import android.content.Intent;
import android.os.Parcelable;

import com.alibaba.doraemon.navigator.IntentRewriter;
import com.pnf.dex2jar6;

final class PstnSystemCallRewriter implements IntentRewriter {
    final TeleConfWaitingFragment fragment;
    final int limitLevel;
    final String limitReason;

    PstnSystemCallRewriter(TeleConfWaitingFragment this$0, int i, String limitReason) {
        this.fragment = this$0;
        this.limitLevel = i;
        this.limitReason = limitReason;
    }

    @Override
    public final Intent onIntentRewrite(Intent intent) {
        dex2jar6.b(dex2jar6.a() ? 1 : 0);
        intent.putExtra("user_id", this.fragment.userId);
        intent.putExtra("user_mobile", this.fragment.userMobile);
        intent.putExtra("user_name", this.fragment.userName);
        intent.putExtra("media_id", this.fragment.mediaId);
        intent.putExtra("conf_user_company_position", this.fragment.positionName);
        intent.putExtra("conf_user_company_name", this.fragment.companyName);
        intent.putExtra("conf_limit_level", this.limitLevel);
        intent.putExtra("conf_limit_reason", this.limitReason);
        intent.putExtra("conf_voip_can_support", this.fragment.voipCanSupport);
        intent.putExtra("conf_call_be_biz_call", this.fragment.isBizCall);
        // The number info and VIP flag travel only with biz calls.
        if (this.fragment.isBizCall) {
            intent.putExtra("conf_call_biz_call_info", (Parcelable) this.fragment.bizNumInfo);
            intent.putExtra("conf_call_biz_be_vip_user", this.fragment.isBizVipUser);
        }
        return intent;
    }
}
