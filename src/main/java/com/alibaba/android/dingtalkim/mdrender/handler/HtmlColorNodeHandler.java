/*
 * Colors a node's text with a color chosen by the caller. Also exposes the patterns that recognize
 * an HTML opening font tag with a color attribute and the matching closing tag.
 */
package com.alibaba.android.dingtalkim.mdrender.handler;

import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableStringBuilder;

import com.alibaba.android.dingtalkim.mdrender.layout.TextColorProvider;
import com.alibaba.android.dingtalkim.mdrender.style.FontSpan;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.commonmark.node.Node;

public class HtmlColorNodeHandler extends BaseNodeHandler<Node> {

    /**
     * Matches a whole opening tag case-insensitively, for example <font color="#FF0000"> or <FONT
     * size=2 color=red>. Group 7 captures the value after color=, without any surrounding quotes.
     */
    private static final Pattern startFontPattern = Pattern.compile("^(<font)[^>]*(\\s)(color)(\\s*)=(\\s*)(\"{0,1})(#*[0-9a-zA-Z]{1,8})(\"{0,1})[^>]*>$", Pattern.CASE_INSENSITIVE);
    /**
     * Created on empty input, so callers must reset it with the tag text before matching. It keeps
     * match state, so it serves one match at a time.
     */
    public static final Matcher START_FONT_PATTERN_MATCHER = startFontPattern.matcher("");

    private static final Pattern endFontPattern = Pattern.compile("^</font>$", Pattern.CASE_INSENSITIVE);
    public static final Matcher END_FONT_PATTERN_MATCHER = endFontPattern.matcher("");

    public static final int START_FONT_COLOR_GROUP = 7;

    private int color;

    public HtmlColorNodeHandler(Node node, int fontColor, TextColorProvider textColorProvider) {
        super(node, textColorProvider);
        color = fontColor;
    }

    @Override
    protected SpannableStringBuilder handleNodeImpl(SpannableStringBuilder spannableStringBuilder) {
        // Unlike the emphasis handlers, this does not re-apply inner FontSpan colors. It sets
        // normal style at scale 1.0 over the whole text.
        spannableStringBuilder.setSpan(new FontSpan(SCALE_NORMAL, Typeface.NORMAL, this.color), 0, spannableStringBuilder.length(),
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableStringBuilder;
    }
}
