package com.alibaba.android.dingtalkim.mdrender.handler;

import android.text.SpannableStringBuilder;

/**
 * Turns one markdown node into styled text. The renderer keeps a stack of handlers: children
 * append their text to the parent's builder, and handleNode applies the node's style to it.
 */
public interface NodeHandler {
    SpannableStringBuilder getSpannableStringBuilder();

    void setSpannableStringBuilder(SpannableStringBuilder spannableStringBuilder);

    SpannableStringBuilder handleNode();
}
