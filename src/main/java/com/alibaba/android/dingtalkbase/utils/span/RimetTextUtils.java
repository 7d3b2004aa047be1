/*
 * Adds link spans to a TextView through SJLinkify and, when asked, installs LinkMovementMethod so
 * the spans respond to taps. It can also cut text to a character limit without splitting a link.
 * In the overloads without a boolean, lmm is passed as true, so the movement method is set.
 */
package com.alibaba.android.dingtalkbase.utils.span;

import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.widget.TextView;

public class RimetTextUtils {

    public static void parseLinkify(TextView textView, int spanType) {
        parseLinkify(textView, spanType, true);
    }

    /**
     * 非web与phone 不做处理
     */
    public static void parseWebAndPhoneLinkify(TextView textView) {
        parseWebAndPhoneLinkify(textView, true);
    }

    /**
     * @param maxLen   最大字数
     * @return 是否被裁减了字数
     */
    public static boolean subStringWithoutLinkifyTrunc(TextView textView, int maxLen) {
        if (maxLen <= 0) {
            return false;
        }

        // A null TextView counts as zero characters, so it returns false without being
        // dereferenced.
        int charCount = textView == null ? 0 : textView.length();
        if (charCount > maxLen) {
            Spannable proxySpannable;
            CharSequence proxy = textView.getText();
            if (proxy instanceof Spannable) {
                proxySpannable = (Spannable) textView.getText();
                // Only URLSpan instances are checked here; other span types can still be cut.
                URLSpan[] spans = proxySpannable.getSpans(0, charCount, URLSpan.class);
                if (spans != null && spans.length > 0) {
                    for (URLSpan urlSpan : spans) {
                        int start = proxySpannable.getSpanStart(urlSpan);
                        int end = proxySpannable.getSpanEnd(urlSpan);

                        // A span that starts at or before the limit and reaches or passes it
                        // extends the limit to its end. For example, with maxLen 10 and a link at
                        // 8 to 20, the text is cut at 20. A span starting past the limit stops the
                        // scan.
                        if (start <= maxLen) {
                            if (end >= maxLen) {
                                maxLen = end;
                                break;
                            }
                        } else {
                            break;
                        }
                    }
                }
            }

            // Text that is not Spannable is simply cut at the original maxLen.
            textView.setText(proxy.subSequence(0, maxLen));
            // Set again after setText so links left in the shortened text stay tappable.
            textView.setMovementMethod(LinkMovementMethod.getInstance());

            return true;
        }

        return false;
    }

    public static void parseLinkify(TextView textView, int spanType, boolean lmm) {

        SJLinkify.addLinks(textView, spanType);
        // Pass false when the caller manages the TextView's movement method itself.
        if (lmm) {
            textView.setMovementMethod(LinkMovementMethod.getInstance());
        }
    }

    public static void parseWebAndPhoneLinkify(TextView textView, boolean lmm) {
        // Always passes span type 1 to parseLinkify.
        parseLinkify(textView, 1, lmm);
    }
}
