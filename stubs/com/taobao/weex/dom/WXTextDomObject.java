// Stand-in for the Weex SDK text DOM node (com.taobao.weex:weex_sdk, not served): it keeps the
// node's DOM context and turns its text into a Spanned; layout is done by the Weex engine host,
// which does not run here.
package com.taobao.weex.dom;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;

public class WXTextDomObject {
    private DOMContext mDomContext;
    private Spanned mSpanned;

    public DOMContext getDomContext() {
        return mDomContext;
    }

    public void setDomContext(DOMContext domContext) {
        mDomContext = domContext;
    }

    /** Sets the node's text and builds its Spanned through createSpanned. */
    public void setText(String text) {
        mSpanned = createSpanned(text);
    }

    public Spanned getSpanned() {
        return mSpanned;
    }

    protected Spanned createSpanned(String text) {
        Spannable spannable = new SpannableString(text == null ? "" : text);
        updateSpannable(spannable, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        return spannable;
    }

    /** Applies the node's text style spans; the stand-in has no style of its own to apply. */
    protected void updateSpannable(Spannable spannable, int spanFlag) {
    }
}
