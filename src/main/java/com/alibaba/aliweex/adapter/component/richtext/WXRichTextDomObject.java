/*
 * Supplies the styled text for a rich-text node by overriding the text object's createSpanned
 * hook. The raw text is parsed through RichTextNode into spans.
 */
package com.alibaba.aliweex.adapter.component.richtext;

import android.support.annotation.NonNull;
import android.text.Spannable;
import android.text.Spanned;
import android.text.SpannedString;
import android.text.TextUtils;

import com.alibaba.aliweex.adapter.component.richtext.node.RichTextNode;
import com.pnf.dex2jar6;
import com.taobao.weex.dom.WXTextDomObject;

public class WXRichTextDomObject extends WXTextDomObject {
    @Override
    @NonNull
    protected Spanned createSpanned(String text) {
        dex2jar6.b(dex2jar6.a() ? 1 : 0);
        Spanned spannable;
        // With no UI context or an empty instance id there is nothing to parse against, so an
        // empty SpannedString is returned. Otherwise the parsed Spannable is passed to
        // updateSpannable with the flag from createSpanFlag(0), and the parsed Spannable itself is
        // returned.
        if (getDomContext().getUIContext() == null || TextUtils.isEmpty(getDomContext().getInstanceId())) {
            spannable = new SpannedString("");
        } else {
            Spannable parsed = RichTextNode.parse(getDomContext().getUIContext(), getDomContext().getInstanceId(), text);
            spannable = parsed;
            updateSpannable(parsed, RichTextNode.createSpanFlag(0));
        }
        return spannable;
    }
}
