package com.alibaba.android.dingtalkim.mdrender.style;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.alibaba.android.dingtalkim.mdrender.layout.LayoutNodeRendererContext;

/**
 * A markdown link: drawn in the link colour without underline; a tap hands the destination and
 * the id of the message it belongs to to the listener.
 */
public class LinkSpan extends ClickableSpan {
    private final String url;
    private final int color;
    private final long linkId;
    private final LayoutNodeRendererContext.LinkClickListener listener;

    public LinkSpan(String url, int color, long linkId, LayoutNodeRendererContext.LinkClickListener listener) {
        this.url = url;
        this.color = color;
        this.linkId = linkId;
        this.listener = listener;
    }

    public String getUrl() {
        return url;
    }

    @Override
    public void onClick(View widget) {
        if (listener != null) {
            listener.onUrlClickedListener(linkId, url);
        }
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        ds.setColor(color);
        ds.setUnderlineText(false);
    }
}
