/*
 * Makes the links in a TextView's text clickable. addLinks first removes the existing URLSpans. It
 * then gathers LinkSpec candidates for the kinds chosen in the mask, sorts them and prunes
 * overlaps, and sets a RimeURLSpan over each one that remains. gatherLinks fixes each match's
 * scheme through makeUrl, phone matches become tel: urls with spaces and dashes stripped, and the
 * map step adds nothing. Text that is already Spannable is edited in place; any other text is
 * copied, linked and set back on the view.
 */
package com.alibaba.android.dingtalkbase.utils.span;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.text.util.Linkify;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Finds web urls, mail addresses, phone numbers and map addresses in text and turns them into
 * RimeURLSpan links, which open through the app's url click listener (or an interceptor).
 */
public class SJLinkify {

    /** addLinks mask: web urls and phone numbers. */
    public static final int WEB_AND_PHONE = 1;
    /** addLinks mask: mail addresses. */
    public static final int EMAIL = 2;
    /** addLinks mask: map addresses. */
    public static final int MAP = 4;

    /**
     * Drops a url match preceded by '@' (the host part of a mail address).
     */
    public static final Linkify.MatchFilter sUrlMatchFilter = new Linkify.MatchFilter() {
        @Override
        public boolean acceptMatch(CharSequence s, int start, int end) {
            return start == 0 || s.charAt(start - 1) != '@';
        }
    };

    public static void gatherLinks(ArrayList<LinkSpec> links, Spannable s, Pattern pattern, String[] schemes,
                                   Linkify.MatchFilter matchFilter, Linkify.TransformFilter transformFilter) {
        Matcher m = pattern.matcher(s);
        while (m.find()) {
            int start = m.start();
            int end = m.end();
            // A null matchFilter accepts every match.
            if (matchFilter == null || matchFilter.acceptMatch(s, start, end)) {
                LinkSpec spec = new LinkSpec();
                // group(0) is the whole matched text, before its scheme is fixed.
                spec.url = makeUrl(m.group(0), schemes, m, transformFilter);
                spec.start = start;
                spec.end = end;
                links.add(spec);
            }
        }
    }

    public static void gatherTelLinks(ArrayList<LinkSpec> links, Spannable s) {
        Matcher m = SJPatterns.PHONE.matcher(s);
        while (m.find()) {
            LinkSpec spec = new LinkSpec();
            // Example: "+86 13812345678" gives "tel:+8613812345678", and "010-12345678" gives
            // "tel:01012345678".
            spec.url = "tel:" + m.group(0).replace(" ", "").replace("-", "");
            spec.start = m.start();
            spec.end = m.end();
            links.add(spec);
        }
    }

    /**
     * Street addresses are not recognized in Chinese text, so no map links are added.
     */
    public static void gatherMapLinks(ArrayList<LinkSpec> links, Spannable s) {
    }

    /**
     * Sorts the links by position and removes any link overlapping an earlier (or longer) one.
     */
    public static void pruneOverlaps(ArrayList<LinkSpec> links) {
        // Ascending by start; on an equal start, the longer link comes first because of b.end -
        // a.end.
        Collections.sort(links, new Comparator<LinkSpec>() {
            @Override
            public int compare(LinkSpec a, LinkSpec b) {
                if (a.start != b.start) {
                    return a.start < b.start ? -1 : 1;
                }
                return b.end - a.end;
            }
        });
        int i = 0;
        while (i < links.size() - 1) {
            LinkSpec a = links.get(i);
            LinkSpec b = links.get(i + 1);
            // Only neighbours are compared. Since the list is sorted, a overlaps b exactly when b
            // starts before a ends.
            if (a.start <= b.start && a.end > b.start) {
                int remove;
                // If b lies inside a, or a is longer, b goes; if b is longer, a goes; on equal
                // lengths the later one, b, goes. Example: with a=[0,10) and b=[5,20), a is
                // shorter and is removed.
                if (b.end <= a.end || (a.end - a.start) > (b.end - b.start)) {
                    remove = i + 1;
                } else if ((a.end - a.start) < (b.end - b.start)) {
                    remove = i;
                } else {
                    remove = i + 1;
                }
                links.remove(remove);
                // The index isn't advanced, so the link now at i is checked against its new
                // neighbour.
                continue;
            }
            i++;
        }
    }

    public static void applyLink(String url, int start, int end, Spannable text, TextView textView,
                                 UrlClickIntercept interceptor) {
        // Built with the view's context. addLinks always passes a null interceptor here.
        RimeURLSpan span = new RimeURLSpan(textView.getContext(), url, interceptor);
        // With an exclusive-exclusive span, text inserted at either edge stays outside the link.
        text.setSpan(span, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    /**
     * Links the text of the view according to mask (WEB_AND_PHONE, EMAIL, MAP); true when any
     * link was added.
     */
    public static boolean addLinks(TextView textView, int mask) {
        CharSequence text = textView.getText();
        // A zero mask or empty text returns false and leaves the view as it is.
        if (mask == 0 || text == null || text.length() == 0) {
            return false;
        }
        Spannable s = text instanceof Spannable ? (Spannable) text : new SpannableString(text);
        // Old URLSpans are removed so repeated calls don't stack links. For Spannable text, this
        // removal stays in place even when no new link is found and false is returned.
        for (URLSpan old : s.getSpans(0, s.length(), URLSpan.class)) {
            s.removeSpan(old);
        }
        ArrayList<LinkSpec> links = new ArrayList<LinkSpec>();
        if ((mask & WEB_AND_PHONE) != 0) {
            // Web matches take the http, https or rtsp prefix, and the filter drops hosts that
            // follow an '@'.
            gatherLinks(links, s, SJPatterns.WEB_URL, new String[]{"http://", "https://", "rtsp://"}, sUrlMatchFilter, null);
            gatherTelLinks(links, s);
        }
        if ((mask & EMAIL) != 0) {
            // Email matches that overlap url matches are settled later by pruneOverlaps.
            gatherLinks(links, s, SJPatterns.EMAIL_ADDRESS, new String[]{"mailto:"}, null, null);
        }
        if ((mask & MAP) != 0) {
            gatherMapLinks(links, s);
        }
        pruneOverlaps(links);
        if (links.isEmpty()) {
            return false;
        }
        for (LinkSpec link : links) {
            applyLink(link.url, link.start, link.end, s, textView, null);
        }
        // Spannable text already carries the new spans; only a copy has to be set back on the
        // view.
        if (!(text instanceof Spannable)) {
            textView.setText(s);
        }
        // Taps reach the spans only through LinkMovementMethod. It is skipped when the view
        // already has one or has link clicks turned off.
        if (!(textView.getMovementMethod() instanceof LinkMovementMethod) && textView.getLinksClickable()) {
            textView.setMovementMethod(LinkMovementMethod.getInstance());
        }
        return true;
    }

    private static String makeUrl(String url, String[] prefixes, Matcher m, Linkify.TransformFilter filter) {
        if (filter != null) {
            url = filter.transformUrl(m, url);
        }
        if (prefixes == null) {
            return url;
        }
        String lower = url.toLowerCase(Locale.US);
        for (String prefix : prefixes) {
            if (lower.startsWith(prefix)) {
                if (!url.startsWith(prefix)) {
                    url = prefix + url.substring(prefix.length());
                }
                return url;
            }
        }
        // An empty prefix array leaves the url unchanged.
        return prefixes.length > 0 ? prefixes[0] + url : url;
    }
}
