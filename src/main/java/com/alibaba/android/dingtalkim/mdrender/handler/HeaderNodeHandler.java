/*
 * Styles a heading's text by level: handleNodeImpl picks one of h1 to h6, and each calls h with a
 * size scale, a provider color and a bold flag. h lays one FontSpan over the whole text and then
 * restores the colors of inner FontSpans through the base class helpers. Only h3 and h5 are bold.
 * h5 and h6 use their own provider colors, and the other levels use the H3 color.
 */
package com.alibaba.android.dingtalkim.mdrender.handler;

import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableStringBuilder;

import com.alibaba.android.dingtalkim.mdrender.layout.TextColorProvider;
import com.alibaba.android.dingtalkim.mdrender.style.FontSpan;

import java.util.List;

import org.commonmark.node.Heading;

public class HeaderNodeHandler extends BaseNodeHandler<Heading> {

    public HeaderNodeHandler(Heading node, TextColorProvider textColorProvider) {
        super(node, textColorProvider);
    }

    protected SpannableStringBuilder h(CharSequence text, float scale, int color) {
        return h(text, scale, color, false);
    }

    public SpannableStringBuilder h1(CharSequence text) {
        return h(text, SCALE_H1, getTextColorProvider().getH3Color());
    }

    public SpannableStringBuilder h2(CharSequence text) {
        return h(text, SCALE_H2, getTextColorProvider().getH3Color());
    }

    public SpannableStringBuilder h3(CharSequence text) {
        return h(text, SCALE_H3, getTextColorProvider().getH3Color(), true);
    }

    public SpannableStringBuilder h4(CharSequence text) {
        return h(text, SCALE_H4, getTextColorProvider().getH3Color());
    }

    public SpannableStringBuilder h5(CharSequence text) {
        return h(text, SCALE_H5, getTextColorProvider().getH5Color(), true);
    }

    public SpannableStringBuilder h6(CharSequence text) {
        return h(text, SCALE_H6, getTextColorProvider().getH6Color());
    }

    @Override
    protected SpannableStringBuilder handleNodeImpl(SpannableStringBuilder spannableStringBuilder) {
        // The return values are dropped because SpannableStringBuilder.valueOf returns the same
        // instance when given a SpannableStringBuilder, so h styles the builder in place. Example:
        // level 4 calls h(text, 1.14, H3 color, false). Levels outside 1 to 6 leave the text
        // unstyled.
        switch (mNode.getLevel()) {
            case 1:
                h1(spannableStringBuilder);
                break;
            case 2:
                h2(spannableStringBuilder);
                break;
            case 3:
                h3(spannableStringBuilder);
                break;
            case 4:
                h4(spannableStringBuilder);
                break;
            case 5:
                h5(spannableStringBuilder);
                break;
            case 6:
                h6(spannableStringBuilder);
                break;
            default:
        }

        return spannableStringBuilder;
    }

    protected SpannableStringBuilder h(CharSequence text, float size, int color, boolean bold) {
        // For any other CharSequence this makes a new copy, and only that copy is styled.
        SpannableStringBuilder ssb = SpannableStringBuilder.valueOf(text);
        List<SpanSpecific<FontSpan>> spanSpecifics = collectSpanSpecifics(ssb);
        FontSpan fontSpan = new FontSpan(size, bold ? Typeface.BOLD : Typeface.NORMAL, color);
        ssb.setSpan(fontSpan, 0, ssb.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        overrideOutterSpan(ssb, fontSpan, spanSpecifics);

        return ssb;
    }
}
