/*
 * Bolds a node's whole text at normal size in the provider's H3 color, while keeping the colors of
 * FontSpans already inside it.
 */
package com.alibaba.android.dingtalkim.mdrender.handler;

import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableStringBuilder;

import com.alibaba.android.dingtalkim.mdrender.layout.TextColorProvider;
import com.alibaba.android.dingtalkim.mdrender.style.FontSpan;

import java.util.List;

import org.commonmark.node.StrongEmphasis;

public class StrongEmphasisNodeHandler extends BaseNodeHandler<StrongEmphasis> {

    public StrongEmphasisNodeHandler(StrongEmphasis node, TextColorProvider textColorProvider) {
        super(node, textColorProvider);
    }

    @Override
    protected SpannableStringBuilder handleNodeImpl(SpannableStringBuilder spannableStringBuilder) {
        // Captured before the bold span is added. Each inner range then gets a bold span at scale
        // 1.0 in its own color, so an inner italic colored range gets a bold overlay in that
        // color.
        List<SpanSpecific<FontSpan>> spanSpecifics = collectSpanSpecifics(spannableStringBuilder);
        FontSpan fontSpan = new FontSpan(SCALE_NORMAL, Typeface.BOLD, getTextColorProvider().getH3Color());
        spannableStringBuilder.setSpan(fontSpan, 0, spannableStringBuilder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        overrideOutterSpan(spannableStringBuilder, fontSpan, spanSpecifics);
        return spannableStringBuilder;
    }
}
