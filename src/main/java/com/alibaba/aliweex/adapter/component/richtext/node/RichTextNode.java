package com.alibaba.aliweex.adapter.component.richtext.node;

import android.content.Context;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;

/**
 * Turns the text of a Weex rich text node into styled text. The text is a JSON-free markup of
 * simple HTML tags (b, i, u, a, br, font color), which Android's Html parser understands.
 */
public final class RichTextNode {

    private RichTextNode() {
    }

    public static Spannable parse(Context context, String instanceId, String text) {
        if (text == null) {
            return new SpannableStringBuilder("");
        }
        Spanned spanned = Html.fromHtml(text, Html.FROM_HTML_MODE_COMPACT);
        return new SpannableStringBuilder(spanned);
    }

    /** Span flags for spans of the given priority (0 to 255). */
    public static int createSpanFlag(int level) {
        int priority = Math.max(0, Math.min(255, level));
        return Spanned.SPAN_INCLUSIVE_EXCLUSIVE | (priority << Spanned.SPAN_PRIORITY_SHIFT);
    }
}
