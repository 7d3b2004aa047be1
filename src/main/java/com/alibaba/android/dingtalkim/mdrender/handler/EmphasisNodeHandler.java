/*
 * Italicizes a node's whole text at normal size in the provider's H3 color, while keeping the
 * colors of FontSpans already inside it.
 */
package com.alibaba.android.dingtalkim.mdrender.handler;

import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableStringBuilder;

import com.alibaba.android.dingtalkim.mdrender.layout.TextColorProvider;
import com.alibaba.android.dingtalkim.mdrender.style.FontSpan;

import java.util.List;

import org.commonmark.node.Emphasis;

public class EmphasisNodeHandler extends BaseNodeHandler<Emphasis> {

    public EmphasisNodeHandler(Emphasis node, TextColorProvider textColorProvider) {
        super(node, textColorProvider);
    }

    @Override
    protected SpannableStringBuilder handleNodeImpl(SpannableStringBuilder spannableStringBuilder) {
        // The snapshot comes before the outer span is set, so only inner spans are re-applied. For
        // text with a green inner span, the whole text becomes italic, and that range gets an
        // italic green span.
        List<SpanSpecific<FontSpan>> spanSpecifics = collectSpanSpecifics(spannableStringBuilder);
        FontSpan fontSpan = new FontSpan(SCALE_NORMAL, Typeface.ITALIC, getTextColorProvider().getH3Color());
        spannableStringBuilder.setSpan(fontSpan, 0, spannableStringBuilder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        overrideOutterSpan(spannableStringBuilder, fontSpan, spanSpecifics);
        return spannableStringBuilder;
    }
}
