/*
 * A clickable link span that, on tap, either hands its URL to a UrlClickIntercept or opens it
 * through the URL click listener registered on DingtalkBase. The Context is held weakly so the
 * span does not keep it alive. open() does nothing once the Context is gone or when no listener is
 * registered. Links keep ClickableSpan's styling but are drawn without an underline.
 */
package com.alibaba.android.dingtalkbase.utils.span;

import android.content.Context;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.alibaba.android.dingtalkbase.DingtalkBase;
import com.alibaba.android.dingtalkbase.widgets.SelrovelSpanFixTextView;

import java.lang.ref.WeakReference;

/**
 * 自定义url span，点击时可交由 UrlClickIntercept 拦截，
 * 否则交给 DingtalkBase 的 url 点击监听打开
 */
public class RimeURLSpan extends ClickableSpan implements UrlOpenHandler {
    private WeakReference<Context> contextRef;
    private String url;
    private UrlClickIntercept clickIntercept;

    public RimeURLSpan(Context context, String url) {
        this.url = url;
        contextRef = new WeakReference<Context>(context);
    }

    public RimeURLSpan(Context context, String url, UrlClickIntercept clickIntercept) {
        this(context, url);
        this.clickIntercept = clickIntercept;
    }

    @Override
    public void onClick(View widget) {

        // In a SelrovelSpanFixTextView the tap is dropped when the view reports it ignores span
        // clicks; otherwise disableTextViewClick is called before the URL is handled.
        if (widget instanceof SelrovelSpanFixTextView) {
            SelrovelSpanFixTextView textView = (SelrovelSpanFixTextView) widget;
            if (textView.isIgnoreSpannableClick()) {
                return;
            } else {
                textView.disableTextViewClick();
            }
        }


        if (clickIntercept != null) {
            // The intercept receives this span as its UrlOpenHandler, so it can call open() later
            // to fall back to the default listener.
            clickIntercept.onIntercept(this.url, this);
        } else {
            open();
        }
    }

    @Override
    public void open() {

        Context context = contextRef.get();
        if (context != null && DingtalkBase.getInstance().getUrlClickerListener() != null) {
            DingtalkBase.getInstance().getUrlClickerListener().onClick(context, url);
        }
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        // The superclass sets link colour and underline first; the underline is then switched off.
        super.updateDrawState(ds);

        ds.setUnderlineText(false);
    }

}
