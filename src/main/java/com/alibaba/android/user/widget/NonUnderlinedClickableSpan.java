/*
 * A ClickableSpan that only restyles its text: updateDrawState colours it with a theme colour from
 * the stored context and turns off the underline, while its own onClick body does nothing.
 */
package com.alibaba.android.user.widget;

import android.content.Context;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.alibaba.android.user.R;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

public class NonUnderlinedClickableSpan extends ClickableSpan {
    private transient static  IpChange $ipChange;
    /**
     * Held so updateDrawState can read resources; the span keeps it for as long as the span lives.
     */
    Context context;

    public NonUnderlinedClickableSpan(Context context) {
        this.context = context;
    }

    @Override
    public void onClick(View view) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange,"80269")) {
            ipChange.ipc$dispatch("80269", new Object[]{this, view});
        }
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange,"80270")) {
            ipChange.ipc$dispatch("80270", new Object[]{this, ds});
            return;
        }
        // The colour is read on every draw-state update through the context kept at construction.
        ds.setColor(context.getResources().getColor(R.color.xuexi_ui_common_theme_bg_color));
        ds.setUnderlineText(false);
    }
}
