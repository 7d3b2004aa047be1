/*
 * Turns message text into a Spannable with clickable web, email, phone and map links and shows it
 * in a TextView, caching results by text. fetch shows a cached result at once when no custom
 * handler is given. Otherwise it shows the plain text and hands linkification to a background
 * thread, which posts the result back through the Activity's UI thread. One lazily created
 * instance owns an LRU cache of up to 60 entries that trim empties.
 */
package com.alibaba.android.dingtalkim.chat;

import android.app.Activity;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.util.LruCache;
import android.widget.TextView;

import com.alibaba.android.dingtalkbase.tools.AndTools;
import com.alibaba.android.dingtalkbase.utils.span.LinkSpec;
import com.alibaba.android.dingtalkbase.utils.span.SJLinkify;
import com.alibaba.android.dingtalkbase.utils.span.SJPatterns;
import com.alibaba.android.dingtalkbase.utils.span.UrlClickIntercept;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

import java.util.ArrayList;

/**
 * 会话内消息Link的处理工具类
 */
public class LinkSpannableCache {

    private static transient IpChange $ipChange;

    /**
     * Keyed by the original text; LruCache counts entries here, so at most 60 results are held,
     * and fetch reads it only when no handler is given.
     */
    private LruCache<CharSequence, CharSequence> linkCache = new LruCache<>(60);

    /**
     * Lets a caller style each found link itself instead of SJLinkify.applyLink; fetch never
     * serves cached results to such callers.
     */
    public interface  OnLinkHandleListener{

        /**
         * 处理自己的Link
         */
        void handleLink(LinkSpec spec, TextView tv, Spannable spannable);
    }

    /**
     * Declared volatile so the double-checked locking in getInstance publishes a fully built
     * object.
     */
    private static volatile LinkSpannableCache instance;

    public static LinkSpannableCache getInstance() {
        if (AndroidInstantRuntime.support($ipChange, "63295")) {
            return (LinkSpannableCache) $ipChange.ipc$dispatch("63295", new Object[0]);
        }
        if (instance == null) {
            synchronized (LinkSpannableCache.class) {
                if (instance == null) {
                    instance = new LinkSpannableCache();
                }
            }
        }
        return instance;
    }

