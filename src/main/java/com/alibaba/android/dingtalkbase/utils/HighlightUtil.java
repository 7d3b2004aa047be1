/*
 * Turns text marked with <red>…</red> pairs into plain text or into a SpannableStringBuilder that
 * colors each marked run. The Context overloads pass content through
 * SearchEngineUtils.highlightAbstract, with characterNumToShow defaulting to 40.
 * summaryHighlightedString then strips the tags and records where each run lands in the tag-free
 * text. canBeHighlighted runs the same search-engine step and only checks whether a tag pair is
 * present in its output.
 */
package com.alibaba.android.dingtalkbase.utils;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;

import com.alibaba.android.dingtalkbase.R;
import com.alibaba.android.searchengine.utils.SearchEngineUtils;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class HighlightUtil {

    private static transient IpChange $ipChange;
    /**
     * Non-greedy, so "<red>a</red>x<red>b</red>" gives two matches, a and b, rather than one that
     * spans the x. The .+ needs at least one character, so an empty pair never matches, and
     * without DOTALL a run containing a newline is not matched.
     */
    private final static Pattern redTagPattern = Pattern.compile("<red>(.+?)</red>");

    private HighlightUtil() {
    }

    public static boolean canBeHighlighted(String origin, String keyword) {
        if (AndroidInstantRuntime.support($ipChange, "58436")) {
            return (Boolean)$ipChange.ipc$dispatch("58436", new Object[]{origin, keyword});
        }
        String highlighted = highlightAbstract(origin, keyword);
        // True only when the search-engine output is non-empty and holds at least one complete tag
        // pair; keyword matching itself happens in SearchEngineUtils.
        return !TextUtils.isEmpty(highlighted) && redTagPattern.matcher(highlighted).find();
    }

    public static String getRealString(String origin) {
        if (AndroidInstantRuntime.support($ipChange, "58443")) {
            return (String)$ipChange.ipc$dispatch("58443", new Object[]{origin});
        } else {
            String ret = origin;
            if (!TextUtils.isEmpty(ret)) {
                Matcher matcher = redTagPattern.matcher(ret);
                // The matcher scans the original string while ret is rewritten, so
                // replaceFirstWithQuote runs once per tag pair found in the input; null or empty
                // input comes back unchanged.
                while (matcher.find()) {
                    String tmp = matcher.group(1);
                    ret = StringUtils.replaceFirstWithQuote(ret, "<red>(.+?)</red>", tmp != null ? tmp : "");
                }
            }

            return ret;
        }
    }

    public static String highlightAbstract(String content, String keywords) {
        return AndroidInstantRuntime.support($ipChange, "58445") ? (String)$ipChange.ipc$dispatch("58445", new Object[]{content, keywords}) : highlightAbstract(content, keywords, 40);
    }

    public static CharSequence summaryHighlightedString(Context context, String origin) {
        if (AndroidInstantRuntime.support($ipChange, "58463")) {
            return (CharSequence)$ipChange.ipc$dispatch("58463", new Object[]{context, origin});
        } else {
            int color = 0;
            // Uses the resource color when a Context with resources is available; otherwise it
            // falls back to the fixed literal, so callers without a Context still get colored
            // runs.
            if (context != null && context.getResources() != null) {
                color = context.getResources().getColor(R.color.xuexi_ui_common_theme_bg_color);
            } else {
                color = Color.parseColor("#E32416");
            }

            return summaryHighlightedString(origin, color);
        }
    }

    public static String highlightAbstract(String content, String keywords, int characterNumToShow) {
        return AndroidInstantRuntime.support($ipChange, "58448") ? (String)$ipChange.ipc$dispatch("58448", new Object[]{content, keywords, characterNumToShow}) : SearchEngineUtils.highlightAbstract(content, keywords, characterNumToShow);
    }

    public static CharSequence highlightAbstract(Context context, String content, String keywords) {
        return AndroidInstantRuntime.support($ipChange, "58453") ? (CharSequence)$ipChange.ipc$dispatch("58453", new Object[]{context, content, keywords}) : highlightAbstract(context, content, keywords, 40);
    }

    public static CharSequence highlightAbstract(Context context, String content, String keywords, int characterNumToShow) {
        if (AndroidInstantRuntime.support($ipChange, "58457")) {
            return (CharSequence)$ipChange.ipc$dispatch("58457", new Object[]{context, content, keywords, characterNumToShow});
        } else if (TextUtils.isEmpty(content)) {
            return "";
        } else {
            try {
                // If the search-engine step throws, content keeps its original value and still
                // goes through tag stripping and coloring, so the caller gets the unshortened text
                // instead of an error.
                content = SearchEngineUtils.highlightAbstract(content, keywords, characterNumToShow);
            } catch (Throwable e) {
                RimetLog.e("HighlightUtil", "highlightAbstract error");
            }

            return summaryHighlightedString(context, content);
        }
    }

    public static CharSequence summaryHighlightedString(String origin, int color) {
        if (AndroidInstantRuntime.support($ipChange, "58467")) {
            return (CharSequence)$ipChange.ipc$dispatch("58467", new Object[]{origin, color});
        } else if (TextUtils.isEmpty(origin)) {
            return "";
        } else {
            String ret = origin;
            Matcher matcher = redTagPattern.matcher(origin);
            ArrayList<String> redStringList = new ArrayList<>();
            ArrayList<Integer> redPosList = new ArrayList<>();
            int removed = 0;

            String tmp;
            while(matcher.find()) {
                tmp = matcher.group(1);
                // Example: origin "a<red>bc</red>d<red>e</red>" gives pos 1 for bc, with removed
                // at 0. Removed then becomes 11; e's tag starts at 15 in origin, so pos is 4,
                // which is e's index in "abcde".
                int pos = matcher.start() - removed;
                // Each stripped pair removes exactly 11 tag characters.
                removed += "<red></red>".length();
                ret = StringUtils.replaceFirstWithQuote(ret, "<red>(.+?)</red>", tmp != null ? tmp : "");
                // redStringList and redPosList grow together, so the same index gives a run and
                // its start.
                if (!TextUtils.isEmpty(tmp)) {
                    redStringList.add(tmp);
                    redPosList.add(pos);
                }
            }

            // Spans are laid on the tag-free text, so each recorded position is the tag's start in
            // origin less the tag characters removed before it.
            SpannableStringBuilder builder = new SpannableStringBuilder(ret);
            int index = 0;

            for (String redString : redStringList) {
                // Each span uses the recorded position of its tag pair in the tag-free text.
                int startPos = redPosList.get(index++);
                ForegroundColorSpan span = new ForegroundColorSpan(color);

                // setSpan throws on a position outside the text. The catch drops that span and the
                // loop continues.
                try {
                    // The end is the start plus the run length, which covers exactly the text that
                    // was between the tags.
                    builder.setSpan(span, startPos, startPos + redString.length(), 33);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            return builder;
        }
    }
}
