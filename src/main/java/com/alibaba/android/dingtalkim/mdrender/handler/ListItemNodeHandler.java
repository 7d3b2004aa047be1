/*
 * Marks a list item's text with a MarkDownBulletSpan in the provider's H3 color, passing along the
 * bulletLevel and TextView given by the caller.
 */
package com.alibaba.android.dingtalkim.mdrender.handler;

import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.widget.TextView;

import com.alibaba.android.dingtalkim.mdrender.layout.TextColorProvider;
import com.alibaba.android.dingtalkim.mdrender.style.MarkDownBulletSpan;

import org.commonmark.node.ListItem;

public class ListItemNodeHandler extends BaseNodeHandler<ListItem> {

    private int bulletLevel;

    private TextView textView;

    public ListItemNodeHandler(ListItem node, int bulletLevel, TextView textView, TextColorProvider textColorProvider) {
        super(node, textColorProvider);
        this.bulletLevel = bulletLevel;
        this.textView = textView;
    }

    @Override
    protected SpannableStringBuilder handleNodeImpl(SpannableStringBuilder spannableStringBuilder) {
        // The span covers only the item's current text; because it is exclusive at both ends, text
        // inserted at its edges later falls outside it.
        spannableStringBuilder.setSpan(new MarkDownBulletSpan(0, getTextColorProvider().getH3Color(), bulletLevel, textView),
            0, spannableStringBuilder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableStringBuilder;
    }
}