    /**
     * Runs on the worker thread: clears old URLSpans, collects links, prunes overlaps and applies
     * them, then swaps the text on the UI thread if the activity is still active.
     */
    private void linkifyAndShow(final CharSequence text, final TextView tv, Activity activity, OnLinkHandleListener handleListener, UrlClickIntercept interceptor) {
        if (AndroidInstantRuntime.support($ipChange, "63307")) {
            $ipChange.ipc$dispatch("63307", new Object[] {this, text, tv, activity, handleListener, interceptor});
            return;
        }
        // Mutates text in place when it is already a Spannable, so the copy below starts without
        // its old URL spans.
        removeUrlSpans(text);
        Spannable spannable = new SpannableString(text);
        ArrayList<LinkSpec> links = new ArrayList<LinkSpec>();
        SJLinkify.gatherLinks(links, spannable, SJPatterns.WEB_URL,
                new String[] {"http://", "https://", "rtsp://"}, SJLinkify.sUrlMatchFilter, null);
        SJLinkify.gatherLinks(links, spannable, SJPatterns.EMAIL_ADDRESS,
                new String[] {"mailto:"}, null, null);
        SJLinkify.gatherTelLinks(links, spannable);
        SJLinkify.gatherMapLinks(links, spannable);

        SJLinkify.pruneOverlaps(links);

        //链接数太多时不高亮
        if (links.size() < 30) {
            // With 30 or more links none are applied, yet the unchanged spannable is still cached
            // below.
            for (LinkSpec link : links) {
                // 支持自己处理的
                if (handleListener != null) {
                    handleListener.handleLink(link, tv, spannable);
                } else {
                    SJLinkify.applyLink(link.url, link.start, link.end, spannable, tv, interceptor);
                }
            }
        }

        //缓存处理好的spannablestring
        if (handleListener == null) {
            // Cached before the UI post, so a later fetch of the same text gets the result even if
            // this view has moved on.
            linkCache.put(text, spannable);
        }
        if(AndTools.isActivityActive(activity)){
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    CharSequence curr_text = tv.getText();
                    // TextUtils.equals compares characters, so the view is updated only while it
                    // still shows this text; a recycled row now showing another message is left
                    // alone.
                    if (TextUtils.equals(spannable, curr_text)) {
                        tv.setMovementMethod(LinkMovementMethod.getInstance());
                        tv.setText(spannable);
                    } else {
                        // With a handler, fetch did not set the text beforehand, so here the
                        // result is cached and shown even when the contents differ.
                        if (handleListener != null) {
                            linkCache.put(text, spannable);
                            tv.setText(spannable);
                        }
                    }

                }
            });
        }
    }

    /**
     * Drops every cached spannable, so the next fetch of any text linkifies again.
     */
    public void trim(){
        if (AndroidInstantRuntime.support($ipChange, "63320")) {
            $ipChange.ipc$dispatch("63320", new Object[] {this});
            return;
        }
        linkCache.evictAll();
    }

    /**
     * Plain CharSequences that are not Spannable, such as String, are left untouched.
     */
    private void removeUrlSpans(CharSequence text) {
        if (AndroidInstantRuntime.support($ipChange, "63314")) {
            $ipChange.ipc$dispatch("63314", new Object[] {this, text});
            return;
        }
        if (text instanceof Spannable) {
            Spannable s = (Spannable)text;
            URLSpan[] spans = s.getSpans(0, s.length(), URLSpan.class);

            for (int i = spans.length-1; i >= 0; i--) {
                s.removeSpan(spans[i]);
            }
        }
    }

    public void fetch(final CharSequence text, final TextView contentView, final Activity activity) {
        if (AndroidInstantRuntime.support($ipChange, "63288")) {
            $ipChange.ipc$dispatch("63288", new Object[] {this, text, contentView, activity});
            return;
        }
        fetch(text, contentView, activity, null, null);
    }

    public void fetch(final CharSequence text, final TextView contentView, final Activity activity, UrlClickIntercept interceptor) {
        if (AndroidInstantRuntime.support($ipChange, "63292")) {
            $ipChange.ipc$dispatch("63292", new Object[] {this, text, contentView, activity, interceptor});
            return;
        }
        fetch(text, contentView, activity, null, interceptor);
    }

    /**
     * A null view does nothing, empty text is set directly, and a cache hit is used only when no
     * handler is given.
     */
    public void fetch(final CharSequence text, final TextView contentView, final Activity activity, final OnLinkHandleListener handleListener, final UrlClickIntercept interceptor) {
        if (AndroidInstantRuntime.support($ipChange, "63282")) {
            $ipChange.ipc$dispatch("63282", new Object[] {this, text, contentView, activity, handleListener, interceptor});
            return;
        }
        if (contentView == null) {
            return;
        }

        if (TextUtils.isEmpty(text)) {
            contentView.setText(text);
            return;
        }

        CharSequence spannable = linkCache.get(text);
        if (spannable != null && handleListener == null) {
            contentView.setText(spannable);
            contentView.setMovementMethod(LinkMovementMethod.getInstance());
            return;
        }

        // Shows the raw text first so the view is not blank while links are found in the
        // background.
        if(handleListener == null) {
            contentView.setText(text);
        }

        // Without an activity no linkification happens, because the result is posted back through
        // it.
        if (activity != null) {
            AndTools.createThread("thread_group_links_deal").start(new Runnable() {

                @Override
                public void run() {
                    if (AndTools.isActivityActive(activity)) {
                        linkifyAndShow(text, contentView, activity, handleListener, interceptor);
                    }
                }
            });
        }

    }

    /**
     * Private, so getInstance is the only way to get the shared cache.
     */
    private LinkSpannableCache() {
    }
}
