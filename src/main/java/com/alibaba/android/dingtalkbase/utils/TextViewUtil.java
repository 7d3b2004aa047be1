/*
 * Shortens text to fit a TextView in maxLine lines, then appends moreText and an optional
 * clickable linkText. A StaticLayout built with the view's paint finds where line maxLine ends;
 * the cut point is set back by the lengths of the suffixes so they fit on that line. Spans from a
 * Spannable input are copied into the truncated builder up to the cut point, then linkSpan is
 * attached over the appended linkText.
 */
package com.alibaba.android.dingtalkbase.utils;

import android.text.Layout;
import android.text.ParcelableSpan;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.StaticLayout;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.widget.TextView;

/**
 * TextView相关工具类
 *
 */
public class TextViewUtil {

    /**
     * 截取后转换成SpannableStringBuilder，目的是将linkText缀在moreText的后面
     *
     * @param textView    文本控件
     * @param width       文本宽度
     * @param text        文本
     * @param spacingMult 文本间距倍数(style spacingMult)
     * @param spacingAdd  文本间添加额外的距离(style spacingAdd)
     * @param maxLine     最多显示的行数(style maxLine)
     * @param moreText    表示省略号...
     * @param linkText    表示链接更多这样的地方，必须是placeholder,比如Link
     * @param linkSpan    placeholder填进的span
     */
    public static CharSequence transact(TextView textView, int width, CharSequence text, float spacingMult,
                                        float spacingAdd, int maxLine, CharSequence moreText,
                                        CharSequence linkText, ClickableSpan linkSpan) {

        // Invalid sizes or empty text give an empty result rather than the original text.
        if (textView == null || TextUtils.isEmpty(text) || spacingMult < 0 || spacingAdd < 0 || width < 0 || maxLine <= 0) {
            return "";
        }
        StaticLayout layout = new StaticLayout(text, textView.getPaint(), width, Layout.Alignment.ALIGN_NORMAL, spacingMult, spacingAdd, false);
        if (layout.getLineCount() <= maxLine) {
            return text;
        }

        final int index = layout.getLineEnd(maxLine - 1) - moreText.length() - (TextUtils.isEmpty(linkText) ? 0 : linkText.length());
        if (index <= 0 || index >= text.length()) {
            return text;
        }
        SpannableStringBuilder ssb;
        if (text instanceof Spannable) {
            ssb = new SpannableStringBuilder();
            //将text里的Span放到ssb里
            Spannable sp = (Spannable) text;
            // Each span is copied with its original offsets, which stay valid because ssb is
            // rebuilt from offset 0 of the same text.
            ParcelableSpan[] spans = sp.getSpans(0, text.length(), ParcelableSpan.class);
            if(spans != null) {
                int n = 0;
                int len = spans.length;
                int start, end;
                for(int i = 0; i < len; i++) {
                    ParcelableSpan span = spans[i];
                    start = sp.getSpanStart(span);
                    end = sp.getSpanEnd(span);
                    // Copying stops at the first span that ends past the cut or does not end after
                    // the text already copied; later spans are dropped.
                    if(n < 0 || n >= end || end > index) {
                        break;
                    }
                    ssb.append(text.subSequence(n, end));
                    ssb.setSpan(span, start, end, sp.getSpanFlags(span));
                    n = end;
                }

                // Appends the plain text between the last copied span and the cut point.
                if(n >= 0 && n < index) {
                    ssb.append(text.subSequence(n, index));
                }
            } else { //SpannableString里没有Span
                ssb = new SpannableStringBuilder(text.subSequence(0, index));
            }
        } else {
            ssb = new SpannableStringBuilder(text.subSequence(0, index));
        }

        ssb.append(moreText);
        if (!TextUtils.isEmpty(linkText)) {
            ssb.append(linkText);
            // linkSpan covers exactly the appended linkText, and EXCLUSIVE_EXCLUSIVE keeps it from
            // growing if text is later inserted at its edges.
            ssb.setSpan(linkSpan, ssb.length() - linkText.length(), ssb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return ssb;
    }
}
