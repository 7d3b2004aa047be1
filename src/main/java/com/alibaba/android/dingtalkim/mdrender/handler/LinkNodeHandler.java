/*
 * Turns a link node's text into a LinkSpan. The span carries the destination, the provider's link
 * color, and an id and click listener supplied by the caller.
 */
package com.alibaba.android.dingtalkim.mdrender.handler;

import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;

import com.alibaba.android.dingtalkim.mdrender.layout.LayoutNodeRendererContext;
import com.alibaba.android.dingtalkim.mdrender.layout.TextColorProvider;
import com.alibaba.android.dingtalkim.mdrender.style.LinkSpan;

import org.commonmark.node.Link;

public class LinkNodeHandler extends BaseNodeHandler<Link> {

    private LayoutNodeRendererContext.LinkClickListener clickListener;

    private long linkId;

    public LinkNodeHandler(Link node, long linkId, LayoutNodeRendererContext.LinkClickListener clickListener, TextColorProvider textColorProvider) {
        super(node, textColorProvider);
        this.linkId = linkId;
        this.clickListener = clickListener;
    }

    @Override
    protected SpannableStringBuilder handleNodeImpl(SpannableStringBuilder spannableStringBuilder) {
        // TextUtils.isEmpty covers both a null and an empty destination. In either case the text
        // is returned with no link span added.
        if (!TextUtils.isEmpty(mNode.getDestination())) {
            spannableStringBuilder.setSpan(new LinkSpan(mNode.getDestination(), getTextColorProvider().getLinkColor(), linkId, clickListener),
                0, spannableStringBuilder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return spannableStringBuilder;
    }
}
