/*
 * Base for handlers that style one commonmark node's rendered text by attaching spans to a
 * SpannableStringBuilder. A caller first hands in the builder with setSpannableStringBuilder and
 * then calls handleNode. handleNode returns null until both the node and the builder are set;
 * otherwise it passes the builder to the subclass's handleNodeImpl. Subclasses that lay one
 * FontSpan over the whole text call collectSpanSpecifics before adding it and overrideOutterSpan
 * after it, so inner FontSpan colors survive under the outer size and style. Colors come from a
 * TextColorProvider, which defaults to BlackTextColorProvider when none is given.
 */
package com.alibaba.android.dingtalkim.mdrender.handler;

import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;

import androidx.annotation.Nullable;

import com.alibaba.android.dingtalkim.mdrender.layout.BlackTextColorProvider;
import com.alibaba.android.dingtalkim.mdrender.layout.TextColorProvider;
import com.alibaba.android.dingtalkim.mdrender.style.FontSpan;

import java.util.ArrayList;
import java.util.List;

import org.commonmark.node.Node;
import org.jetbrains.annotations.NotNull;

public abstract class BaseNodeHandler<T extends Node> implements NodeHandler {

    /**
     * Size multipliers handed to FontSpan by heading level: H1 to H3 share 1.28, H4 is 1.14, H5
     * matches normal text, and H6 is 0.86.
     */
    protected static final float SCALE_NORMAL = 1.0f;

    protected static final float SCALE_H1 = 1.28f;

    protected static final float SCALE_H2 = 1.28f;

    protected static final float SCALE_H3 = 1.28f;

    protected static final float SCALE_H4 = 1.14f;

    protected static final float SCALE_H5 = 1.0f;

    protected static final float SCALE_H6 = 0.86f;

    protected static final int H3_COLOR = Color.parseColor("#333333");

    protected static final int H5_COLOR = Color.parseColor("#666666");

    protected static final int H6_COLOR = Color.parseColor("#999999");

    protected static final int QUOTA_COLOR = Color.parseColor("#E4E4E4");

    protected static final int CODE_COLOR = Color.parseColor("#F0F0F0");

    protected static final int LINK_COLOR = Color.parseColor("#38ADFF");

    protected static final int H_UNDER_LINE_COLOR = Color.parseColor("#eeeeee");

    /**
     * The node being styled; handleNode returns null while it is null.
     */
    protected T mNode;
    @NotNull
    private TextColorProvider textColorProvider;

    private SpannableStringBuilder spannableStringBuilder;

    /**
     * A null provider is replaced here, so subclasses call getTextColorProvider() without a null
     * check.
     */
    public BaseNodeHandler(T node, TextColorProvider textColorProvider) {
        mNode = node;
        this.textColorProvider = textColorProvider;
        if (textColorProvider == null) {
            this.textColorProvider = new BlackTextColorProvider();
        }
    }

    /**
     * Reached through handleNode with a non-null builder; the implementations shown add spans to
     * it in place and return the same instance.
     */
    protected abstract SpannableStringBuilder handleNodeImpl(SpannableStringBuilder spannableStringBuilder);

    // Records the FontSpans already present with their ranges, so their colors can be restored over an outer span
    @Nullable
    protected List<SpanSpecific<FontSpan>> collectSpanSpecifics(SpannableStringBuilder spannableStringBuilder) {
        if (spannableStringBuilder == null) {
            return null;
        }
        // Callers take this snapshot before adding their own outer FontSpan; taken afterwards, it
        // would capture that outer span as well.
        FontSpan[] fontSpans = spannableStringBuilder.getSpans(0, spannableStringBuilder.length(), FontSpan.class);
        if (fontSpans != null && fontSpans.length > 0) {
            List<SpanSpecific<FontSpan>> spans = new ArrayList<>(fontSpans.length);
            for (FontSpan fontSpan : fontSpans) {
                if (fontSpan != null) {
                    SpanSpecific<FontSpan> specific = new SpanSpecific<FontSpan>();
                    specific.setData(fontSpan);
                    specific.setStart(spannableStringBuilder.getSpanStart(fontSpan));
                    specific.setEnd(spannableStringBuilder.getSpanEnd(fontSpan));
                    spans.add(specific);
                }
            }
            return spans;
        }

        // Null covers both a null builder and text with no FontSpan, and overrideOutterSpan treats
        // null as nothing to restore.
        return null;
    }

    @Override
    public SpannableStringBuilder getSpannableStringBuilder() {
        return spannableStringBuilder;
    }

    @NotNull
    protected TextColorProvider getTextColorProvider() {
        // Repeats the constructor's fallback in case the field becomes null later.
        if (textColorProvider == null) {
            textColorProvider = new BlackTextColorProvider();
        }

        return textColorProvider;
    }

    @Override
    public final SpannableStringBuilder handleNode() {
        // Returns null instead of throwing when setSpannableStringBuilder has not been called yet.
        if (mNode == null || spannableStringBuilder == null) {
            return null;
        }

        return handleNodeImpl(spannableStringBuilder);
    }

    /**
     * For each recorded inner range, adds a new FontSpan with the outer span's size and style but
     * the inner span's color. Example: in a 10-character builder with a red FontSpan at 2..5, an
     * outer bold span over 0..10 yields an extra bold red span at 2..5. A range is skipped if its
     * start is not below the length, or if its end is 0 or past the length.
     */
    protected void overrideOutterSpan(SpannableStringBuilder stringBuilder, FontSpan fontSpan, List<SpanSpecific<FontSpan>> spanSpecifics) {
        if (stringBuilder == null || fontSpan == null || spanSpecifics == null || spanSpecifics.isEmpty()) {
            return;
        }

        for (SpanSpecific<FontSpan> specific : spanSpecifics) {
            if (specific != null && specific.getData() != null && specific.getStart() >= 0 &&
                    specific.getStart() < stringBuilder.length() && specific.getEnd() > 0 && specific.getEnd() <= stringBuilder.length()) {
                FontSpan newSpan = new FontSpan(fontSpan.getSize(), fontSpan.getStyle(), specific.getData().getColor());
                stringBuilder.setSpan(newSpan, specific.getStart(), specific.getEnd(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }

    }

    @Override
    public void setSpannableStringBuilder(SpannableStringBuilder spannableStringBuilder) {
        this.spannableStringBuilder = spannableStringBuilder;
    }
}
