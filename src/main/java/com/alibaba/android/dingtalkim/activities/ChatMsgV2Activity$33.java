/*
 * Layout-change listener that recomputes the scroll limiter's maximum height whenever the view's
 * bottom edge moves. It uses the new bottom, or the full screen height when the bottom is under
 * three quarters of the screen. From that it subtracts 19 dp for conversations tagged 7, or 61 dp
 * otherwise.
 */
package com.alibaba.android.dingtalkim.activities;

import android.content.Context;
import android.view.View;

import com.pnf.dex2jar6;

import unnamed.DisplayUtils;

final class ChatMsgV2Activity$33 implements View.OnLayoutChangeListener {
    final ChatMsgV2Activity this$0;

    ChatMsgV2Activity$33(final ChatMsgV2Activity this$0) {
        this.this$0 = this$0;
    }

    @Override
    public final void onLayoutChange(final View view, final int left, final int top, final int right, final int bottom, final int oldLeft, final int oldTop, final int oldRight, final int oldBottom) {
        dex2jar6.mark(dex2jar6.isActive() ? 1 : 0);
        if (bottom != oldBottom) {
            final int screenHeight = DisplayUtils.getScreenHeight((Context)this.this$0);
            int visibleBottom = bottom;
            // Integer math multiplies before dividing. Example: a 2000 px screen gives a threshold
            // of 1500, so a bottom of 1200 is replaced by 2000, while a bottom of 1800 is kept.
            if (bottom < screenHeight * 3 / 4) {
                visibleBottom = screenHeight;
            }
            if (this.this$0.conversation != null && this.this$0.conversation.tag() == 7L) {
                final int scrollMaxHeight = visibleBottom - DisplayUtils.dpToPx(this.this$0, 19.0f);
                this.this$0.scrollLimiter.maxHeight = scrollMaxHeight;
                return;
            }
            final int scrollMaxHeight = visibleBottom - DisplayUtils.dpToPx(this.this$0, 61.0f);
            this.this$0.scrollLimiter.maxHeight = scrollMaxHeight;
        }
    }
}
