/*
 * Click handler for the forward bar. When a forward target with a payload exists and the forward
 * view is not GONE, a MailDo payload is logged and shared as a one-item list through the forward
 * helper, if one is set. Other payload types are not shared, but the forward panel is closed in
 * either case. The bar is hidden on every click, even when nothing was shared.
 */
package com.alibaba.android.dingtalkim.activities;

import android.os.Parcelable;
import android.view.View;

import com.alibaba.android.dingtalkbase.models.dos.mail.MailDo;
import com.pnf.dex2jar6;

import java.util.ArrayList;
import java.util.List;

import unnamed.CallbackFactory;

final class ChatMsgV2Activity$43 implements View.OnClickListener {
    final ChatMsgV2Activity this$0;

    ChatMsgV2Activity$43(final ChatMsgV2Activity this$0) {
        this.this$0 = this$0;
    }

    @Override
    public final void onClick(final View view) {
        dex2jar6.mark(dex2jar6.isActive() ? 1 : 0);
        if (this.this$0.forwardTarget != null && this.this$0.forwardTarget.sendMsgObject != null && this.this$0.forwardView != null && this.this$0.forwardView.getVisibility() != View.GONE) {
            if (this.this$0.forwardTarget.sendMsgObject instanceof MailDo) {
                CallbackFactory.getTracker().ctrlClicked("mail_trans_to_chat_click");
                final List<Parcelable> list = new ArrayList<Parcelable>();
                list.add(this.this$0.forwardTarget.sendMsgObject);
                if (this.this$0.forwardHelper != null) {
                    this.this$0.forwardHelper.share(list, null, null);
                }
            }
            this.this$0.closeForwardPanel();
        }
        this.this$0.hideForwardBar();
    }
}
